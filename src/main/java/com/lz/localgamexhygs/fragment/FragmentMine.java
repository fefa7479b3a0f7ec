/*
 * Drives the "mine" page of the home screen: it sizes views from the screen width, switches
 * between a logged-in and a logged-out layout, and fills in counts, level and profile data.
 * initView must run first, because it binds the view fields that the later methods use and
 * installs the scroll fade. onPageVisible then reads the login flag in shared preferences. If it
 * is set, the page requests VIP info and the profile from the server; otherwise it resets the page
 * to its logged-out look. Counts come from the local database on a worker thread and are posted
 * back to the UI thread. Clicks route through one switch: login goes through the WeChat SDK with a
 * callback held by the index activity, and logout resets the same views the logged-out branch
 * sets.
 */
package com.lz.localgamexhygs.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.localgamexhygs.R;
import com.lz.localgamexhygs.activity.AboutUsActivity;
import com.lz.localgamexhygs.activity.AccountActivity;
import com.lz.localgamexhygs.activity.ActivityShare;
import com.lz.localgamexhygs.activity.IndexActivity;
import com.lz.localgamexhygs.activity.MyCollectionActivity;
import com.lz.localgamexhygs.activity.MyStudyActivity;
import com.lz.localgamexhygs.bean.ClickBean;
import com.lz.localgamexhygs.bean.UserAccountBean;
import com.lz.localgamexhygs.bean.UserInfoBean;
import com.lz.localgamexhygs.bean.VipInfoBean;
import com.lz.localgamexhygs.interfac.IOnSuccess;
import com.lz.localgamexhygs.interfac.IOnWxLoginOrBind;
import com.lz.localgamexhygs.utils.AppManager;
import com.lz.localgamexhygs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexhygs.utils.ClickUtil;
import com.lz.localgamexhygs.utils.GlideUtils.GlideUtil;
import com.lz.localgamexhygs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamexhygs.utils.JsonUtil;
import com.lz.localgamexhygs.utils.LayoutParamsUtil;
import com.lz.localgamexhygs.utils.RequestFailStausUtil;
import com.lz.localgamexhygs.utils.ScreenUtils;
import com.lz.localgamexhygs.utils.ThreadPoolUtils;
import com.lz.localgamexhygs.utils.ToastUtils;
import com.lz.localgamexhygs.utils.db.DbService;
import com.lz.localgamexhygs.view.MyScrollViewWithListener;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页-我的-模块
 */
public class FragmentMine extends BaseLazyFragment implements View.OnClickListener {
    private ImageView mImageHead;
    private ImageView mImageTopBg;
    private FrameLayout mFrameHead;
    private ImageView mImageCheck;
    /**
     * Screen width in pixels. Every size and margin on this page is this width times a design
     * ratio over 750 or 375.
     */
    private int mIntScreenWidth;
    private LinearLayout mLinearAgreeYinsiXieyi;
    /**
     * Whether the agreement box is ticked. Login is refused while this is false, and it is reset
     * to false whenever the logged-out layout is applied.
     */
    private boolean mBooleanIsCheckBox;
    private TextView mTextScCnts;
    private TextView mTextLearnCnts;
    private TextView mTextLogOut;
    private LinearLayout mLinearGeRenZiLiao;
    private TextView mTextFltzNum;
    private TextView mTextJsBest;
    private TextView mTextLoginTextAndNickName;
    private ImageView mImageVipIcon;
    private TextView mTextVipInfo;
    private MyScrollViewWithListener mScrollView;
    /**
     * Height of the root layout, captured once after the first layout pass. It stays 0 until then,
     * and the scroll listener ignores scrolls while it is 0.
     */
    private int mIntRootPageHeight;
    /**
     * Height of the scrolling content, captured once the same way. Its difference from the root
     * height is the distance the page can actually scroll.
     */
    private int mIntScrollPageHeight;
    /**
     * Set while the level request is in flight, so a repeated visit does not start a second one.
     * It is cleared in both callbacks.
     */
    private boolean mBooleanIsLoadingLj;
    /**
     * Set while the logout request is in flight, so repeated taps send only one request.
     */
    private boolean mBooleanIsLogout;

    /**
     * Refreshes the whole page: counts and level are reloaded on every call, then the login flag
     * picks one of two layouts. The logged-out branch also resets the head image, name text, VIP
     * text and agreement tick, so a profile from an earlier session is not left on screen.
     */
    @Override
    protected void onPageVisible() {
        // 进入我的界面, 检查一下版本
        if (mActivity.isCanVercheck()) {
            mActivity.versionCheck();
        }

        //查询学习的数量以及收藏的数量
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Both counts are read on a pool thread because they query the database. Any
                // exception is printed, and the old count texts stay as they were.
                try {
                    final int xxCnts = DbService.getInstance(mActivity).queryAllDataCount();
                    final int scCnts = DbService.getInstance(mActivity).queryCollectXhyCnt();
                    // Views may only be touched on the UI thread, so the results are posted back
                    // there.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTextLearnCnts.setText(xxCnts + "");
                            mTextScCnts.setText(scCnts + "");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        //从服务器查询等级信息
        queryUserLevelLj();

        if (SharedPreferencesUtil.getInstance(mActivity).getIsWxLogin()) {// 已登录
            // The logged-in layout pulls the background up by 145/750 of the width instead of
            // 90/750. At 1080 px wide that is -208 px versus -129 px.
            LayoutParamsUtil.setFrameLayoutParams(mImageTopBg, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, new int[]{0, -(mIntScreenWidth * 145 / 750), 0, 0});// 设置背景距离顶部不同的距离
            mFrameHead.setBackgroundResource(R.drawable.oval_head_bg_has_login);
            // 其他相关控件
            mLinearAgreeYinsiXieyi.setVisibility(View.GONE);
            mLinearGeRenZiLiao.setVisibility(View.VISIBLE);
            mTextLogOut.setVisibility(View.VISIBLE);
            //查询vip相关信息
            getUserVipData();
            // VIP info and the profile are fetched after the views are switched, so the server
            // replies overwrite what is shown. On failure, whatever the views held before stays.
            getUserData();
        } else {
            LayoutParamsUtil.setFrameLayoutParams(mImageTopBg, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, new int[]{0, -(mIntScreenWidth * 90 / 750), 0, 0});// 设置背景距离顶部不同的距离
            mImageHead.setImageResource(R.mipmap.tx_mr);
            mFrameHead.setBackgroundResource(R.drawable.oval_head_bg_not_login);
            mTextLoginTextAndNickName.setText("立即登录");
            // 其他相关控件
            mLinearAgreeYinsiXieyi.setVisibility(View.VISIBLE);
            mTextVipInfo.setText("升级尊享专属权益");
            mImageVipIcon.setVisibility(View.GONE);
            mLinearGeRenZiLiao.setVisibility(View.GONE);
            mTextLogOut.setVisibility(View.GONE);
            mImageCheck.setImageResource(R.mipmap.wxz_icon_az);
            // Because the tick is cleared here, a logged-out user must tick the agreement again
            // after each visit before logging in.
            mBooleanIsCheckBox = false;
        }
    }

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_mine;
    }

    /**
     * Binds the view fields, applies screen-width-based sizes, wires the click listeners and
     * installs the scroll fade. It must run before onPageVisible or onClick use any field.
     */
    @Override
    protected void initView(View mRootView) {
        mIntScreenWidth = ScreenUtils.getScreenWidth(mActivity);
        // 顶部背景图控件
        mImageTopBg = mRootView.findViewById(R.id.iv_top_bg);
        FrameLayout.LayoutParams imageTopBgLp = (FrameLayout.LayoutParams) mImageTopBg.getLayoutParams();
        // Height is width*700/750, and the fade below also uses this value. At 1080 px wide that
        // is 1008 px, and the top margin set next is -129 px.
        final int topBgHeight = imageTopBgLp.height = mIntScreenWidth * 700 / 750;// 高宽比为700/750
        imageTopBgLp.topMargin = -(mIntScreenWidth * 90 / 750);
        mImageTopBg.setLayoutParams(imageTopBgLp);
        // vip相关提示
        mTextVipInfo = mRootView.findViewById(R.id.tv_vip_info);
        LayoutParamsUtil.setFrameLayoutParams(mTextVipInfo, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, new int[]{0, 0, mIntScreenWidth * 64 / 375, mIntScreenWidth * 31 / 375});
        // 滚动背景图占位imageview
        final int scrollBgExtraH = mIntScreenWidth * 158 / 750;// 高宽比为158/750
        // Each of the five placeholder images gets the same height of width*158/750, which is 227
        // px at 1080 px wide.
        ImageView imagePlace1 = mRootView.findViewById(R.id.iv_top_bg_scroll_extra1);
        LinearLayout.LayoutParams imagePlace1Lp = (LinearLayout.LayoutParams) imagePlace1.getLayoutParams();
        imagePlace1Lp.height = scrollBgExtraH;
        imagePlace1.setLayoutParams(imagePlace1Lp);

        ImageView imagePlace2 = mRootView.findViewById(R.id.iv_top_bg_scroll_extra2);
        LinearLayout.LayoutParams imagePlace2Lp = (LinearLayout.LayoutParams) imagePlace2.getLayoutParams();
        imagePlace2Lp.height = scrollBgExtraH;
        imagePlace2.setLayoutParams(imagePlace2Lp);

        ImageView imagePlace3 = mRootView.findViewById(R.id.iv_top_bg_scroll_extra3);
        LinearLayout.LayoutParams imagePlace3Lp = (LinearLayout.LayoutParams) imagePlace3.getLayoutParams();
        imagePlace3Lp.height = scrollBgExtraH;
        imagePlace3.setLayoutParams(imagePlace3Lp);

        ImageView imagePlace4 = mRootView.findViewById(R.id.iv_top_bg_scroll_extra4);
        LinearLayout.LayoutParams imagePlace4Lp = (LinearLayout.LayoutParams) imagePlace4.getLayoutParams();
        imagePlace4Lp.height = scrollBgExtraH;
        imagePlace4.setLayoutParams(imagePlace4Lp);

        ImageView imagePlace5 = mRootView.findViewById(R.id.iv_top_bg_scroll_extra5);
        LinearLayout.LayoutParams imagePlace5Lp = (LinearLayout.LayoutParams) imagePlace5.getLayoutParams();
        imagePlace5Lp.height = scrollBgExtraH;
        imagePlace5.setLayoutParams(imagePlace5Lp);

        LinearLayout llAllIvTopScrollBg = mRootView.findViewById(R.id.ll_top_scroll_bg_extra);
        LinearLayout.LayoutParams llAllIvTopScrollBgLp = (LinearLayout.LayoutParams) llAllIvTopScrollBg.getLayoutParams();
        // The negative top margin equals the combined height of the five placeholders (-1135 px at
        // 1080 px wide), which lifts the strip by that amount.
        llAllIvTopScrollBgLp.topMargin = scrollBgExtraH * -5;
        llAllIvTopScrollBg.setLayoutParams(llAllIvTopScrollBgLp);
        // 头像相关
        mFrameHead = mRootView.findViewById(R.id.fl_head);
        // The head frame is 79/375 of the width on each side, and the image inside is smaller at
        // 73/375, so part of the frame's background shows around it.
        LayoutParamsUtil.setFrameLayoutParams(mFrameHead, mIntScreenWidth * 79 / 375, mIntScreenWidth * 79 / 375, new int[]{0, mIntScreenWidth * 80 / 375, 0, 0});
        mFrameHead.setOnClickListener(this);
        mImageHead = mRootView.findViewById(R.id.iv_head);
        LayoutParamsUtil.setFrameLayoutParams(mImageHead, mIntScreenWidth * 73 / 375, mIntScreenWidth * 73 / 375, null);
        // vip等级标志
        mImageVipIcon = mRootView.findViewById(R.id.iv_vip_tag_icon);
        //登录时文本提示, 登录时昵称显示
        mTextLoginTextAndNickName = mRootView.findViewById(R.id.tv_login_text_and_nickname);
        LayoutParamsUtil.setFrameLayoutParams(mTextLoginTextAndNickName, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, new int[]{0, mIntScreenWidth * 168 / 375, 0, 0});
        mTextLoginTextAndNickName.setOnClickListener(this);
        // 同意用户协议及隐私政策
        mLinearAgreeYinsiXieyi = mRootView.findViewById(R.id.ll_yonghuxieyi_yinsizhengce);
        LayoutParamsUtil.setFrameLayoutParams(mLinearAgreeYinsiXieyi, FrameLayout.LayoutParams.MATCH_PARENT, mIntScreenWidth * 40 / 375, new int[]{0, mIntScreenWidth * 190 / 375, 0, 0});
        mImageCheck = mRootView.findViewById(R.id.iv_check_box);
        mImageCheck.setImageResource(R.mipmap.wxz_icon_az);
        // Starts unticked. The login path checks this flag before contacting the SDK.
        mBooleanIsCheckBox = false;
        mImageCheck.setOnClickListener(this);
        TextView textYinSi = mRootView.findViewById(R.id.tv_yinsi);
        textYinSi.setOnClickListener(this);
        TextView textXieYi = mRootView.findViewById(R.id.tv_xieyi);
        textXieYi.setOnClickListener(this);
        // 进入vip专属区域区块标识
        View viewClickIntoVipArea = mRootView.findViewById(R.id.view_click_into_vip_area);
        LayoutParamsUtil.setFrameLayoutParams(viewClickIntoVipArea, FrameLayout.LayoutParams.MATCH_PARENT, mIntScreenWidth * 62 / 375, new int[]{0, 0, 0, mIntScreenWidth * 10 / 375});
        viewClickIntoVipArea.setOnClickListener(this);
        // 收藏和学习的数量
        mTextScCnts = mRootView.findViewById(R.id.tv_sc_cnt);
        mTextLearnCnts = mRootView.findViewById(R.id.tv_learn_cnt);
        FrameLayout flSc = mRootView.findViewById(R.id.fl_sc);
        flSc.setOnClickListener(this);
        FrameLayout flStudy = mRootView.findViewById(R.id.fl_study);
        flStudy.setOnClickListener(this);
        // 隐私条款及用户协议
        LinearLayout llYhxy = mRootView.findViewById(R.id.ll_yhxy);
        LinearLayout llYszc = mRootView.findViewById(R.id.ll_yszc);
        llYhxy.setOnClickListener(this);
        llYszc.setOnClickListener(this);
        // 关于我们
        LinearLayout llAboutUs = mRootView.findViewById(R.id.ll_about_us);
        llAboutUs.setOnClickListener(this);
        // 等级数值以及最佳等级名称
        mTextFltzNum = mRootView.findViewById(R.id.tv_fltz_num);
        mTextJsBest = mRootView.findViewById(R.id.tv_js_best);
        // 登录后的个人资料标识
        mLinearGeRenZiLiao = mRootView.findViewById(R.id.ll_gerenziliao);
        mLinearGeRenZiLiao.setOnClickListener(this);
        // 注销标识
        mTextLogOut = mRootView.findViewById(R.id.tv_logout);
        mTextLogOut.setOnClickListener(this);
        // 自定义滑动view
        mScrollView = mRootView.findViewById(R.id.scrollview);
        // 橡皮筋效果
        OverScrollDecoratorHelper.setUpOverScroll(mScrollView);

        // 标题栏
        final FrameLayout flMine = mRootView.findViewById(R.id.fl_mine);
        // Title bar height is 80/375 of the width. Its background and title start fully
        // transparent and fade in as the page scrolls.
        final int flMineHeight = mIntScreenWidth * 80 / 375;
        FrameLayout.LayoutParams flMineLp = (FrameLayout.LayoutParams) flMine.getLayoutParams();
        flMineLp.height = flMineHeight;
        flMine.setLayoutParams(flMineLp);

        final TextView tvMine = mRootView.findViewById(R.id.tv_mine);
        FrameLayout.LayoutParams tvMineLp = (FrameLayout.LayoutParams) tvMine.getLayoutParams();
        tvMineLp.bottomMargin = mIntScreenWidth * 15 / 375;
        tvMine.setLayoutParams(tvMineLp);

        ImageView ivShare = mRootView.findViewById(R.id.iv_share);
        FrameLayout.LayoutParams ivShareLp = (FrameLayout.LayoutParams) ivShare.getLayoutParams();
        ivShareLp.bottomMargin = mIntScreenWidth * 10 / 375;
        ivShareLp.width = mIntScreenWidth * 75 / 375;
        ivShareLp.height = mIntScreenWidth * 35 / 375;
        ivShare.setLayoutParams(ivShareLp);
        ivShare.setOnClickListener(this);

        final View viewMineBg = mRootView.findViewById(R.id.view_mine_bg);

        viewMineBg.setAlpha(0f);
        tvMine.setAlpha(0f);

        // minH is the least scroll range worth fading over. maxH caps the fade distance at 20% of
        // the top background height, which is 201 px when that height is 1008 px.
        final int minH = ScreenUtils.dp2px(mActivity, 10);
        final int maxH = (int) (topBgHeight * 0.2f);

        mScrollView.setOnScrollListener(new MyScrollViewWithListener.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // Both heights are set by the layout listeners below; until both have run, the
                // fade does nothing.
                if (mIntRootPageHeight <= 0 || mIntScrollPageHeight <= 0) {
                    return;
                }

                if (mIntScrollPageHeight - mIntRootPageHeight < minH) {// 滑动的距离太小, 不处理
                    return;
                }

                // The fade distance is the smaller of maxH and the real scroll range. For example,
                // with maxH 201 and a range of 150, h is 150, so full opacity is reached at
                // scrollY 150.
                int h = maxH <= mIntScrollPageHeight - mIntRootPageHeight ? maxH : (mIntScrollPageHeight - mIntRootPageHeight);
                if (scrollY <= 0) {
                    viewMineBg.setAlpha(0f);
                    tvMine.setAlpha(0f);
                } else if (scrollY >= h) {
                    viewMineBg.setAlpha(1f);
                    tvMine.setAlpha(1f);
                } else {
                    // scrollY is below h and above 0 here, so alpha stays within 0 to 1.
                    float alpha = scrollY * 1.0f / h;
                    viewMineBg.setAlpha(alpha);
                    tvMine.setAlpha(alpha);
                }
            }
        });

        // 获取root页面的高度
        final RelativeLayout rlRoot = mRootView.findViewById(R.id.rl_root);
        rlRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on the first layout, so the height is taken once and
                // is not updated if the layout later changes size.
                rlRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mIntRootPageHeight = rlRoot.getHeight();
            }
        });

        // 获取滚动页面的高度
        final LinearLayout llScrollPage = mRootView.findViewById(R.id.ll_scrollpage);
        // Same one-shot capture for the scrolling content. If the content grows later, the stored
        // height keeps its first value.
        llScrollPage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                llScrollPage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mIntScrollPageHeight = llScrollPage.getHeight();
            }
        });
    }

    /**
     * vip相关信息
     */
    private void getUserVipData() {
        // Posts action getUserVipInfo as a form to the VIP endpoint. On status 0 it stores the VIP
        // flag and shows the VIP icon, choosing the icon image and the text by whether isvip
        // equals "1".
        String methodUrl = "/miniapp/com/vip/vip.ashx";
        String requestUrl = "https://service.example/" + methodUrl;
        // 请求参数
        HashMap<String, String> parmMap = new HashMap<>();
        parmMap.put("action", "getUserVipInfo");
        HttpUtil.getInstance().postFormRequest(mActivity, requestUrl, parmMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // An empty reply leaves the VIP views untouched. A network failure does the same,
                // because requestFailure does nothing.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                VipInfoBean bean = mGson.fromJson(result, VipInfoBean.class);
                if (bean.getStatus() == 0) {
                    String isVip = bean.getIsvip();
                    // The stored flag is true only for the exact string "1"; null, "0" or any
                    // other value count as not VIP.
                    SharedPreferencesUtil.getInstance(mActivity).setIsVip("1".equals(isVip));
                    mImageVipIcon.setVisibility(View.VISIBLE);
                    if ("1".equals(isVip)) {
                        mImageVipIcon.setImageResource(R.mipmap.icon_vip_m);
                        String endTime = bean.getExpire_date();
                        mTextVipInfo.setText("到期时间 | " + endTime);
                    } else {
                        mImageVipIcon.setImageResource(R.mipmap.icon_vip_h);
                        mTextVipInfo.setText("升级尊享专属权益");
                    }
                } else {
                    // A non-zero status hands the raw reply to the shared error handler instead of
                    // changing the views.
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }

            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });

    }

    /**
     * 查询自己的账户
     */
    public void getUserData() {
        // Posts action getUserInfo to the account endpoint and fills the head image and nickname
        // from the reply. A non-zero status goes to the shared error handler.
        String methodUrl = "/webservice/account/UserInfo.ashx";
        String requestUrl = "https://service.example/" + methodUrl;
        // 请求参数
        HashMap<String, String> parmMap = new HashMap<>();
        parmMap.put("action", "getUserInfo");
        HttpUtil.getInstance().postFormRequest(mActivity, requestUrl, parmMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                UserInfoBean bean = mGson.fromJson(result, UserInfoBean.class);
                if (bean.getStatus() == 0) {
                    // 设置头像
                    String headUrl = bean.getHeadurl();
                    // An empty head URL keeps the current image. That image is the default only if
                    // the logged-out layout set it earlier.
                    if (!TextUtils.isEmpty(headUrl)) {
                        // 服务器传过来的是url编码的地址, 用的时候需要解码
                        GlideUtil.loadCircleBitmap(mActivity, mImageHead, URLDecoder.decode(headUrl));
                    }

                    String nickname = bean.getNickname();
                    if (!TextUtils.isEmpty(nickname)) {
                        // The nickname is first URL-decoded, then any backslash-u escapes left in
                        // it are turned into characters. An empty nickname leaves the current
                        // text, which after a fresh login is the empty string set by the login
                        // callback.
                        mTextLoginTextAndNickName.setText(unicodeToString(URLDecoder.decode(nickname)));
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
     * unicode to string
     */
    private String unicodeToString(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        Pattern pattern = Pattern.compile("(\\\\u(\\p{XDigit}{2,4}))");
        Matcher matcher = pattern.matcher(str);
        char ch;
        while (matcher.find()) {
            ch = (char) Integer.parseInt(matcher.group(2), 16);
            str = str.replace(matcher.group(1), ch + "");
        }
        return str;
    }

    @Override
    public void onClick(View v) {
        // Clicks rejected by the anti-shake check are dropped, including clicks fired through
        // performClick.
        if (mAntiShake.check(v)) {
            return;
        }
        switch (v.getId()) {
            // Both agreement views build a ClickBean with method WebViewWithoutParams and a JSON
            // config holding the asset page URL, then hand it to ClickUtil. The privacy cases
            // below do the same with a different page.
            case R.id.tv_xieyi://用户协议
            case R.id.ll_yhxy:
                try {
                    ClickBean clickBean = new ClickBean();
                    JSONObject obj = new JSONObject();
                    clickBean.setMethod("WebViewWithoutParams");
                    obj.put("url", "file:///android_asset/yonghuxieyi.html");
                    clickBean.setConfig(obj.toString());
                    ClickUtil.click(mActivity, clickBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_yinsi:// 隐私政策
            case R.id.ll_yszc:
                try {
                    ClickBean clickBean = new ClickBean();
                    JSONObject obj = new JSONObject();
                    clickBean.setMethod("WebViewWithoutParams");
                    obj.put("url", "file:///android_asset/yinsizhengce.html");
                    clickBean.setConfig(obj.toString());
                    ClickUtil.click(mActivity, clickBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // The tick image and the flag are toggled together, so the icon matches
            // mBooleanIsCheckBox.
            case R.id.iv_check_box://勾选
                if (mBooleanIsCheckBox) {
                    mImageCheck.setImageResource(R.mipmap.wxz_icon_az);
                } else {
                    mImageCheck.setImageResource(R.mipmap.xz_icon);
                }
                mBooleanIsCheckBox = !mBooleanIsCheckBox;
                break;
            case R.id.iv_share://分享
                Intent shareIntent = new Intent(mActivity, ActivityShare.class);
                shareIntent.putExtra("shareInfo", mActivity.getmStringShareInfo());
                startActivity(shareIntent);
                // An enter animation of 0 means the share screen opens without one, while the
                // current screen leaves with bottom_silent.
                mActivity.overridePendingTransition(0, R.anim.bottom_silent);
                break;
            case R.id.fl_head:// 点击登录（头像）
            case R.id.tv_login_text_and_nickname:// 立即登录（文本）/昵称
                // Once logged in, the head and name act as a shortcut to the profile screen by
                // reusing the profile row's click path.
                if (SharedPreferencesUtil.getInstance(mActivity).getIsWxLogin()) {// 已登录
                    mLinearGeRenZiLiao.performClick();// 进入资料设置界面
                    return;
                }

                // Login is blocked until the agreement box is ticked.
                if (!mBooleanIsCheckBox) {
                    ToastUtils.showShortToast(mActivity, "请先勾选同意用户协议与隐私政策");
                    return;
                }

                // 没有登陆，弹出登录窗口--跳转微信登陆
                IWXAPI wxapi = WXAPIFactory.createWXAPI(mActivity, "YOUR_WX_APP_ID", false);// APP_ID 替换为你的应用从官方网站申请到的合法appid
                wxapi.registerApp("YOUR_WX_APP_ID");
                // Without the WeChat client installed, only a toast is shown and no request is
                // sent.
                if (wxapi.isWXAppInstalled()) {
                    // The result callback is registered on the index activity found through
                    // AppManager. If that activity is not found, the authorization request is
                    // still sent, but this page gets no callback.
                    IndexActivity indexActivity = (IndexActivity) AppManager.getInstance().getActivity(IndexActivity.class);
                    if (indexActivity != null) {
                        indexActivity.setiOnWxLoginOrBind(new IOnWxLoginOrBind() {
                            @Override
                            public void onBindOrLoginResult(UserAccountBean bean) {
                                // On a result, the callback saves the login flag and applies the
                                // logged-in layout. It clears the name text until getUserData
                                // fills in the nickname.
                                SharedPreferencesUtil.getInstance(mActivity).setIsWxLogin(true);
                                LayoutParamsUtil.setFrameLayoutParams(mImageTopBg, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, new int[]{0, -(mIntScreenWidth * 145 / 750), 0, 0});// 设置背景距离顶部不同的距离
                                mFrameHead.setBackgroundResource(R.drawable.oval_head_bg_has_login);
                                // 其他相关控件
                                mTextLoginTextAndNickName.setText("");
                                mLinearAgreeYinsiXieyi.setVisibility(View.GONE);
                                mLinearGeRenZiLiao.setVisibility(View.VISIBLE);
                                mTextLogOut.setVisibility(View.VISIBLE);

                                //查询vip相关信息
                                getUserVipData();
                                getUserData();
                            }
                        });
                    }
                    // The authorization request asks for scope snsapi_userinfo with a fixed state
                    // string. sendReq only starts the flow; this page learns the outcome through
                    // the callback above.
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_login";
                    wxapi.sendReq(req);
                } else {
                    ToastUtils.showShortToast(mActivity, "您的设备未安装微信客户端");
                }
                break;
            case R.id.tv_logout://注销
                // The UI is reset only after the server confirms logout with status 0. The steps
                // mirror the logged-out branch of onPageVisible, then clear the login flag and
                // scroll back to the top.
                logout(new IOnSuccess() {
                    @Override
                    public void onSuccess() {
                        LayoutParamsUtil.setFrameLayoutParams(mImageTopBg, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, new int[]{0, -(mIntScreenWidth * 90 / 750), 0, 0});// 设置背景距离顶部不同的距离
                        mImageHead.setImageResource(R.mipmap.tx_mr);
                        mFrameHead.setBackgroundResource(R.drawable.oval_head_bg_not_login);
                        mTextLoginTextAndNickName.setText("立即登录");
                        // 其他相关控件
                        mLinearAgreeYinsiXieyi.setVisibility(View.VISIBLE);
                        mTextVipInfo.setText("升级尊享专属权益");
                        mImageVipIcon.setVisibility(View.GONE);
                        mLinearGeRenZiLiao.setVisibility(View.GONE);
                        mTextLogOut.setVisibility(View.GONE);
                        mImageCheck.setImageResource(R.mipmap.wxz_icon_az);
                        mBooleanIsCheckBox = false;
                        SharedPreferencesUtil.getInstance(mActivity).setIsWxLogin(false);
                        mScrollView.setScrollY(0);
                    }
                });
                break;
            case R.id.ll_gerenziliao:// 个人资料
                if (SharedPreferencesUtil.getInstance(mActivity).getIsWxLogin()) {// 登录状态才能进入
                    // Opens the account screen for a result with request code 10000, and only
                    // while the login flag is set.
                    startActivityForResult(new Intent(mActivity, AccountActivity.class), 10000);
                }
                break;
            case R.id.view_click_into_vip_area://进入vip专属区域
                // 清除vip购买之后的动作
                mActivity.setmRunnableAfterBuyVip(null);
                // 点击跳转到升级vip区域
                ClickBean clickBean = new ClickBean();
                // Any action stored to run after a VIP purchase is cleared first, then a ClickBean
                // with method czVip is dispatched through ClickUtil.
                clickBean.setMethod("czVip");
                ClickUtil.click(mActivity, clickBean);
                break;
            case R.id.fl_sc://收藏
                // The collection, study and about rows each open their activity with no extras.
                Intent intentSc = new Intent(mActivity, MyCollectionActivity.class);
                startActivity(intentSc);
                break;
            case R.id.fl_study://学习--已学
                Intent intentXx = new Intent(mActivity, MyStudyActivity.class);
                startActivity(intentXx);
                break;
            case R.id.ll_about_us://关于我们
                Intent intentAbout = new Intent(mActivity, AboutUsActivity.class);
                startActivity(intentAbout);
                break;
        }
    }

    /**
     * 查询等级数值以及最佳等级名称
     */
    private void queryUserLevelLj() {
        // Skips the request while one is in flight; the flag is cleared in both callbacks.
        if (mBooleanIsLoadingLj) {
            return;
        }
        mBooleanIsLoadingLj = true;
        String methodUrl = "/miniapp/xhy/xhy.ashx";
        String requestUrl = "https://service.example/" + methodUrl;
        // 请求参数
        HashMap<String, String> parmMap = new HashMap<>();
        parmMap.put("action", "queryUserLevelLj");
        HttpUtil.getInstance().postFormRequest(mActivity, requestUrl, parmMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                mBooleanIsLoadingLj = false;
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                JSONObject jsonObject = new JSONObject(result);
                // A missing status reads as -1 and goes to the shared error handler.
                int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                if (status == 0) {
                    int cyLevel = 0;
                    int jdLevel = 0;
                    String jsLevel = "";
                    // Empty or missing level fields count as 0. For example, cylevel "3" with
                    // jdlevel absent shows 3, and with jdlevel "5" it shows 8.
                    String cyLevelStr = JsonUtil.getStringInJson(jsonObject, "cylevel", "");
                    if (!TextUtils.isEmpty(cyLevelStr)) {
                        cyLevel = Integer.parseInt(cyLevelStr);
                    }
                    String jdLevelStr = JsonUtil.getStringInJson(jsonObject, "jdlevel", "");
                    if (!TextUtils.isEmpty(jdLevelStr)) {
                        jdLevel = Integer.parseInt(jdLevelStr);
                    }
                    // 显示的数值 = cylevel + jdlevel
                    mTextFltzNum.setText((cyLevel + jdLevel) + "");
                    // 最佳等级的名称
                    jsLevel = JsonUtil.getStringInJson(jsonObject, "jslevel", "");
                    // An empty jslevel keeps whatever text the view already holds.
                    if (!TextUtils.isEmpty(jsLevel)) {
                        mTextJsBest.setText(jsLevel);
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                mBooleanIsLoadingLj = false;
            }
        });

    }

    /**
     * 注销
     *
     * @param onSuccess 注销成功后的回调
     */
    private void logout(final IOnSuccess onSuccess) {
        // Guards against a second logout request while one is in flight; the flag is reset in both
        // callbacks.
        if (mBooleanIsLogout) {
            return;
        }
        mBooleanIsLogout = true;
        String methodUrl = "/webservice/account/LoginOut.ashx";
        String requestUrl = "https://service.example/" + methodUrl;
        // Sends no form parameters. The callback passed in runs only on status 0; other statuses
        // go to the shared error handler.
        HttpUtil.getInstance().postFormRequest(mActivity, requestUrl, null, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                mBooleanIsLogout = false;
                JSONObject jsonObject = new JSONObject(result);
                int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                if (status == 0) {
                    if (onSuccess != null) {
                        onSuccess.onSuccess();
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // A network failure shows a toast and leaves the page in its logged-in state.
                ToastUtils.showShortToast("请检查当前网络!");
                mBooleanIsLogout = false;
            }
        });
    }

    /**
     * 注销成功之后的操作
     */
    public void onZhuXiaoSuccess() {
        // Reuses the logout button's click path, so the server logout and the UI reset happen as
        // if the user tapped it, subject to the same anti-shake and in-flight checks.
        mTextLogOut.performClick();
    }
}
