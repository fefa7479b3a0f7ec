/*
 * Pairs a tjid with a tjpath as the element type of StartAppConfigBean's tj_points list.
 */
package com.lz.localgamexhygs.bean;

public class TjPointBean {

    private String tjid;
    private String tjpath;

    public String getTjid() {
        return tjid;
    }

    public void setTjid(String tjid) {
        this.tjid = tjid;
    }

    public String getTjpath() {
        return tjpath;
    }

    public void setTjpath(String tjpath) {
        this.tjpath = tjpath;
    }
}
