/*
 * Only the ad and vip layouts count as unlock cards. CardView skips them when deriving
 * neighbouring sequence numbers.
 */
package com.lz.localgamexhygs.view.cardview;

import com.lz.localgamexhygs.R;

/**
 * 卡片工具
 */
public class CardUtil {

    /**
     * 是否是解锁卡片(看广告解锁或开通vip解锁)
     */
    public static boolean isUnlockCard(int resLayout) {
        return resLayout == R.layout.item_xhy_card_ad || resLayout == R.layout.item_xhy_card_vip;
    }
}
