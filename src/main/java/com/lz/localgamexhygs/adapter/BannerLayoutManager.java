/*
 * Horizontal, non-reversed LinearLayoutManager whose smooth scroll runs a one-off
 * LinearSmoothScroller that lines up the centre of the target card with the centre of the
 * RecyclerView.
 */
package com.lz.localgamexhygs.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;

/**
 * Horizontal card carousel. smoothScrollToPosition centres the card, where the PagerSnapHelper
 * also puts it.
 */
public class BannerLayoutManager extends LinearLayoutManager {

    public BannerLayoutManager(Context context) {
        super(context, HORIZONTAL, false);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            // Ignores snapPreference and returns the box centre minus the view centre. A box of
            // 0..1000 and a view of 100..300 give 500 - 200 = 300, the distance that brings the
            // card to the middle.
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // 居中对齐
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
