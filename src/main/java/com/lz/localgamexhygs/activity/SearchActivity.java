/*
 * Searches xiehouyu on the server by keyword and lists the results, each marked with its collected
 * state from the local database. Non-VIP users get a daily search allowance. The spent count and
 * the time of the last counted search are stored in SharedPreferencesUtil; the count resets when
 * that time falls on another day and grows only on a successful search. With nothing left, a panel
 * offers a rewarded ad whose completion resets the count and reruns the search. A flag keeps at
 * most one request in flight.
 */
package com.lz.localgamexhygs.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lz.localgamexhygs.R;
import com.lz.localgamexhygs.adapter.XhyListAdapter;
import com.lz.localgamexhygs.bean.Config;
import com.lz.localgamexhygs.bean.XhyBean;
import com.lz.localgamexhygs.bean.XhyListBean;
import com.lz.localgamexhygs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexhygs.utils.CalendarUtil;
import com.lz.localgamexhygs.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamexhygs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamexhygs.utils.RequestFailStausUtil;
import com.lz.localgamexhygs.utils.ThreadPoolUtils;
import com.lz.localgamexhygs.utils.ToastUtils;
import com.lz.localgamexhygs.utils.UserAccountUtil;
import com.lz.localgamexhygs.utils.db.DbService;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

/**
 * 搜索歇后语: 非vip每天有免费搜索次数, 用完后看激励广告再得次数
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * For example, with two searches already counted today, getLeftSearchCnt returns 3 - 2 = 1.
     */
    private static final int SEARCH_FREE_CNT = 3; //非vip每日免费搜索次数

    private EditText mEditKeyword;
    private TextView mTextSearchCnt;
    private FrameLayout mFrameNoSearchCnt;
    private List<XhyBean> mListData;
    private XhyListAdapter mAdapter;
    /**
     * True while a request is pending; both callbacks clear it, so a second tap in the meantime is
     * ignored.
     */
    private boolean mBooleanIsSearching;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        findViewById(R.id.tv_see_ad).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        mEditKeyword = findViewById(R.id.et_search);
        mTextSearchCnt = findViewById(R.id.tv_search_cnt);
        mFrameNoSearchCnt = findViewById(R.id.fl_no_search_cnt);

        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mListData = new ArrayList<>();
        mAdapter = new XhyListAdapter(this, R.layout.item_xhy_list, mListData);
        recyclerView.setAdapter(mAdapter);
        showSearchCnt();
    }

    /**
     * 今日剩余免费搜索次数, 新的一天次数重置
     */
    private int getLeftSearchCnt() {
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(this);
        // Compares now with the time of the last counted search. On a new day the spent count is
        // zeroed before the subtraction, so two searches spent yesterday leave three for today.
        if (!CalendarUtil.isSameDate(System.currentTimeMillis(), sp.getSpentSearchTiliTime())) {
            sp.setSpendSearchTiLiCnt(0);
        }
        // Clamped at 0, so a spent count above the allowance never shows a negative number.
        return Math.max(SEARCH_FREE_CNT - sp.getSpendSearchTiLiCnt(), 0);
    }

    private void showSearchCnt() {
        if (UserAccountUtil.canUseVip(this)) {
            mTextSearchCnt.setText("会员不限搜索次数");
        } else {
            mTextSearchCnt.setText("今日剩余免费搜索：" + getLeftSearchCnt() + "次");
        }
    }

    private void search() {
        String keyword = mEditKeyword.getText().toString().trim();
        // The keyword is trimmed, so input made only of spaces counts as empty.
        if (keyword.length() <= 0) {
            ToastUtils.showShortToast(this, "请输入要搜索的内容");
            return;
        }
        // A non-VIP user with no searches left gets the ad panel instead of a request, and nothing
        // is counted.
        if (!UserAccountUtil.canUseVip(this) && getLeftSearchCnt() <= 0) {
            mFrameNoSearchCnt.setVisibility(View.VISIBLE);
            return;
        }
        if (mBooleanIsSearching) return;
        mBooleanIsSearching = true;
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "searchXhy");
        map.put("keyword", keyword);
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//miniapp/xhy/xhy.ashx", map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                mBooleanIsSearching = false;
                XhyListBean xhyListBean = mGson.fromJson(result, XhyListBean.class);
                if (xhyListBean.getStatus() == 0) {
                    if (!UserAccountUtil.canUseVip(SearchActivity.this)) {
                        // 搜索成功才计次
                        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(SearchActivity.this);
                        sp.setSpendSearchTiLiCnt(sp.getSpendSearchTiLiCnt() + 1);
                        // Saving now as the last counted time is what lets getLeftSearchCnt
                        // recognise the next day.
                        sp.setSpentSearchTiliTime(System.currentTimeMillis());
                    }
                    showSearchCnt();
                    // A null item list is treated as empty, so the toast shows and the list is
                    // cleared.
                    List<XhyBean> items = xhyListBean.getItems() == null ? new ArrayList<>() : xhyListBean.getItems();
                    if (items.size() <= 0) {
                        ToastUtils.showShortToast(SearchActivity.this, "没有找到相关的歇后语");
                    }
                    showResult(items);
                } else {
                    // A non-zero status goes to RequestFailStausUtil and does not use up a search.
                    RequestFailStausUtil.handlerRequestErrorStatus(SearchActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                mBooleanIsSearching = false;
                ToastUtils.showShortToast(SearchActivity.this, "请检查当前网络");
            }
        });
    }

    /**
     * 查出收藏状态后显示结果
     */
    private void showResult(List<XhyBean> items) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Collected flags are looked up per item on the worker thread, since each one is a
                // database query. The displayed list is swapped on the UI thread only after every
                // flag is set.
                for (XhyBean xhyBean : items) {
                    xhyBean.setHasCollection(DbService.getInstance(SearchActivity.this).hasCollectXhy(xhyBean.getXhyid()));
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mListData.clear();
                        mListData.addAll(items);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * 看激励广告, 得到一轮免费搜索次数后继续搜索
     */
    private void playSearchAd() {
        AdPlayUtil.getInstance(this).playJlAd(this, new AdPlayUtil.AdPlayStatus() {
            @Override
            public void playSuccess(AdSuccessBean adSuccessBean) {
                // Zeroing the spent count gives a full new allowance. The stored time is left as
                // it is, so the next day still resets normally.
                SharedPreferencesUtil.getInstance(SearchActivity.this).setSpendSearchTiLiCnt(0);
                mFrameNoSearchCnt.setVisibility(View.GONE);
                showSearchCnt();
                // search() reads the keyword that is still in the box, so it resumes the search
                // the user was blocked on; an empty box only shows the prompt toast.
                search();
                if (adSuccessBean != null) {
                    // The ad completion is reported under the search scene only when the SDK
                    // supplies a success bean.
                    GameActionUpLoadUtil.submitAdAction(SearchActivity.this, Config.AdScene.search, adSuccessBean.getType(), adSuccessBean.getCodeid(), adSuccessBean.getClickCnt());
                }
            }

            @Override
            public void playShow(AdShowBean adShowBean) {

            }

            @Override
            public void playFailed(AdErrorBean adErrorBean) {
                // A failure with error code -1 shows no toast; any other failure shows the
                // load-failed message.
                if (adErrorBean != null && adErrorBean.getErrorCode() != -1) {
                    ToastUtils.showShortToast(SearchActivity.this, "广告加载失败");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (mAntiShake.check(v)) return;
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_search) {
            search();
        } else if (id == R.id.tv_see_ad) {
            playSearchAd();
        } else if (id == R.id.tv_cancel) {
            // Closing the panel leaves the count at zero, so the next search opens it again.
            mFrameNoSearchCnt.setVisibility(View.GONE);
        }
    }
}
