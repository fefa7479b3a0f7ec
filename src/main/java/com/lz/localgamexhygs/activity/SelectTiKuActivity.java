/*
 * Loads a list of question-bank classes from the server into a two-column grid and keeps the grid
 * in step with the user's VIP status. The adapter shares the mListData list, so the request
 * callback fills that list in place and then notifies the adapter. A VIP snapshot taken at
 * creation is compared on every resume, and the grid is redrawn only when the status has flipped.
 * Tapping the unlock button stores a refresh action and dispatches a "czVip" click;
 * onActivityResult runs that action once when a result with request code 10001, RESULT_OK and a
 * true "paysuccess" extra arrives.
 */
package com.lz.localgamexhygs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lz.localgamexhygs.R;
import com.lz.localgamexhygs.adapter.SelectTiKuAdapter;
import com.lz.localgamexhygs.bean.ClassListBean;
import com.lz.localgamexhygs.bean.ClickBean;
import com.lz.localgamexhygs.bean.TiKuClassBean;
import com.lz.localgamexhygs.utils.ClickUtil;
import com.lz.localgamexhygs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamexhygs.utils.RequestFailStausUtil;
import com.lz.localgamexhygs.utils.ScreenUtils;
import com.lz.localgamexhygs.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamexhygs.utils.UserAccountUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * 选择类别页面
 */
public class SelectTiKuActivity extends BaseActivity implements View.OnClickListener {


    /**
     * The same list instance is given to the adapter, so it must be mutated in place (clear, then
     * addAll) rather than reassigned, or the adapter would keep showing the old list.
     */
    private List<TiKuClassBean> mListData;
    private SelectTiKuAdapter mAdapter;
    //在当前页面时而否VIP
    private boolean mBooleanInPageIsVip;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_tiku);
        initView();
    }


    private void initView()
    {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this,true);

        ImageView iv_back=(ImageView)findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        mFrameFloat = (FrameLayout) findViewById(R.id.fl_float);

        RecyclerView recyclerView=(RecyclerView)findViewById(R.id.recyclerview);
        // Two items per row.
        GridLayoutManager layoutManager=new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);

        mListData = new ArrayList<>();
        mAdapter = new SelectTiKuAdapter(this,R.layout.item_select_tiku,mListData);
        recyclerView.setAdapter(mAdapter);

        mImageUnlockAll=(ImageView)findViewById(R.id.iv_unlock_all);
        mImageUnlockAll.setOnClickListener(this);

        // Snapshot of VIP status when the page is built; onResume compares the live status against
        // it to decide whether a redraw is needed.
        mBooleanInPageIsVip = UserAccountUtil.canUseVip(this);

        // Called after the adapter is attached, so the callback can notify it directly.
        getClassesData();

    }



    private ImageView mImageUnlockAll;

    /**
     * The unlock button's visibility is reset on every resume, but the adapter is notified only on
     * a change. For example, the page is created as non-VIP (flag false), the user becomes VIP
     * elsewhere and comes back: canUseVip is true and the flag is false, so the flag becomes true
     * and the grid redraws. A later resume with no change only hides the button again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //检查用户是否VIP
        if (UserAccountUtil.canUseVip(this)){
            mImageUnlockAll.setVisibility(View.GONE);
            if (!mBooleanInPageIsVip){
                mBooleanInPageIsVip = true;
                if (mListData!=null
                        &&mListData.size() >0
                        &&mAdapter!=null){
                    mAdapter.notifyDataSetChanged();
                }
            }
        }else {
            mImageUnlockAll.setVisibility(View.VISIBLE);
            if (mBooleanInPageIsVip){
                mBooleanInPageIsVip = false;
                if (mListData!=null
                        &&mListData.size() >0
                        &&mAdapter!=null){
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 请求题库的分组数据
     */
    private void getClassesData(){

        Map<String,String> params = new HashMap<>();
        params.put("action","queryClassList_v2");
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//miniapp/xhy/xhy.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // An empty body is ignored and the grid keeps whatever it showed before.
                if (TextUtils.isEmpty(result)){
                    return;
                }

                ClassListBean classListBean =
                        mGson.fromJson(result, ClassListBean.class);

                // Status 0 means success. A null item list leaves the current content as it is.
                // Any other status passes the raw body to RequestFailStausUtil.
                if (classListBean.getStatus() == 0){

                    List<TiKuClassBean> list = classListBean.getItems();
                    if (list!=null){
                        mListData.clear();
                        mListData.addAll(list);

                        mAdapter.notifyDataSetChanged();
                    }
                }else {
                    RequestFailStausUtil.handlerRequestErrorStatus(SelectTiKuActivity.this,result);
                }

            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    @Override
    public void onClick(View v) {

        // Repeated taps caught by the anti-shake check are dropped before any action runs.
        if (mAntiShake.check(v))
            return;

        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;

            case R.id.iv_unlock_all:

                //开通VIP
                setmRunnableAfterBuyVip(new Runnable() {
                    @Override
                    public void run() {

                        //刷新列表数据
                        if (mListData!=null
                                &&mListData.size() >0
                                &&mAdapter!=null){
                            mAdapter.notifyDataSetChanged();
                        }

                    }
                });
                // The refresh runnable above is stored before the click is dispatched, so it is in
                // place by the time the purchase result comes back.
                ClickBean clickBean = new ClickBean();
                clickBean.setMethod("czVip");
                ClickUtil.click(this,clickBean);

                break;
        }
    }


    /**
     * Holds at most one pending action. Each call to the setter replaces the previous one, and
     * onActivityResult clears it after running it.
     */
    private Runnable mRunnableAfterBuyVip;

    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    private FrameLayout mFrameFloat;
    /**
     * Returns the fl_float container assigned in initView, or null if initView has not run.
     */
    public FrameLayout getmFrameFloat(){
        return mFrameFloat;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result without an Intent returns here, so the pending action does not run even if the
        // request code matches.
        if (data==null){
            return;
        }

        //开通VIP
        if (10001 == requestCode
                &&RESULT_OK == resultCode){

            // Defaults to false when the extra is absent, which counts as a failed payment.
            boolean blnPaySuccess = data.getBooleanExtra("paysuccess",false);
            if (blnPaySuccess){

                if (mRunnableAfterBuyVip!=null){
                    mRunnableAfterBuyVip.run();
                    // Cleared after running, so one purchase triggers the refresh at most once.
                    mRunnableAfterBuyVip = null;
                }

            }
        }

    }
}
