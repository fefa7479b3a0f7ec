/*
 * One page of proverb cards. Every field has a getter only, so values stay as the object was
 * built; status is an int while the counts and lock type are strings.
 */
package com.lz.localgamexhygs.view.cardview;

import java.util.List;

/**
 * queryXhyCardPage 的返回: 一页卡片, 卡片总数, 看广告可解锁的数量, 下一页锁定类型("1"广告, "2"vip, 其它不锁)
 */
public class CardInfoListBean {

    private int status;
    private String total_cnt;
    private String ad_unlock_cnt;
    private String nextpage_locktype;
    private List<CardInfoBean> items;

    public int getStatus() {
        return status;
    }

    public String getTotal_cnt() {
        return total_cnt;
    }

    public String getAd_unlock_cnt() {
        return ad_unlock_cnt;
    }

    public String getNextpage_locktype() {
        return nextpage_locktype;
    }

    public List<CardInfoBean> getItems() {
        return items;
    }
}
