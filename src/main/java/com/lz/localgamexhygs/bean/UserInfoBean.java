/*
 * Holds status, msg, headurl and nickname. The getters return the stored strings as they are, so
 * any decoding of headurl and nickname is up to the caller. status reads 0 when unset.
 */
package com.lz.localgamexhygs.bean;

/**
 * 用户资料，headurl 与 nickname 为 url 编码
 */
public class UserInfoBean {

    private int status;
    private String msg;
    private String headurl;
    private String nickname;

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

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
