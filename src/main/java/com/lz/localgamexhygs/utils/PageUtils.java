/*
 * Forwards a tab switch to IndexActivity.selectMenu; any other activity is ignored, and params is
 * not used.
 */
package com.lz.localgamexhygs.utils;

import android.app.Activity;

import com.lz.localgamexhygs.activity.IndexActivity;

/**
 * 首页tab切换
 */
public class PageUtils {

    public static void selectPage(Activity activity, int menu, String params) {
        if (activity instanceof IndexActivity) {
            ((IndexActivity) activity).selectMenu(menu);
        }
    }
}
