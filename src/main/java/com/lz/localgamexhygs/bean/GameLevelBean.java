/*
 * Plain holder for one level's status, message, puzzle text, best value and a list of integer
 * fills; it has accessors only and does no checks or conversion.
 */
package com.lz.localgamexhygs.bean;

import java.util.List;

public class GameLevelBean {

    /**
     * A primitive int, so a status that was never set reads as 0, unlike the nullable Integer in
     * GameJsLevelBean.
     */
    private int status;
    private String lv;
    private String xhyid;
    private String mimian;
    private String midi;
    private String tips;
    /**
     * A single String here, while GameJsLevelBean holds grx as List<String>.
     */
    private String grx;
    private String best;
    private String msg;
    /**
     * Null until set; the getter returns the stored list itself, so a caller that changes it
     * changes this bean.
     */
    private List<Integer> fills;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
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

    public String getGrx() {
        return grx;
    }

    public void setGrx(String grx) {
        this.grx = grx;
    }

    public String getBest() {
        return best;
    }

    public void setBest(String best) {
        this.best = best;
    }

    public List<Integer> getFills() {
        return fills;
    }

    public void setFills(List<Integer> fills) {
        this.fills = fills;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
