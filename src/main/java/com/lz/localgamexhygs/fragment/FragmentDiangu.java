/*
 * Shows a paged list of XhyBean entries from the server. onPageVisible starts the first load and
 * the scroll listener starts later pages, and both go through queryStoryList. queryStoryList
 * allows one request at a time through mBooleanIsGetData and stops for good once a page comes back
 * empty. Results are appended to mListData, the same list the adapter holds, and the adapter is
 * then notified.
 */
package com.lz.localgamexhygs.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lz.localgamexhygs.R;
import com.lz.localgamexhygs.adapter.XhyDgAdapter;
import com.lz.localgamexhygs.bean.XhyBean;
import com.lz.localgamexhygs.bean.XhyListBean;
import com.lz.localgamexhygs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamexhygs.utils.RequestFailStausUtil;
import com.lz.localgamexhygs.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

/**
 * 典故: 服务器的典故列表, 分页加载(滑到底部加载下一页)
 */
public class FragmentDiangu extends BaseLazyFragment {
    private List<XhyBean> mListData;
    private XhyDgAdapter mAdapter;
    private int mIntPage = 1; //下一次加载的页, 从1开始
    private boolean mBooleanIsGetData; //是否正在加载
    private boolean mBooleanHasMore = true; //是否还有下一页

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_diangu;
    }

    @Override
    protected void initView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.recycler_dg);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mListData = new ArrayList<>();
        mAdapter = new XhyDgAdapter(mActivity, R.layout.item_xhy_dg, mListData);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) is false once the list cannot move further down. The size
                // check leaves the first load of an empty list to onPageVisible.
                if (mListData.size() > 0 && !recyclerView.canScrollVertically(1)) {
                    queryStoryList();
                }
            }
        });
    }

    @Override
    protected void onPageVisible() {
        if (mListData.size() <= 0) {
            queryStoryList();
        } else {
            // vip状态可能已改变, 刷新锁定遮罩
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载下一页典故
     */
    private void queryStoryList() {
        // Drops calls while a request is in flight, so repeated onScrolled events at the bottom
        // send only one request. It also drops every call after an empty page.
        if (mBooleanIsGetData || !mBooleanHasMore) return;
        mBooleanIsGetData = true;
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "queryStoryList");
        map.put("page", mIntPage + "");
        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.example//miniapp/xhy/xhy.ashx", map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // Cleared before parsing. If fromJson or the bean access throws, HttpUtil catches
                // the exception, and because the flag is already reset a later scroll can retry.
                mBooleanIsGetData = false;
                XhyListBean xhyListBean = mGson.fromJson(result, XhyListBean.class);
                if (xhyListBean.getStatus() == 0) {
                    List<XhyBean> items = xhyListBean.getItems();
                    if (items == null || items.size() <= 0) {
                        // Nothing in this class sets mBooleanHasMore back to true, so loading
                        // stays stopped for this fragment instance.
                        mBooleanHasMore = false;
                        return;
                    }
                    // The page advances only after a non-empty success. If pages 1 and 2 return
                    // items, mIntPage moves to 3; if page 3 is then empty, mIntPage stays 3.
                    mIntPage++;
                    mListData.addAll(items);
                    mAdapter.notifyDataSetChanged();
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // The page number does not change on failure, so the next scroll to the bottom
                // requests the same page again.
                mBooleanIsGetData = false;
                ToastUtils.showShortToast("请检查当前网络");
            }
        });
    }
}
