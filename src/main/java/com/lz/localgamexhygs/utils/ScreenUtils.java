/*
 * Converts sizes for layouts drawn against a 375-wide design. dp2px and px2dp use the display
 * density. The FitScreen methods scale by screen width instead, so a design value takes the same
 * fraction of width on every device. Results round by adding 0.5 before the int cast.
 */
package com.lz.localgamexhygs.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * 屏幕尺寸工具, FitScreen 以375dp宽的设计稿按屏幕宽度缩放
 */
public class ScreenUtils {

    private static final float DESIGN_WIDTH_DP = 375f;

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(Context context, float dp) {
        // Example: 10.5 dp at density 2.75 gives 28.875, plus 0.5 is 29.375, cast to 29.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 设计稿dp -> 当前屏幕px
     */
    public static int getFitScreenSizeDp2Px(Context context, float dp) {
        // Maps the design value straight onto the pixel width: 20 on a 1080 px screen gives 57.6,
        // rounded to 58.
        return (int) (dp * getScreenWidth(context) / DESIGN_WIDTH_DP + 0.5f);
    }

    /**
     * 按屏幕宽度(dp)与设计稿宽度之比缩放px
     */
    public static int getFitScreenSizePx2Px(Context context, float px) {
        float screenWidthDp = getScreenWidth(context) / context.getResources().getDisplayMetrics().density;
        // Example: 1080 px at density 3 is 360 dp wide, so 30 px becomes 30 × 360 / 375 = 28.8,
        // rounded to 29.
        return (int) (px * screenWidthDp / DESIGN_WIDTH_DP + 0.5f);
    }

    /**
     * 已按屏幕算好的px, 取整
     */
    public static int getFitScreenRealSizePx2Px(Context context, float px) {
        return (int) (px + 0.5f);
    }

    /**
     * 隐藏导航栏, 内容延伸到状态栏下
     */
    public static void hideSystemUI(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
