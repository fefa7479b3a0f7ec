/*
 * Holds a status code, a message and a list of TiKuClassBean categories through plain accessors.
 * items stays null until set, and an empty list is passed through unchanged.
 */
package com.lz.localgamexhygs.bean;

import java.util.List;

/**
 * 题库分类列表
 */
public class ClassListBean {

    private int status;
    private String msg;
    private List<TiKuClassBean> items;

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

    public List<TiKuClassBean> getItems() {
        return items;
    }

    public void setItems(List<TiKuClassBean> items) {
        this.items = items;
    }
}
