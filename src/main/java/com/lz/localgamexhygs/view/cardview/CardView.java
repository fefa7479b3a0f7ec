/*
 * A horizontal RecyclerView that snaps one card at a time. setAdapter builds a multi-type adapter
 * with one delegate per layout id. It must run before any paging call, since it stores the list
 * and callback the other methods read. Every position change, from a drag, the page buttons or
 * scrollToPosition, goes through onPositionChanged. That method records the index, notifies the
 * callback and, at either end of the list, asks for the adjacent page by sequence number.
 */
package com.lz.localgamexhygs.view.cardview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;

import java.util.List;

/**
 * 横向翻页卡片列表, 每个条目布局id是一种卡片类型
 */
public class CardView extends RecyclerView {
    private LinearLayoutManager mLayoutManager;
    private PagerSnapHelper mSnapHelper;
    private MultiItemTypeAdapter<CardBean> mAdapter;
    private List<CardBean> mListData;
    private OnItemStatusChange mOnItemStatusChange;
    private int mIntCurrentPosition;
    private boolean mBooleanIsTouchDrag; //本次滚动是否由手指拖动开始

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(mLayoutManager);
        mSnapHelper = new PagerSnapHelper();
        mSnapHelper.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only drag-started scrolls are reported here. smoothScrollToPosition never enters
                // DRAGGING, so button paging, which reports itself, is not reported twice.
                if (newState == SCROLL_STATE_DRAGGING) {
                    mBooleanIsTouchDrag = true;
                } else if (newState == SCROLL_STATE_IDLE && mBooleanIsTouchDrag) {
                    mBooleanIsTouchDrag = false;
                    View snapView = mSnapHelper.findSnapView(mLayoutManager);
                    if (snapView != null) {
                        onPositionChanged(mLayoutManager.getPosition(snapView), true);
                    }
                }
            }
        });
    }

    public void setAdapter(int[] layoutRes, List<CardBean> listData, OnItemStatusChange onItemStatusChange) {
        mListData = listData;
        mOnItemStatusChange = onItemStatusChange;
        mAdapter = new MultiItemTypeAdapter<>(getContext(), listData);
        for (int layoutId : layoutRes) {
            mAdapter.addItemViewDelegate(new ItemViewDelegate<CardBean>() {
                @Override
                public int getItemViewLayoutId() {
                    return layoutId;
                }

                @Override
                public boolean isForViewType(CardBean item, int position) {
                    // Each item goes to the delegate whose layout id equals its resLayout, so
                    // every CardBean must use one of the ids passed in.
                    return item.getResLayout() == layoutId;
                }

                @Override
                public void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, CardBean cardBean, int position) {
                    // All delegates forward to the same callback, which tells layouts apart by
                    // cardBean.getResLayout().
                    mOnItemStatusChange.onCardItemConvert(holder, cardBean, position);
                }
            });
        }
        setAdapter(mAdapter);
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 上一张
     */
    public void lastPage() {
        // At the first card the position stays 0 and is still reported, so the earlier-page
        // request fires again.
        int position = Math.max(mIntCurrentPosition - 1, 0);
        smoothScrollToPosition(position);
        onPositionChanged(position, false);
    }

    /**
     * 下一张
     */
    public void nextPage() {
        int position = Math.min(mIntCurrentPosition + 1, mListData.size() - 1);
        smoothScrollToPosition(position);
        onPositionChanged(position, false);
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        onPositionChanged(position, false);
    }

    private void onPositionChanged(int position, boolean isTouchDrag) {
        mIntCurrentPosition = position;
        mOnItemStatusChange.onItemPositionChanged(position, isTouchDrag);
        // 到首张卡片: 加载首张卡片之前的; 到最后一张: 加载最后一张非解锁卡片之后的
        if (position == 0) {
            for (CardBean cardBean : mListData) {
                if (!CardUtil.isUnlockCard(cardBean.getResLayout())) {
                    // Example: first numbered card 21 requests 20; card 1 gives 0, so nothing is
                    // requested. A missing or non-numeric cardxh makes parseInt throw.
                    int cardxh = Integer.parseInt(cardBean.getCardxh()) - 1;
                    if (cardxh > 0) {
                        mOnItemStatusChange.onLoadLastPage(cardxh);
                    }
                    break;
                }
            }
        }
        // Example: cards 28, 29, 30 then an ad card; reaching the ad card requests 31. Requests
        // repeat on every visit to an end, and a one-card list hits both checks.
        if (position == mListData.size() - 1) {
            for (int i = mListData.size() - 1; i >= 0; i--) {
                CardBean cardBean = mListData.get(i);
                if (!CardUtil.isUnlockCard(cardBean.getResLayout())) {
                    mOnItemStatusChange.onLoadNextPage(Integer.parseInt(cardBean.getCardxh()) + 1);
                    break;
                }
            }
        }
    }
}
