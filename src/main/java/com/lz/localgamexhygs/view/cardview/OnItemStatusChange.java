/*
 * Callback for CardView: only card binding must be implemented, and the three paging hooks are
 * empty, so a caller overrides just the ones it needs.
 */
package com.lz.localgamexhygs.view.cardview;

import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * CardView 的回调: 绑定卡片, 当前卡片改变, 到首/末卡片时要加载的卡片序号 cardxh
 */
public abstract class OnItemStatusChange {

    protected abstract void onCardItemConvert(ViewHolder holder, CardBean cardBean, int position);

    /**
     * @param isTouchDrag true 手指滑动, false 翻页按钮或 scrollToPosition
     */
    public void onItemPositionChanged(int position, boolean isTouchDrag) {
    }

    /**
     * @param cardxh 首张卡片序号减 1
     */
    public void onLoadLastPage(int cardxh) {
    }

    /**
     * @param cardxh 最后一张非解锁卡片序号加 1
     */
    public void onLoadNextPage(int cardxh) {
    }
}
