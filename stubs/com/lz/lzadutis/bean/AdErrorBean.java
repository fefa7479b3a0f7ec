// Stands in for the app maker's ad library (com.lz.lzadutis): a plain stand-in, no real ads.
package com.lz.lzadutis.bean;

/**
 * 广告失败信息 (-1: closed by the user)
 */
public class AdErrorBean {
    private int errorCode;

    public AdErrorBean(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
