/*
 * Base item for CardView. resLayout picks the card's view type, and cardxh has only a getter here,
 * so it keeps whatever value the object was built with.
 */
package com.lz.localgamexhygs.view.cardview;

/**
 * 卡片列表的条目: resLayout 决定卡片类型(条目布局), cardxh 为卡片序号(服务器字段, 解锁卡片没有)
 */
public class CardBean {

    private int resLayout;
    private String cardxh;

    public int getResLayout() {
        return resLayout;
    }

    public void setResLayout(int resLayout) {
        this.resLayout = resLayout;
    }

    public String getCardxh() {
        return cardxh;
    }
}
