/*
 * Base class for the IndexActivity tabs. Each instance creates its own Gson and AntiShake in
 * onCreate, inflates onLayoutRes and runs initView each time its view is created. It calls
 * onPageVisible whenever the page becomes visible: on resume while not hidden, or on being shown
 * while already resumed.
 */
package com.lz.localgamexhygs.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.lz.localgamexhygs.activity.IndexActivity;
import com.lz.localgamexhygs.utils.AntiShake;

/**
 * 首页tab基类: 创建视图后 initView, 每次页面显示(切换tab或从其他页面返回)执行 onPageVisible
 */
public abstract class BaseLazyFragment extends Fragment {

    protected IndexActivity mActivity;
    protected Gson mGson;
    protected AntiShake mAntiShake;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException under any other host activity, and subclasses rely on
        // mActivity being an IndexActivity.
        mActivity = (IndexActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGson = new Gson();
        mAntiShake = new AntiShake();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(onLayoutRes(), container, false);
        // initView runs before the view is returned, so lists and adapters exist before the first
        // onResume calls onPageVisible.
        initView(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            onPageVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The isResumed check stops a show that happens before resume from firing twice, since
        // onResume calls onPageVisible itself.
        if (!hidden && isResumed()) {
            onPageVisible();
        }
    }

    protected abstract int onLayoutRes();

    protected abstract void initView(View view);

    protected abstract void onPageVisible();
}
