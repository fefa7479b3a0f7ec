/*
 * Carries tili values with a status and message: tili, fullTili, recoverSec, perRecoverSec,
 * videoRecoverTili, showVipImg and three cd fields. Every field except msg is an int that defaults
 * to 0. The class checks no relation between fields, such as tili staying within fullTili.
 */
package com.lz.localgamexhygs.bean;

public class TiLiBean {

    private int status;
    private int tili;
    private int recoverSec;
    private int perRecoverSec;
    private int videoRecoverTili;
    /**
     * An int rather than a boolean; how it is read is left to callers.
     */
    private int showVipImg;
    private int fullTili;
    /**
     * cd_sec, cd_times and cd_duration are stored independently; nothing here derives one from
     * another.
     */
    private int cd_sec;
    private int cd_times;
    private int cd_duration;
    private String msg;

    public int getCd_duration() {
        return cd_duration;
    }

    public void setCd_duration(int cd_duration) {
        this.cd_duration = cd_duration;
    }

    public int getCd_times() {
        return cd_times;
    }

    public void setCd_times(int cd_times) {
        this.cd_times = cd_times;
    }

    public int getCd_sec() {
        return cd_sec;
    }

    public void setCd_sec(int cd_sec) {
        this.cd_sec = cd_sec;
    }

    public int getFullTili() {
        return fullTili;
    }

    public void setFullTili(int fullTili) {
        this.fullTili = fullTili;
    }

    public int getShowVipImg() {
        return showVipImg;
    }

    public void setShowVipImg(int showVipImg) {
        this.showVipImg = showVipImg;
    }

    public int getVideoRecoverTili() {
        return videoRecoverTili;
    }

    public void setVideoRecoverTili(int videoRecoverTili) {
        this.videoRecoverTili = videoRecoverTili;
    }

    public int getPerRecoverSec() {
        return perRecoverSec;
    }

    public void setPerRecoverSec(int perRecoverSec) {
        this.perRecoverSec = perRecoverSec;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTili() {
        return tili;
    }

    public void setTili(int tili) {
        this.tili = tili;
    }

    public int getRecoverSec() {
        return recoverSec;
    }

    public void setRecoverSec(int recoverSec) {
        this.recoverSec = recoverSec;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
