/*
 * Plain holder for one level's status, message and puzzle text, with getters and setters only and
 * no checks.
 */
package com.lz.localgamexhygs.bean;

import java.util.List;

public class GameJsLevelBean {

    /**
     * Integer rather than int, so an unset status stays null, and unboxing it into an int throws
     * NullPointerException.
     */
    private Integer status;
    private String lv;
    private String xhyid;
    private String mimian;
    private String midi;
    private String tips;
    private String msg;
    /**
     * A list of strings here, while GameLevelBean keeps grx as a single String; null until set.
     */
    private List<String> grx;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getLv() {
        return lv;
    }

    public void setLv(String lv) {
        this.lv = lv;
    }

    public String getXhyid() {
        return xhyid;
    }

    public void setXhyid(String xhyid) {
        this.xhyid = xhyid;
    }

    public String getMimian() {
        return mimian;
    }

    public void setMimian(String mimian) {
        this.mimian = mimian;
    }

    public String getMidi() {
        return midi;
    }

    public void setMidi(String midi) {
        this.midi = midi;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public List<String> getGrx() {
        return grx;
    }

    public void setGrx(List<String> grx) {
        this.grx = grx;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }


}
