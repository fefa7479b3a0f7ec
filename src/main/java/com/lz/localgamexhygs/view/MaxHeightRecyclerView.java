/*
 * Caps the list height by rewriting the height measure spec before RecyclerView measures.
 */
package com.lz.localgamexhygs.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView whose height grows with its items up to mMaxHeight (px; 0 means no cap).
 */
public class MaxHeightRecyclerView extends RecyclerView {
    private int mMaxHeight;

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setmMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
        // requestLayout makes a changed cap apply on the next measure pass.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // A positive cap turns the spec into AT_MOST, so even an exact parent height becomes a
        // ceiling and the list wraps its items. Example: cap 600 with an exact 800 gives AT_MOST
        // 600. An unbounded parent, as inside a ScrollView, also gives AT_MOST 600.
        if (mMaxHeight > 0) {
            int size = MeasureSpec.getSize(heightSpec);
            int max = MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED ? mMaxHeight : Math.min(size, mMaxHeight);
            heightSpec = MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
