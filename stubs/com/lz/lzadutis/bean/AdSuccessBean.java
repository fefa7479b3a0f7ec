// Stands in for the app maker's ad library (com.lz.lzadutis): a plain stand-in, no real ads.
package com.lz.lzadutis.bean;

/**
 * 广告播放完成信息
 */
public class AdSuccessBean {
    private String codeid;
    private String type;
    private int clickCnt;

    public AdSuccessBean(String codeid, String type, int clickCnt) {
        this.codeid = codeid;
        this.type = type;
        this.clickCnt = clickCnt;
    }

    public String getCodeid() {
        return codeid;
    }

    public String getType() {
        return type;
    }

    public int getClickCnt() {
        return clickCnt;
    }
}
