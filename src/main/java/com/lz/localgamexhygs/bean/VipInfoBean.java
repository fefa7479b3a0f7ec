/*
 * Holds status, msg, isvip and expire_date. isvip is a String rather than a boolean, so a
 * membership check must compare strings and allow for null. expire_date is kept as unparsed text.
 */
package com.lz.localgamexhygs.bean;

/**
 * 会员信息，isvip "1" 为会员
 */
public class VipInfoBean {

    private int status;
    private String msg;
    private String isvip;
    private String expire_date;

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

    public String getIsvip() {
        return isvip;
    }

    public void setIsvip(String isvip) {
        this.isvip = isvip;
    }

    public String getExpire_date() {
        return expire_date;
    }

    public void setExpire_date(String expire_date) {
        this.expire_date = expire_date;
    }
}
