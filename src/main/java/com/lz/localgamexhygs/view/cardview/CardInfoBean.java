/*
 * Proverb card data for CardView; extending CardBean lets each card also carry its layout and
 * sequence number. Server fields have getters only. showAnswer stays false until set.
 */
package com.lz.localgamexhygs.view.cardview;

/**
 * 歇后语卡片(queryXhyCardPage 的 items), 字段名即服务器json字段; total_cnt/ad_unlock_cnt 由页面数据填入
 */
public class CardInfoBean extends CardBean {

    private String xhyid;
    private String mimian;
    private String midi;
    /**
     * Both counts are kept as strings; callers must parse them before doing arithmetic.
     */
    private String total_cnt;
    private String ad_unlock_cnt;
    private boolean showAnswer; //是否已查看谜底

    public String getXhyid() {
        return xhyid;
    }

    public String getMimian() {
        return mimian;
    }

    public String getMidi() {
        return midi;
    }

    public String getTotal_cnt() {
        return total_cnt;
    }

    public void setTotal_cnt(String total_cnt) {
        this.total_cnt = total_cnt;
    }

    public String getAd_unlock_cnt() {
        return ad_unlock_cnt;
    }

    public void setAd_unlock_cnt(String ad_unlock_cnt) {
        this.ad_unlock_cnt = ad_unlock_cnt;
    }

    public boolean isShowAnswer() {
        return showAnswer;
    }

    public void setShowAnswer(boolean showAnswer) {
        this.showAnswer = showAnswer;
    }
}
