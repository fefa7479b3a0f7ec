/*
 * Builds the home tab: a check-in streak and button, a carousel of check-in word cards that
 * advances by itself, a daily story entry and five game entries that can be locked. onPageVisible
 * runs on each show or resume. It works out the streak and whether a check-in is still open from
 * SharedPreferences, then asks the server for the word cards and the daily story, and, if the
 * stored login flag is set, for the VIP and profile data. The cards go into mListDkData after a
 * background pass marks which are in the user's collection, and startAutoMove then posts
 * mRunnableMove on the main-looper handler every 3000 ms; touching the list pauses it, the snap
 * helper keeps mIntDkCardPosition in step, and onDestroyView cancels it. Every click goes through
 * mCustClickListener into onClickView, where lockable entries go through LockUtil.unLockScene,
 * save the unlock with setUnLock and refresh the lock icons with resumeLockStatus.
 */
package com.lz.localgamexhygs.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lz.localgamexhygs.R;
import com.lz.localgamexhygs.activity.GameActivity;
import com.lz.localgamexhygs.activity.IndexActivity;
import com.lz.localgamexhygs.activity.JsActivity;
import com.lz.localgamexhygs.activity.SelectTiKuActivity;
import com.lz.localgamexhygs.activity.XhyDetailActivity;
import com.lz.localgamexhygs.adapter.BannerLayoutManager;
import com.lz.localgamexhygs.adapter.IndexDkAdapter;
import com.lz.localgamexhygs.bean.ClickBean;
import com.lz.localgamexhygs.bean.DkWordsListBean;
import com.lz.localgamexhygs.bean.LockPointBean;
import com.lz.localgamexhygs.bean.TiLiBean;
import com.lz.localgamexhygs.bean.UserInfoBean;
import com.lz.localgamexhygs.bean.VipInfoBean;
import com.lz.localgamexhygs.bean.XhyBean;
import com.lz.localgamexhygs.bean.XhyListBean;
import com.lz.localgamexhygs.interfac.CustClickListener;
import com.lz.localgamexhygs.interfac.ISuccess;
import com.lz.localgamexhygs.interfac.IUnlockSuccess;
import com.lz.localgamexhygs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexhygs.utils.CalendarUtil;
import com.lz.localgamexhygs.utils.ClickUtil;
import com.lz.localgamexhygs.utils.CollectionUtils;
import com.lz.localgamexhygs.utils.GlideUtils.GlideUtil;
import com.lz.localgamexhygs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamexhygs.utils.LockUtil;
import com.lz.localgamexhygs.utils.PageUtils;
import com.lz.localgamexhygs.utils.RequestFailStausUtil;
import com.lz.localgamexhygs.utils.ScreenUtils;
import com.lz.localgamexhygs.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamexhygs.utils.ThreadPoolUtils;
import com.lz.localgamexhygs.utils.ToastUtils;
import com.lz.localgamexhygs.utils.XhyTextUtil;
import com.lz.localgamexhygs.utils.db.DbService;
import com.lz.localgamexhygs.view.FitSizeTextView;

import java.io.IOException;
import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

/**
 * onPageVisible works on views that initView assigns, so it relies on the base class having called
 * initView first.
 */
public class FragmentIndex extends BaseLazyFragment {
    private FrameLayout mFrameHead;
    private FrameLayout mFrameXhyDetail;
    private ImageView mImageHead;
    private ImageView mImageVipIcon;
    private ImageView mImageIntoVip;
    private LinearLayout mLinearMoreXhyStory;
    private TextView mTextDkDays;
    private FitSizeTextView mTextLearnStatus;
    private RecyclerView mRecycler;
    private TextView mTextStory;
    private TextView mTextXhy;
    /**
     * The same list object is handed to IndexDkAdapter in initView; later it is only cleared and
     * refilled, never replaced, so the adapter and this fragment read the same cards.
     */
    private List<DkWordsListBean.ItemsBean> mListDkData;
    private int mIntScreenWidth;
    private BannerLayoutManager mBannerLayoutManager;
    private IndexDkAdapter mAdapter;
    /**
     * Bound to the main looper, so the carousel runnable always runs on the UI thread, whatever
     * thread builds the fragment.
     */
    private Handler mHandler;
    /**
     * Created once, on the first startAutoMove, and reused after that, so removeCallbacks in
     * startAutoMove and cancelAutoMove can always find the pending post.
     */
    private Runnable mRunnableMove;
    /**
     * Index of the card on show; both the snap helper after a fling and the carousel runnable
     * write it, so auto-advance carries on from wherever the user left the list.
     */
    private int mIntDkCardPosition;
    /**
     * Milliseconds between card advances, and also the wait before the first advance after a
     * start.
     */
    private int mIntChangeDkCardDelayTime = 3000;
    /**
     * The five lock icons below are shown, hidden and swapped by resumeLockStatus.
     */
    private ImageView mImageLswhLock;
    private ImageView mImageXysgLock;
    private ImageView mImageXxbbLock;
    private ImageView mImageSesxLock;
    private ImageView mImageJstzLock;
    /**
     * Set while a word-list request is in flight; both callbacks clear it, so a second
     * getDkWordList call made meanwhile returns at once.
     */
    private boolean mBooleanIsGetDkData;
    /**
     * True when the last stored check-in is not from today; set in onPageVisible and read when the
     * check-in button is clicked.
     */
    private boolean mBooleanCanDk;


    public FragmentIndex(){
        // Made in the constructor rather than in initView, so the handler already exists before
        // any view-driven call to startAutoMove.
        mHandler = new Handler(Looper.getMainLooper());
    }
    @Override
    protected void onPageVisible() {
        // The version check runs only when the host activity's isCanVercheck allows it.
        if(mActivity.isCanVercheck()){
            mActivity.versionCheck();
        }

        // Time of the user's last check-in as stored in SharedPreferences; the streak test and
        // mBooleanCanDk both compare it.
        long lastDk = SharedPreferencesUtil.getInstance(mActivity).getLastDkTimeByUser();
        // 打卡时间
        // 当天0点前一秒
        long todayFirstTime = CalendarUtil.getTodayFirstTime()-1000;
        long currentTimeMillis = System.currentTimeMillis();
        // The streak is kept if the last check-in fell on today, or on the day of todayFirstTime,
        // which is one second before today's first moment and so lies in yesterday. Example: on
        // day D a check-in from D-1 at 22:00 matches the second test and the stored count is
        // shown; one from D-2 matches neither, so the count is reset to 0.
        if(CalendarUtil.isSameDate(currentTimeMillis, lastDk)
                ||CalendarUtil.isSameDate(todayFirstTime, lastDk) ){
            // ok 是连续打卡
            int dkDaysByUser = SharedPreferencesUtil.getInstance(mActivity).getDkDaysByUser();
            mTextDkDays.setText(dkDaysByUser+"");
        }else{
            // 不连续打卡了清零
            SharedPreferencesUtil.getInstance(mActivity).setDkDaysByUser(0);
            mTextDkDays.setText("0");
        }

        // The same LayoutParams object is changed in both branches below and applied once by
        // setLayoutParams.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)mTextLearnStatus.getLayoutParams();
        layoutParams.rightMargin = ScreenUtils.dp2px(mActivity,12);

        // Only a check-in on the same calendar day blocks a new one; one from yesterday still
        // leaves the button open.
        mBooleanCanDk = !CalendarUtil.isSameDate(currentTimeMillis, lastDk);
        // Already checked in today: the button shows "明日再来" in an 84x30 dp darker box, and
        // clicking it only shows a toast.
        if(!mBooleanCanDk){
            mTextLearnStatus.setText("明日再来");
            mTextLearnStatus.setTextColor(Color.parseColor("#ffc350"));
             layoutParams.width  = ScreenUtils.dp2px(mActivity,84);
             layoutParams.height  = ScreenUtils.dp2px(mActivity,30);
             mTextLearnStatus.setBackgroundColor(Color.parseColor("#e69423"));
        }else{
            // Check-in still open: the button shows "打卡" in a 49x40 dp lighter box, and clicking
            // it starts the answer game with the loaded cards.
            mTextLearnStatus.setText("打卡");
            mTextLearnStatus.setTextColor(Color.parseColor("#b46d3e"));
            layoutParams.width = ScreenUtils.dp2px(mActivity,49);
            layoutParams.height  = ScreenUtils.dp2px(mActivity,40);

            mTextLearnStatus.setBackgroundColor(Color.parseColor("#fdce72"));

        }
        // The width and height changes take effect only when the params are set back on the view.
        mTextLearnStatus.setLayoutParams(layoutParams);

        // Called on every visit; if the response has not changed, getDkWordList only refreshes the
        // collection marks on the cards on screen.
        getDkWordList(); // 每次进来执行 因为要检查收藏状态
        getMrDgData(); // 每日一句
        // The head frame background, head image, VIP tag and lock icons all depend on this stored
        // login flag.
        boolean isWxLogin = SharedPreferencesUtil.getInstance(mActivity).getIsWxLogin();
        if(isWxLogin){
            mFrameHead.setBackgroundResource(R.drawable.oval_head_bg_has_login);
            // getUserVipData calls resumeLockStatus after it has saved the VIP flag, so the lock
            // icons are refreshed when its reply comes in.
            getUserVipData();
            getUserData();
        }else {
            // Logged-out state: default head image, VIP tag hidden, lock icons refreshed at once
            // since no VIP reply will follow.
            mImageHead.setImageResource(R.mipmap.tx_mr);
            mFrameHead.setBackgroundResource(R.drawable.oval_head_bg_not_login);
            mImageVipIcon.setVisibility(View.GONE);
            resumeLockStatus();
        }

    }

    /**
     * Public entry so the host can rerun the whole refresh done in onPageVisible.
     */
    public void onPageResume() {
        onPageVisible();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The carousel reposts itself while it has cards: stop it with the views it scrolls.
        cancelAutoMove();
    }

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_index;
    }

    @Override
    protected void initView(View view) {

        // The screen width in pixels sets the width of the banner cards below.
        mIntScreenWidth = ScreenUtils.getScreenWidth(mActivity);

        mFrameHead = (FrameLayout) view.findViewById(R.id.fl_head);
        mFrameHead.setOnClickListener(mCustClickListener);
        mImageHead = (ImageView) view.findViewById(R.id.iv_head);
        mImageVipIcon = (ImageView)view.findViewById(R.id.iv_vip_tag_icon);
        mImageIntoVip = (ImageView)view.findViewById(R.id.iv_into_vip);
        mImageIntoVip.setOnClickListener(mCustClickListener);

        // 修改顶部margin
        LinearLayout llTopScrollBgExtra = (LinearLayout)view.findViewById(R.id.ll_top_scroll_bg_extra);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) llTopScrollBgExtra.getLayoutParams();
        // The top margin is the status bar height plus a fitted 58 dp, times -5, so the extra
        // background reaches far above the top of the scroll content. Example: 60 px of status bar
        // and 174 px for 58 dp give (60 + 174) * -5 = -1170 px.
        layoutParams.topMargin=(StatusBarUtils.getStatusBarHeight(mActivity)+ScreenUtils.getFitScreenSizeDp2Px(mActivity,58))*-5;
        llTopScrollBgExtra.setLayoutParams(layoutParams);

        mTextDkDays = (TextView)view.findViewById(R.id.tv_dk_days);
        mTextLearnStatus = (FitSizeTextView)view.findViewById(R.id.tv_learn_status);

        mTextLearnStatus.setOnClickListener(mCustClickListener);

        // 初始化打卡数据

        mListDkData = new ArrayList<>();
        
        mRecycler = (RecyclerView)view.findViewById(R.id.recycler);

        // Any touch other than up or cancel, such as down or move, pauses the carousel, and
        // lifting the finger restarts it with a fresh 3000 ms wait.
        mRecycler.setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();

                // 如果为取消了、抬起了
                if((action == MotionEvent.ACTION_CANCEL)||(action == MotionEvent.ACTION_UP)){
                    // 重开轮播
                    if(mListDkData != null && mListDkData.size() >0){
                        startAutoMove();
                    }

                }else{
                    // 只要不停止滑动，就暂停轮播
                    cancelAutoMove();
                }

                // Returning false leaves the event unconsumed, so the RecyclerView still scrolls
                // and flings normally.
                return false;
            }
        });

        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
        });

        // Each card is the screen width minus a fitted 56 dp; on a 1080 px screen where 56 dp fits
        // to 168 px, a card is 912 px wide.
        int bannerItemWidth = mIntScreenWidth - ScreenUtils.getFitScreenSizeDp2Px(mActivity,56);
        mBannerLayoutManager = new BannerLayoutManager(mActivity);
        mRecycler.setLayoutManager(mBannerLayoutManager);
        mAdapter = new IndexDkAdapter(mActivity,R.layout.item_index_dk,mListDkData,bannerItemWidth);
        mRecycler.setAdapter(mAdapter);

        // The snap helper makes a fling stop on a single card; this subclass wraps a target past
        // the last card to 0 and saves the target in mIntDkCardPosition. If the parent returns
        // RecyclerView.NO_POSITION (-1), that is saved as it is, and the carousel's next step then
        // goes to 0.
        new PagerSnapHelper(){

            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                int targetSnapPosition = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
                if (targetSnapPosition >= layoutManager.getItemCount()) {
                    targetSnapPosition = 0;//列表重新置顶
                }
                mIntDkCardPosition = targetSnapPosition;
                return targetSnapPosition;
            }
        }.attachToRecyclerView(mRecycler);

        // All clickable views in this layout share mCustClickListener, which hands the view to
        // onClickView to dispatch by id.
        LinearLayout llFitianzhuanyi = (LinearLayout)view.findViewById(R.id.ll_more_xhy_fltzy);
        llFitianzhuanyi.setOnClickListener(mCustClickListener);
        FrameLayout flCytk = (FrameLayout) view.findViewById(R.id.fl_cytk);
        flCytk.setOnClickListener(mCustClickListener);


        // Each lockable entry has a container that takes the click and a separate icon that
        // resumeLockStatus shows or hides.
        LinearLayout llLswhContainer = (LinearLayout)view.findViewById(R.id.ll_lswh);
        mImageLswhLock = (ImageView) view.findViewById(R.id.iv_lswh_lock_icon);
        llLswhContainer.setOnClickListener(mCustClickListener);
        LinearLayout llXysgContainer = (LinearLayout)view.findViewById(R.id.ll_xysg);
        mImageXysgLock = (ImageView) view.findViewById(R.id.iv_xysg_lock_icon);
        llXysgContainer.setOnClickListener(mCustClickListener);
        LinearLayout llXxbbContainer = (LinearLayout)view.findViewById(R.id.ll_xxbb);
        mImageXxbbLock = (ImageView) view.findViewById(R.id.iv_xxbb_lock_icon);
        llXxbbContainer.setOnClickListener(mCustClickListener);
        LinearLayout llSesxContainer = (LinearLayout)view.findViewById(R.id.ll_sesx);
        mImageSesxLock = (ImageView)view.findViewById(R.id.iv_sesx_lock_icon);
        llSesxContainer.setOnClickListener(mCustClickListener);
        LinearLayout llJstzContainer = (LinearLayout)view.findViewById(R.id.ll_jstz);
        mImageJstzLock = (ImageView)view.findViewById(R.id.iv_js_lock);
        llJstzContainer.setOnClickListener(mCustClickListener);



        mTextStory = (TextView)view.findViewById(R.id.tv_index_story);
        mTextXhy = (TextView)view.findViewById(R.id.tv_index_xhy);

        mLinearMoreXhyStory = (LinearLayout)view.findViewById(R.id.ll_more_xhy_story);
        mLinearMoreXhyStory.setOnClickListener(mCustClickListener);

        // This frame gets its click listener only in setMrXhyData, and only when a story is
        // present.
        mFrameXhyDetail = (FrameLayout) view.findViewById(R.id.ll_xhy_story_detail);

        // 解决紧贴顶部
        ScrollView scrollView = (ScrollView)view.findViewById(R.id.scrollview);
        // Adds the overscroll bounce effect to the ScrollView.
        OverScrollDecoratorHelper.setUpOverScroll(scrollView);

    }

    /**
     * 恢复锁定状态
     */
    private void resumeLockStatus() {
        // lswh
        LockPointBean bean = LockUtil.checkUnLockStatus("fltz_102");
        // Checks the five lock points in a fixed order: fltz_102, fltz_105, fltz_111, fltz_101 and
        // jstz. For each, an unlocked bean hides the icon; otherwise the icon is shown, with
        // gn_vip_icon when getLocktype() is "2" and gn_suo_icon for any other value, null
        // included, since the test is "2".equals.
        if(bean.isUnlock()){
            mImageLswhLock.setVisibility(View.GONE);
        }else {
            mImageLswhLock.setVisibility(View.VISIBLE);
            if("2".equals(bean.getLocktype())){
                mImageLswhLock.setImageResource(R.mipmap.gn_vip_icon);
            }else{
                mImageLswhLock.setImageResource(R.mipmap.gn_suo_icon);
            }
        }

        // xysg
        bean = LockUtil.checkUnLockStatus("fltz_105");
        if(bean.isUnlock()){
            mImageXysgLock.setVisibility(View.GONE);
        }else{
            mImageXysgLock.setVisibility(View.VISIBLE);
            if("2".equals(bean.getLocktype())){
                mImageXysgLock.setImageResource(R.mipmap.gn_vip_icon);
            }else{
                mImageXysgLock.setImageResource(R.mipmap.gn_suo_icon);
            }
        }
        // xxbb
        bean = LockUtil.checkUnLockStatus("fltz_111");
        if(bean.isUnlock()){
            mImageXxbbLock.setVisibility(View.GONE);
        }else{
            mImageXxbbLock.setVisibility(View.VISIBLE);
            if("2".equals(bean.getLocktype())){
                mImageXxbbLock.setImageResource(R.mipmap.gn_vip_icon);
            }else{
                mImageXxbbLock.setImageResource(R.mipmap.gn_suo_icon);
            }
        }
        // sesx
        bean = LockUtil.checkUnLockStatus("fltz_101");
        if(bean.isUnlock()){
            mImageSesxLock.setVisibility(View.GONE);
        }else{
            mImageSesxLock.setVisibility(View.VISIBLE);
            if("2".equals(bean.getLocktype())){
                mImageSesxLock.setImageResource(R.mipmap.gn_vip_icon);
            }else{
                mImageSesxLock.setImageResource(R.mipmap.gn_suo_icon);
            }
        }
        // jstz
        bean = LockUtil.checkUnLockStatus("jstz");
        if(bean.isUnlock()){
            mImageJstzLock.setVisibility(View.GONE);
        }else{
            mImageJstzLock.setVisibility(View.VISIBLE);
            if("2".equals(bean.getLocktype())){
                mImageJstzLock.setImageResource(R.mipmap.gn_vip_icon);
            }else{
                mImageJstzLock.setImageResource(R.mipmap.gn_suo_icon);
            }
        }
    }

    /**
     * 获取会员信息
     */
    private void getUserVipData() {
        // Posts action getUserVipInfo; an empty reply is ignored, and a network failure changes
        // nothing on screen.
        String url = "https://app.server.example//miniapp/com/vip/vip.ashx";
        HashMap<String, String> params = new HashMap<>();
        params.put("action","getUserVipInfo");
        HttpUtil.getInstance().postFormRequest(mActivity, url, params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {

                if (TextUtils.isEmpty(result)) {
                    return;
                }

                // mGson comes from the base fragment; the empty-string check above comes first.
                com.lz.localgamexhygs.bean.VipInfoBean vipInfoBean = mGson.fromJson(result, com.lz.localgamexhygs.bean.VipInfoBean.class);

                if (vipInfoBean.getStatus() == 0) {
                    String isvip = vipInfoBean.getIsvip();
                    // The VIP flag is saved before resumeLockStatus runs below; the tag icon is
                    // shown whatever the answer, icon_vip_m for "1" and icon_vip_h otherwise.
                    SharedPreferencesUtil.getInstance(mActivity).setIsVip("1".equals(isvip));
                    mImageVipIcon.setVisibility(View.VISIBLE);
                    if("1".equals(isvip)){
                        mImageVipIcon.setImageResource(R.mipmap.icon_vip_m);
                    }else{
                        mImageVipIcon.setImageResource(R.mipmap.icon_vip_h);
                    }
                    // 更新pageStatus
                    resumeLockStatus();

                } else {
                    // A non-zero status hands the raw reply to RequestFailStausUtil and leaves the
                    // tag and lock icons as they were.
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }

            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });

    }

    /**
     * 获取用户数据
     */
    public void getUserData(){

        // Posts action getUserInfo; the head image changes only on status 0 with a non-empty head
        // URL, so otherwise the image already on screen stays.
        String url = "https://app.server.example//webservice/account/UserInfo.ashx";
        HashMap<String, String> params = new HashMap<>();
        params.put("action","getUserInfo");
        HttpUtil.getInstance().postFormRequest(mActivity, url, params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {

                if (TextUtils.isEmpty(result)) {
                    return;
                }
                UserInfoBean userInfoBean = mGson.fromJson(result, UserInfoBean.class);
               if (userInfoBean.getStatus() == 0) {
                    String headurl = userInfoBean.getHeadurl();
                    if(!TextUtils.isEmpty(headurl)){
                        // The head URL comes URL-encoded and is decoded before GlideUtil loads it
                        // as a circular image.
                        GlideUtil.loadCircleBitmap(mActivity,mImageHead, URLDecoder.decode(headurl));

                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }

            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });

    }

    /**
     * In-flight guard for getMrDgData, cleared in both callbacks.
     */
    private boolean mBooleanIsGetDgData;
    /**
     * Raw text of the last story reply; it starts empty, so the first reply is always parsed.
     */
    private String mStringDgData = "";
    /**
     * 获取每日对古
     */
    private void getMrDgData() {

        // A call made while a request is still in flight is dropped rather than queued.
        if(mBooleanIsGetDgData){
            return;
        }

        mBooleanIsGetDgData = true;

        String url = "https://app.server.example//miniapp/xhy/xhy.ashx";
        HashMap<String, String> params = new HashMap<>();
        params.put("action","queryStoryTj");
        HttpUtil.getInstance().postFormRequest(mActivity, url, params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                    // The guard is cleared first, so every return below releases it.
                    mBooleanIsGetDgData = false;

                    if (TextUtils.isEmpty(result)) {
                        return;
                    }

                    // An identical reply skips parsing and redrawing, so the story text does not
                    // flicker on each visit.
                    if (!TextUtils.isEmpty(mStringDgData) && mStringDgData.equals(result)) {
                        return;
                    }

                    // Saved before parsing, so if a failing reply comes back unchanged, the error
                    // handler runs only the first time.
                    mStringDgData = result;
                    XhyListBean xhyListBean = mGson.fromJson(result, XhyListBean.class);

                    if (xhyListBean == null) {
                        return;
                    }

                    if (xhyListBean.getStatus() == 0) {
                        setMrXhyData(xhyListBean);
                    } else {
                        RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                    }

            }

            @Override
            public void requestFailure(Request request, IOException e) {
                mBooleanIsGetDgData = false;
            }
        });

    }

    private void setMrXhyData(XhyListBean xhyListBean) {
        // Uses only the first item. It builds the text as mimian in #b46d3e, a dash in #fdce72,
        // then midi in #ed7b36; mimian "A" and midi "B" give "A—B". The dash is appended even when
        // both parts are empty.
        if (xhyListBean == null) {
            return;
        }

        List<XhyBean> items = xhyListBean.getItems();
        if(items != null && items.size() >0){
            XhyBean xhyBean = items.get(0);
            if (xhyBean == null) {
                return;
            }
            // 设置成词语古文出处
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            String midi = xhyBean.getMidi();
            String mimian = xhyBean.getMimian();

            if(!TextUtils.isEmpty(mimian)){
                String decode = URLDecoder.decode(mimian);
                SpannableStringBuilder spanMimian = new SpannableStringBuilder(decode);
                ForegroundColorSpan colorOne = new ForegroundColorSpan(Color.parseColor("#b46d3e"));
                // SPAN_EXCLUSIVE_INCLUSIVE spans exactly the decoded text, so the color does not
                // leak onto the dash appended after it.
                spanMimian.setSpan(colorOne,0,decode.length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableStringBuilder.append(spanMimian);
            }

            SpannableStringBuilder spanCenter = new SpannableStringBuilder("—");
            ForegroundColorSpan colorOne = new ForegroundColorSpan(Color.parseColor("#fdce72"));
            spanCenter.setSpan(colorOne,0,1,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            spannableStringBuilder.append(spanCenter);
            if(!TextUtils.isEmpty(midi)){
                String decode = URLDecoder.decode(midi);
                SpannableStringBuilder spanMidi = new SpannableStringBuilder(decode);
                ForegroundColorSpan colorTwo = new ForegroundColorSpan(Color.parseColor("#ed7b36"));
                spanMidi.setSpan(colorTwo,0,decode.length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableStringBuilder.append(spanMidi);
            }
            mTextXhy.setText(spannableStringBuilder);

            // With an empty story, the text and the detail click keep whatever an earlier reply
            // set, or no click at all on the first load.
            String story = xhyBean.getStory();
            if(!TextUtils.isEmpty(story)){
                 XhyTextUtil.setDGStoryText(mActivity,mTextStory,URLDecoder.decode(story),21,2,3,13);
                 // The detail page gets this XhyBean under the key "xhybean".
                 mFrameXhyDetail.setOnClickListener(new View.OnClickListener(){

                     @Override
                     public void onClick(View v) {
                         Intent intent = new Intent(mActivity, XhyDetailActivity.class);
                         Bundle bundle = new Bundle();
                         bundle.putSerializable("xhybean",xhyBean);
                         intent.putExtras(bundle);
                         startActivity(intent);
                     }
                 });
            }



        }

    }

    /**
     * Drops the click when mAntiShake.check(v) returns true, then dispatches on the view id; an
     * unknown id does nothing.
     */
    private void onClickView(View v) {

        if (mAntiShake.check(v)) {
            return;
        }

        int viewId = v.getId();
        if(viewId == R.id.ll_more_xhy_story){
           // Switches the host to its MENU_DIANGU tab rather than starting a new activity.
           PageUtils.selectPage(mActivity, IndexActivity.MENU_DIANGU,"");

        }else if(viewId == R.id.fl_cytk){
            // This entry opens GameActivity with classid "10" and TYPE_GAME_JD with no lock check.
            Intent intent = new Intent(mActivity, GameActivity.class);
            intent.putExtra("classid","10");
            intent.putExtra("type",GameActivity.TYPE_GAME_JD);
            mActivity.startActivity(intent);

        }else if(viewId == R.id.ll_more_xhy_fltzy){
            // Opens SelectTiKuActivity with no lock check.
            startActivity(new Intent(mActivity,SelectTiKuActivity.class));

        }else if(viewId == R.id.ll_lswh){
            // LockUtil.unLockScene reports a type to the callback. Types 0 and 2 save the unlock
            // and refresh the icons; type 0 opens the game at once, while type 2 first calls
            // addTili and opens it only on a status 0 reply. Types 1 and 3 only store a runnable
            // on the activity, to run after a VIP purchase, that saves the unlock, hides and
            // empties the float frame, refreshes the icons and opens the game. Any other type does
            // nothing.
            String pageId = "fltz_" + "102";
            LockPointBean bean = LockUtil.checkUnLockStatus(pageId);
            Runnable intoRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(mActivity, GameActivity.class);
                    intent.putExtra("classid","102");
                    intent.putExtra("type",GameActivity.TYPE_GAME_JD);
                    startActivity(intent);
                }
            };
            LockUtil.unLockScene(mActivity, mActivity.getmFrameFloat(), bean, new IUnlockSuccess() {
                @Override
                public void onSuccess(int type) {
                     // Case 0 falls through into case 2's code, so both save the unlock before the
                     // type test decides between opening at once and calling addTili.
                     switch (type){
                         case 0: // 免费
                         case 2: // 广告解锁
                                 // 保存结果吧
                                 SharedPreferencesUtil.getInstance(mActivity).setUnLock(pageId,true);
                                 resumeLockStatus();
                                 if(type == 0){
                                     intoRunnable.run();
                                 }else{
                                     addTili(new ISuccess() {
                                         @Override
                                         public void success() {
                                             intoRunnable.run();
                                         }
                                     });
                                 }

                                 break;
                            case 1:
                            case 3:
                                // 会员、广告+
                                mActivity.setmRunnableAfterBuyVip(new Runnable() {
                                    @Override
                                    public void run() {
                                        SharedPreferencesUtil.getInstance(mActivity).setUnLock(pageId, true);
                                        mActivity.getmFrameFloat().setVisibility(View.GONE);
                                        mActivity.getmFrameFloat().removeAllViews();
                                        resumeLockStatus();
                                        intoRunnable.run();

                                    }
                                });

                                break;
                     }
                }
            });

        }else if(viewId == R.id.ll_xysg){
            // Same unlock flow as the ll_lswh branch, for point fltz_105 and classid "105".
            String pageId = "fltz_" + "105";
            LockPointBean bean = LockUtil.checkUnLockStatus(pageId);
            Runnable intoRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(mActivity, GameActivity.class);
                    intent.putExtra("classid","105");
                    intent.putExtra("type",GameActivity.TYPE_GAME_JD);
                    startActivity(intent);
                }
            };
            LockUtil.unLockScene(mActivity, mActivity.getmFrameFloat(), bean, new IUnlockSuccess() {
                @Override
                public void onSuccess(int type) {
                    switch (type){
                        case 0: // 免费
                        case 2: // 广告解锁
                            // 保存结果吧
                            SharedPreferencesUtil.getInstance(mActivity).setUnLock(pageId,true);
                            resumeLockStatus();
                            if(type == 0){
                                intoRunnable.run();
                            }else{
                                addTili(new ISuccess() {
                                    @Override
                                    public void success() {
                                        intoRunnable.run();
                                    }
                                });
                            }

                            break;
                        case 1:
                        case 3:
                            // 会员、广告+
                            mActivity.setmRunnableAfterBuyVip(new Runnable() {
                                @Override
                                public void run() {
                                    SharedPreferencesUtil.getInstance(mActivity).setUnLock(pageId, true);
                                    mActivity.getmFrameFloat().setVisibility(View.GONE);
                                    mActivity.getmFrameFloat().removeAllViews();
                                    resumeLockStatus();
                                    intoRunnable.run();

                                }
                            });

                            break;
                    }
                }
            });

        }else if(viewId == R.id.ll_xxbb){
            // Same unlock flow as the ll_lswh branch, for point fltz_111 and classid "111".
            String pageId = "fltz_" + "111";
            LockPointBean bean = LockUtil.checkUnLockStatus(pageId);
            Runnable intoRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(mActivity, GameActivity.class);
                    intent.putExtra("classid","111");
                    intent.putExtra("type",GameActivity.TYPE_GAME_JD);
                    startActivity(intent);
                }
            };
            LockUtil.unLockScene(mActivity, mActivity.getmFrameFloat(), bean, new IUnlockSuccess() {
                @Override
                public void onSuccess(int type) {
                    switch (type){
                        case 0: // 免费
                        case 2: // 广告解锁
                            // 保存结果吧
                            SharedPreferencesUtil.getInstance(mActivity).setUnLock(pageId,true);
                            resumeLockStatus();
                            if(type == 0){
                                intoRunnable.run();
                            }else{
                                addTili(new ISuccess() {
                                    @Override
                                    public void success() {
                                        intoRunnable.run();
                                    }
                                });
                            }

                            break;
                        case 1:
                        case 3:
                            // 会员、广告+
                            mActivity.setmRunnableAfterBuyVip(new Runnable() {
                                @Override
                                public void run() {
                                    SharedPreferencesUtil.getInstance(mActivity).setUnLock(pageId, true);
                                    mActivity.getmFrameFloat().setVisibility(View.GONE);
                                    mActivity.getmFrameFloat().removeAllViews();
                                    resumeLockStatus();
                                    intoRunnable.run();

                                }
                            });

                            break;
                    }
                }
            });

        }else if(viewId == R.id.ll_sesx){
            // Same unlock flow as the ll_lswh branch, for point fltz_101 and classid "101".
            String pageId =  "fltz_" + "101";
            LockPointBean bean = LockUtil.checkUnLockStatus(pageId);
            Runnable intoRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(mActivity, GameActivity.class);
                    intent.putExtra("classid","101");
                    intent.putExtra("type",GameActivity.TYPE_GAME_JD);
                    startActivity(intent);
                }
            };
            LockUtil.unLockScene(mActivity, mActivity.getmFrameFloat(), bean, new IUnlockSuccess() {
                @Override
                public void onSuccess(int type) {
                    switch (type){
                        case 0: // 免费
                        case 2: // 广告解锁
                            // 保存结果吧
                            SharedPreferencesUtil.getInstance(mActivity).setUnLock(pageId,true);
                            resumeLockStatus();
                            if(type == 0){
                                intoRunnable.run();
                            }else{
                                addTili(new ISuccess() {
                                    @Override
                                    public void success() {
                                        intoRunnable.run();
                                    }
                                });
                            }

                            break;
                        case 1:
                        case 3:
                            // 会员、广告+
                            mActivity.setmRunnableAfterBuyVip(new Runnable() {
                                @Override
                                public void run() {
                                    SharedPreferencesUtil.getInstance(mActivity).setUnLock(pageId, true);
                                    mActivity.getmFrameFloat().setVisibility(View.GONE);
                                    mActivity.getmFrameFloat().removeAllViews();
                                    resumeLockStatus();
                                    intoRunnable.run();

                                }
                            });

                            break;
                    }
                }
            });

        }else if(viewId == R.id.ll_jstz){
            // Lock point jstz opens JsActivity. Unlike the game entries, type 2 opens it at once
            // without calling addTili, and the post-purchase runnable empties the float frame
            // before saving the unlock.
            String pageId = "jstz";
            LockPointBean bean = LockUtil.checkUnLockStatus(pageId);
            Runnable intoRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent intent  = new Intent(mActivity, JsActivity.class);
                    startActivity(intent);
                }
            };
            LockUtil.unLockScene(mActivity, mActivity.getmFrameFloat(), bean, new IUnlockSuccess() {
                @Override
                public void onSuccess(int type) {
                    switch (type){
                        case 0: // 免费
                        case 2: // 广告解锁
                            // 保存结果吧
                            SharedPreferencesUtil.getInstance(mActivity).setUnLock(pageId,true);
                            resumeLockStatus();
                            intoRunnable.run();
                            break;
                        case 1:
                        case 3:
                            // 会员、广告+
                            mActivity.setmRunnableAfterBuyVip(new Runnable() {
                                @Override
                                public void run() {
                                    mActivity.getmFrameFloat().setVisibility(View.GONE);
                                    mActivity.getmFrameFloat().removeAllViews();
                                    SharedPreferencesUtil.getInstance(mActivity).setUnLock(pageId, true);
                                    resumeLockStatus();
                                    intoRunnable.run();
                                }
                            });

                            break;
                    }
                }
            });

        }else if(viewId == R.id.tv_learn_status){
            // The answer game starts only if a check-in is still open today and the cards have
            // loaded; with no cards the click does nothing and shows no toast.
            if(mBooleanCanDk){
                if (mListDkData != null && mListDkData.size()>0){
                    Intent intent = new Intent(mActivity, GameActivity.class);
                    Bundle bundle = new Bundle();
                    // The whole card list goes through the Bundle as one Serializable, so the list
                    // and its items must be serializable when the intent is built.
                    bundle.putSerializable("items", (Serializable) mListDkData);
                    intent.putExtras(bundle);
                    intent.putExtra("type",GameActivity.TYPE_GAME_DK); // 答题型
                    startActivity(intent);
                }

            }else{
                ToastUtils.showShortToast("请明日再来");
            }


        }else if(viewId == R.id.fl_head){
            // The head frame switches the host to its MENU_MINE tab.
            PageUtils.selectPage(mActivity,IndexActivity.MENU_MINE,"");

        }else if (viewId == R.id.iv_into_vip) {
            // Clearing the pending after-purchase runnable means buying VIP from this button does
            // not replay an unlock or collection action stored by an earlier click.
            mActivity.setmRunnableAfterBuyVip(null);
            ClickBean clickBean = new ClickBean();
            clickBean.setMethod("czVip");
            ClickUtil.click(mActivity,clickBean);
        }

    }

    /**
     * Posts action addTili with mtype "jd" and tl "1", and calls isuccess only on a status 0
     * reply. An empty or unparsable reply does nothing, a non-zero status goes to
     * RequestFailStausUtil, and a network failure shows a toast.
     */
    private void addTili(ISuccess isuccess){

        String url = "https://app.server.example//miniapp/com/tili.ashx";
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "addTili");
        params.put("mtype","jd");
        params.put("tl","1");
        HttpUtil.getInstance().postFormRequest(mActivity, url, params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {

                if (TextUtils.isEmpty(result)) {
                    return;
                }

                TiLiBean tiLiBean = new Gson().fromJson(result, TiLiBean.class);

                if (tiLiBean == null) {
                    return;
                }

                if (tiLiBean.getStatus() == 0) {
                    if(isuccess != null){
                        isuccess.success();
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }
            }

            @Override
            public void requestFailure(Request request, final IOException e) {
                ToastUtils.showShortToast("网络异常，请检查当前网络");
            }
        });

    }
    /**
     * Raw text of the last word-list reply; it starts empty, so the first reply always goes
     * through the full rebuild.
     */
    private String mStringDkString = "";
    /**
     * Skips the call while a request is in flight. An unchanged reply only refreshes the
     * collection marks through forceNotifyListDk. A new status 0 reply with items stops the
     * carousel, marks each item's collection state on a pool thread, then fills the list, notifies
     * the adapter and restarts the carousel on the UI thread.
     */
    private void getDkWordList() {
        if(mBooleanIsGetDkData){
            return;
        }
        mBooleanIsGetDkData = true;
        String url = "https://app.server.example//miniapp/xhy/xhy.ashx";
        HashMap<String, String> params = new HashMap<>();
        params.put("action","queryDkWordList");
        HttpUtil.getInstance().postFormRequest(mActivity, url, params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                mBooleanIsGetDkData = false;
                // 避免重复请求导致闪烁
                if(!TextUtils.isEmpty(mStringDkString) && mStringDkString.equals(result)){
                  // 重新检查收藏状态
                   forceNotifyListDk();// 当数据没变化的时候也要强制刷新
                    return;
                }

                // Saved before the status check, so a later identical reply takes the unchanged
                // path even if this one failed.
                mStringDkString = result;

                 DkWordsListBean dkWordsListBean = mGson.fromJson(result, DkWordsListBean.class);
                if(dkWordsListBean.getStatus() == 0){
                    // 设置数据 重置timer
                    cancelAutoMove();
                    // 需要检查是否收藏
                    final List<DkWordsListBean.ItemsBean> items = dkWordsListBean.getItems();
                    if(items !=null && items.size() >0 ){
                        // The list stays empty from here until the background pass finishes and
                        // addAll runs on the UI thread.
                        mListDkData.clear();
                       // 线程检查是否收藏
                        ThreadPoolUtils.execute(new Runnable() {
                            @Override
                            public void run() {
                                for (DkWordsListBean.ItemsBean bean:items) {
                                    // Each item's flag comes from a DbService lookup by its xhyid;
                                    // the lookups run off the UI thread.
                                    bean.setHasCollection(DbService.getInstance(mActivity).hasCollectXhy(bean.getXhyid()));
                                }
                                // 完成线程检查收藏
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Adding to the list and notifying happen together on the
                                        // UI thread, so the adapter sees the new size in the same
                                        // pass as the refresh.
                                        mListDkData.addAll(items);
                                        mAdapter.notifyDataSetChanged();
                                        // 开始autoMove
                                        startAutoMove();
                                    }
                                });
                            }
                        });

                    }
                }

            }

            @Override
            public void requestFailure(Request request, IOException e) {
                mBooleanIsGetDkData = false;
            }
        });

    }

    private void forceNotifyListDk() {
        // Does nothing with no cards. It first re-reads every card's collection flag on a pool
        // thread, then rebinds the card views that are attached, without notifyDataSetChanged, to
        // avoid the flicker of a full rebuild.
        if(mListDkData != null && mListDkData.size() >0){
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    // 检查收藏
                    for (DkWordsListBean.ItemsBean itemBean:mListDkData) {
                        itemBean.setHasCollection(DbService.getInstance(mActivity).hasCollectXhy(itemBean.getXhyid()));
                    }
                    // 回到主线程更新收藏、
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The loop runs up to the adapter's item count, but getChildAt returns
                            // null past the attached children, and those indexes are skipped.
                            int itemCount = mAdapter.getItemCount();
                            for(int i =0;i<itemCount; i++){
                                View viewChildAt = mRecycler.getChildAt(i);
                                if(viewChildAt != null){
                                    final ImageView imageView = (ImageView) viewChildAt.findViewById(R.id.iv_sc); // 收藏显示
                                    final LinearLayout llSc = (LinearLayout)viewChildAt.findViewById(R.id.ll_sc); // 收藏点击事件
                                    TextView tvMimian = (TextView)  viewChildAt.findViewById(R.id.tv_mimian);
                                    TextView tvMidi = (TextView)  viewChildAt.findViewById(R.id.tv_midi);
                                    TextView tvXuhao = (TextView) viewChildAt.findViewById(R.id.tv_xuhao);
                                    // 注意:获取到的postion不一定正常
                                    int childAdapterPosition = mRecycler.getChildAdapterPosition(viewChildAt);
                                    // 由于返回空的问题，设置个检查
                                    if(tvXuhao == null || tvMimian == null ||
                                            tvMidi == null || llSc == null || imageView == null
                                            || childAdapterPosition <0 ||  childAdapterPosition >= mListDkData.size() ){
                                        // A child with a missing view, or whose adapter position
                                        // is outside the list, is left as it is rather than bound
                                        // to a wrong item.
                                        continue;
                                    }
                                    // 获取itemBean
                                    final DkWordsListBean.ItemsBean itemsBean = mListDkData.get(childAdapterPosition);
                                    if(itemsBean == null){
                                        continue;
                                    }

                                    String mimian = itemsBean.getMimian();
                                    tvMimian.setText(TextUtils.isEmpty(mimian) ? "" : URLDecoder.decode(mimian));
                                    String midi = itemsBean.getMidi();
                                    // The dash is drawn in #fdce72 before the decoded midi,
                                    // matching the daily-story styling.
                                    tvMidi.setText(Html.fromHtml("<font color=#fdce72>—</font>"+(TextUtils.isEmpty(midi) ? "" : URLDecoder.decode(midi))));
                                    // Shows a one-based position over the list size: the child at
                                    // adapter position 2 of 5 cards reads "3/5", with the 3 in
                                    // #ed7b36.
                                    tvXuhao.setText(Html.fromHtml("<font color=#ed7b36>"+ (childAdapterPosition +1) +"</font>/"+mListDkData.size()));
                                    if(itemsBean.isHasCollection()){
                                        imageView.setImageResource(R.mipmap.index_ysc);
                                    }else{
                                        imageView.setImageResource(R.mipmap.index_wsc);
                                    }
                                    // The collection toggle runs on a pool thread and flips the
                                    // same item object held in mListDkData, so the next rebind
                                    // shows the new state.
                                    llSc.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // 线程添加收藏
                                            ThreadPoolUtils.execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (itemsBean != null) {
                                                        // Removal always clears the flag and turns the icon
                                                        // to index_wsc on the UI thread.
                                                        if (itemsBean.isHasCollection()) { // 移除收藏
                                                            CollectionUtils.getInstance().removeCollect(mActivity, itemsBean.getXhyid());
                                                            itemsBean.setHasCollection(false);
                                                            if(imageView != null){
                                                                mActivity.runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        imageView.setImageResource(R.mipmap.index_wsc);
                                                                    }
                                                                });
                                                            }

                                                        } else {
                                                            // 添加收藏
                                                            boolean added = CollectionUtils.getInstance().addCollect(mActivity,itemsBean);
                                                            if(added){
                                                                itemsBean.setHasCollection(true);
                                                            }else{
                                                                mActivity.setmRunnableAfterBuyVip(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        if(llSc != null){
                                                                            // performClick reruns this same listener, so the add
                                                                            // is tried again once the purchase has gone through.
                                                                            llSc.performClick();
                                                                        }
                                                                    }
                                                                });
                                                            }

                                                            if(added && imageView != null){
                                                                mActivity.runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        imageView.setImageResource(R.mipmap.index_ysc);
                                                                    }
                                                                });

                                                            }
                                                        }

                                                    }
                                                }
                                            });

                                        }
                                    });

                                }
                            }

                        }
                    });

                }
            });

        }

    }

    /**
     * Does nothing without a handler. Removing the pending post before posting again means
     * repeated starts, from each finger lift or data load, leave one pending advance rather than
     * several stacked ones; the first advance comes after mIntChangeDkCardDelayTime.
     */
    private void startAutoMove() {
        if(mHandler == null){
            return;
        }

        if(mRunnableMove == null){
            mRunnableMove = new Runnable(){

                @Override
                public void run() {
                    // The runnable stops reposting itself once the list is empty, so clearing the
                    // cards also ends the loop.
                    if(mListDkData != null && mListDkData.size() >0){
                        // The next card wraps to the start. With 5 cards and position 4, nextPosition becomes
                        // 5, which is not less than the size, so the carousel goes back to 0.
                        int nextPosition = mIntDkCardPosition + 1;
                        if(nextPosition >= mListDkData.size()){
                            nextPosition = 0;
                        }

                        // Saved before scrolling, so a touch during the smooth scroll does not
                        // lose the new index.
                        mIntDkCardPosition = nextPosition;

                        mRecycler.smoothScrollToPosition(nextPosition);

                        // 循环播放
                        mHandler.postDelayed(this,mIntChangeDkCardDelayTime);
                    }
                }
            };
        }

        mHandler.removeCallbacks(mRunnableMove);

        mHandler.postDelayed(mRunnableMove,mIntChangeDkCardDelayTime);

    }

    /**
     * Removes only the pending post; the runnable is kept for the next start, and the call does
     * nothing if the carousel was never started.
     */
    private void cancelAutoMove() {
        if(mHandler != null && mRunnableMove != null){
            mHandler.removeCallbacks(mRunnableMove);
        }
    }

    /**
     * Built as a field initializer, so it already exists when initView attaches it to the views;
     * every click is forwarded to onClickView.
     */
    private CustClickListener mCustClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onClickView(v);
        }
    };


}
