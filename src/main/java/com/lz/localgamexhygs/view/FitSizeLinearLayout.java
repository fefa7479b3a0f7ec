/*
 * A LinearLayout with no behaviour of its own. The three constructors only pass their arguments
 * on, so it inflates, measures and lays out exactly like one.
 */
package com.lz.localgamexhygs.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 列表项容器
 */
public class FitSizeLinearLayout extends LinearLayout {

    public FitSizeLinearLayout(Context context) {
        super(context);
    }

    public FitSizeLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FitSizeLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
