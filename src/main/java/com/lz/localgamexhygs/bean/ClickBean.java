/*
 * Carries four string parameters, method, config, url and qq, through plain accessors. Every field
 * starts null, and nothing here checks, converts or combines them.
 */
package com.lz.localgamexhygs.bean;

/**
 * ClickUtil 的跳转参数
 */
public class ClickBean {

    private String method;
    private String config;
    private String url;
    private String qq;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }
}
