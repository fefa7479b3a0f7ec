// Stands in for the app maker's ad library (com.lz.lzadutis): a plain stand-in, no real ads.
package com.lz.lzadutis.bean;

/**
 * 广告展示信息
 */
public class AdShowBean {
    private String codeid;
    private String type;

    public AdShowBean(String codeid, String type) {
        this.codeid = codeid;
        this.type = type;
    }

    public String getCodeid() {
        return codeid;
    }

    public String getType() {
        return type;
    }
}
