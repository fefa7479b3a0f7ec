/*
 * Holds the status, message, userid, token, headurl and nickname of a login or bind result and is
 * handed whole to IOnWxLoginOrBind.onBindOrLoginResult. All fields are strings except the int
 * status, which reads 0 when unset.
 */
package com.lz.localgamexhygs.bean;

/**
 * 微信登录/绑定结果
 */
public class UserAccountBean {

    private int status;
    private String msg;
    private String userid;
    /**
     * Has the same name as the token form field that HttpUtil adds to every request, and userid
     * likewise.
     */
    private String token;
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

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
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
