/*
 * List page of collected xiehouyu read from the local database. The query runs on a
 * ThreadPoolUtils worker, and the rows are swapped into the adapter's list on the UI thread; an
 * empty-state text shows when no rows come back. The title, empty text and query are overridable
 * hooks, which MyStudyActivity uses to reuse the whole page. A stored action also runs once after
 * a paid VIP result.
 */
package com.lz.localgamexhygs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lz.localgamexhygs.R;
import com.lz.localgamexhygs.adapter.XhyListAdapter;
import com.lz.localgamexhygs.bean.XhyBean;
import com.lz.localgamexhygs.utils.ScreenUtils;
import com.lz.localgamexhygs.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamexhygs.utils.ThreadPoolUtils;
import com.lz.localgamexhygs.utils.db.DbService;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏列表
 */
public class MyCollectionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * This is the same list instance that is handed to the adapter. It is cleared and refilled in
     * place, never replaced, so the adapter always sees the current data.
     */
    private List<XhyBean> mListData;
    private XhyListAdapter mAdapter;
    private TextView mTextEmpty;
    /**
     * 开通vip成功后要继续的动作(收藏超出上限时由XhyListAdapter设置), 只执行一次
     */
    private Runnable mRunnableAfterBuyVip;

    public void setmRunnableAfterBuyVip(Runnable runnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = runnableAfterBuyVip;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_xhy_list);
        // initView must run before loadData, because the worker's UI callback uses mListData,
        // mAdapter and mTextEmpty.
        initView();
        loadData();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        findViewById(R.id.tv_back).setOnClickListener(this);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(getPageTitle());
        mTextEmpty = findViewById(R.id.tv_empty);
        mTextEmpty.setText(getEmptyText());

        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mListData = new ArrayList<>();
        mAdapter = new XhyListAdapter(this, R.layout.item_xhy_list, mListData);
        recyclerView.setAdapter(mAdapter);
    }

    protected String getPageTitle() {
        return "我的收藏";
    }

    protected String getEmptyText() {
        return "还没有收藏的歇后语";
    }

    /**
     * Called on a worker thread, so overrides must not touch views.
     */
    protected List<XhyBean> queryList() {
        return DbService.getInstance(this).queryAllCollectXhy();
    }

    /**
     * Called only from onCreate, so the list does not refresh when the user returns to this page.
     */
    private void loadData() {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                final List<XhyBean> list = queryList();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mListData.clear();
                        mListData.addAll(list);
                        mAdapter.notifyDataSetChanged();
                        // The empty text is visible only when the query returned no rows.
                        mTextEmpty.setVisibility(mListData.size() > 0 ? View.GONE : View.VISIBLE);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (mAntiShake.check(v)) {
            return;
        }
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code and paysuccess extra that IndexActivity also checks. The action
        // is cleared after it runs, so it happens at most once.
        if (10001 == requestCode && RESULT_OK == resultCode && data != null
                && data.getBooleanExtra("paysuccess", false)) {
            if (mRunnableAfterBuyVip != null) {
                mRunnableAfterBuyVip.run();
                mRunnableAfterBuyVip = null;
            }
        }
    }
}
