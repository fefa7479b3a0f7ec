/*
 * Resizes a view and sets its margins in one call, in three versions for views whose current
 * layout params are LinearLayout, FrameLayout or RelativeLayout params. Each version edits the
 * view's own params object and sets it back.
 */
package com.lz.localgamexhygs.utils;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 自定义简化设置view控件layoutParams类
 */
public class LayoutParamsUtil {


    /**
     * Only values greater than this sentinel are applied; MATCH_PARENT is -1 and WRAP_CONTENT is
     * -2, so neither can be set through these methods.
     */
    public static final int ORIGINAL_SIZE = -1;

    public static void setLinearLayoutParams(View v, int width, int height, int[] margin) {
        if(v == null) {
            return;
        }
        // The cast requires the view's current params to be LinearLayout.LayoutParams, meaning it
        // already sits in a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
        if(width > ORIGINAL_SIZE) {
            layoutParams.width = width;
        }
        if(height > ORIGINAL_SIZE) {
            layoutParams.height = height;
        }
        // Margins run left, top, right, bottom; a shorter array sets only the leading sides, so
        // {0, 8} changes left and top and keeps the rest.
        if(margin != null) {
            if(margin.length > 0) {
                layoutParams.leftMargin = margin[0];
            }
            if(margin.length > 1) {
                layoutParams.topMargin = margin[1];
            }
            if(margin.length > 2) {
                layoutParams.rightMargin = margin[2];
            }
            if(margin.length > 3) {
                layoutParams.bottomMargin = margin[3];
            }
        }
        // Setting the params back makes the view lay out again with the new values.
        v.setLayoutParams(layoutParams);
    }

    public static void setFrameLayoutParams(View v, int width, int height, int[] margin) {
        if(v == null) {
            return;
        }
        // Requires the view's current params to be FrameLayout.LayoutParams; otherwise the same
        // rules as the LinearLayout version apply.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v.getLayoutParams();
        if(width > ORIGINAL_SIZE) {
            layoutParams.width = width;
        }
        if(height > ORIGINAL_SIZE) {
            layoutParams.height = height;
        }
        if(margin != null) {
            if(margin.length > 0) {
                layoutParams.leftMargin = margin[0];
            }
            if(margin.length > 1) {
                layoutParams.topMargin = margin[1];
            }
            if(margin.length > 2) {
                layoutParams.rightMargin = margin[2];
            }
            if(margin.length > 3) {
                layoutParams.bottomMargin = margin[3];
            }
        }
        v.setLayoutParams(layoutParams);
    }

    public static void setRelativeLayoutParams(View v, int width, int height, int[] margin) {
        if(v == null) {
            return;
        }
        // Requires the view's current params to be RelativeLayout.LayoutParams; layout rules
        // already on them are kept.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
        if(width > ORIGINAL_SIZE) {
            layoutParams.width = width;
        }
        if(height > ORIGINAL_SIZE) {
            layoutParams.height = height;
        }
        if(margin != null) {
            if(margin.length > 0) {
                layoutParams.leftMargin = margin[0];
            }
            if(margin.length > 1) {
                layoutParams.topMargin = margin[1];
            }
            if(margin.length > 2) {
                layoutParams.rightMargin = margin[2];
            }
            if(margin.length > 3) {
                layoutParams.bottomMargin = margin[3];
            }
        }
        v.setLayoutParams(layoutParams);
    }

}
