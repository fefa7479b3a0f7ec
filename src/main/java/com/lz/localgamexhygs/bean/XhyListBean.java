/*
 * Holds a status, a message and a list of XhyBean. FragmentDiangu treats status 0 as success and a
 * null or empty items list as the end of paging.
 */
package com.lz.localgamexhygs.bean;

import java.util.List;

/**
 * 歇后语列表
 */
public class XhyListBean {

    private int status;
    private String msg;
    private List<XhyBean> items;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<XhyBean> getItems() {
        return items;
    }

    public void setItems(List<XhyBean> items) {
        this.items = items;
    }
}
