/*
 * Forwards each scroll change to a single listener with only the new vertical offset. Setting
 * another listener replaces the previous one, and null stops reporting.
 */
package com.lz.localgamexhygs.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its vertical scroll position.
 */
public class MyScrollViewWithListener extends ScrollView {
    private OnScrollListener mOnScrollListener;

    public MyScrollViewWithListener(Context context) {
        super(context);
    }

    public MyScrollViewWithListener(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollViewWithListener(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The listener runs after ScrollView has handled the change; horizontal offsets are
        // dropped.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(t);
        }
    }

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }
}
