/*
 * Holds one category's classid, classname and icon as strings with plain accessors. ClassListBean
 * carries a list of these, and no field is validated or given a default.
 */
package com.lz.localgamexhygs.bean;

/**
 * 题库分类
 */
public class TiKuClassBean {

    private String classid;
    private String classname;
    private String icon;

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
