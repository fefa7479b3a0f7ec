/*
 * Holds a status code, a message and a list of ItemsBean entries. The wrapper is not Serializable
 * but each ItemsBean is, so a single entry can go into an Intent or Bundle extra while the wrapper
 * cannot.
 */
package com.lz.localgamexhygs.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 每日打卡歇后语列表
 */
public class DkWordsListBean {

    private int status;
    private String msg;
    private List<ItemsBean> items;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * One entry with id, mimian, midi and tips strings plus a collection flag. It has the same
     * text fields as XhyBean but no uid, time, story or lock state.
     */
    public static class ItemsBean implements Serializable {

        private String xhyid;
        private String mimian;
        private String midi;
        private String tips;
        /**
         * A primitive boolean, so it reads false whenever it was never set.
         */
        private boolean hasCollection;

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

        public boolean isHasCollection() {
            return hasCollection;
        }

        public void setHasCollection(boolean hasCollection) {
            this.hasCollection = hasCollection;
        }
    }
}
