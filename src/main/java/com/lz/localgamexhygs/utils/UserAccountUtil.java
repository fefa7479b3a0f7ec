/*
 * Both flags come from SharedPreferencesUtil. WXEntryActivity sets the login flag, and LockUtil
 * uses this check to open every locked scene.
 */
package com.lz.localgamexhygs.utils;

import android.content.Context;

import com.lz.localgamexhygs.utils.CacheUtis.SharedPreferencesUtil;

/**
 * 用户账号相关
 */
public class UserAccountUtil {

    /**
     * 微信登录且是vip才能使用vip权益
     */
    public static boolean canUseVip(Context context) {
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(context);
        return sp.getIsWxLogin() && sp.getIsVip();
    }
}
