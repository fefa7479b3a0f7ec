/*
 * One entry with its id, mimian, midi, tips, story and lock flag plus uid and itime.
 * FragmentDiangu appends these to its adapter list page by page. It is Serializable, so a whole
 * entry can be passed as an Intent or Bundle extra.
 */
package com.lz.localgamexhygs.bean;

import java.io.Serializable;

/**
 * 歇后语条目（列表、收藏、学习记录、典故）
 */
public class XhyBean implements Serializable {

    /**
     * uid and itime are primitive ints, so they read 0 when never set.
     */
    private int uid;
    private String xhyid;
    private int itime;
    private String mimian;
    private String midi;
    private String tips;
    private String story;
    private String islock;//1=锁定
    /**
     * A primitive boolean that reads false until set. islock, by contrast, is a string and reads
     * null when unset.
     */
    private boolean hasCollection;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getXhyid() {
        return xhyid;
    }

    public void setXhyid(String xhyid) {
        this.xhyid = xhyid;
    }

    public int getItime() {
        return itime;
    }

    public void setItime(int itime) {
        this.itime = itime;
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

    public String getStory() {
        return story;
    }

    public void setStory(String story) {
        this.story = story;
    }

    public String getIslock() {
        return islock;
    }

    public void setIslock(String islock) {
        this.islock = islock;
    }

    public boolean isHasCollection() {
        return hasCollection;
    }

    public void setHasCollection(boolean hasCollection) {
        this.hasCollection = hasCollection;
    }
}
