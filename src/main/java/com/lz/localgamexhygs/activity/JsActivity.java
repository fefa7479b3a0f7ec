/*
 * Runs a timed ten-question quiz. A start page limits entry by a daily play count. Each round
 * fetches one question from the server, shows its answer as a row of cells with four shuffled
 * options, and gives ten seconds to pick one. The main-thread mHandler carries the one-second
 * countdown ticks and the delayed steps that move to the next round, and finish clears it.
 * mBooleanCanGameClick is a tap lock: each handled tap clears it and the step it starts sets it
 * back, so taps during loads, animations and ads are ignored. Non-VIP plays are counted per day in
 * SharedPreferencesUtil; a played ad resets the count, and a payment reported to onActivityResult
 * runs the one action kept in mRunnableAfterCzVip.
 */
package com.lz.localgamexhygs.activity;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lz.localgamexhygs.R;
import com.lz.localgamexhygs.bean.ClickBean;
import com.lz.localgamexhygs.bean.GameJsLevelBean;
import com.lz.localgamexhygs.bean.XhyBean;
import com.lz.localgamexhygs.interfac.ISuccess;
import com.lz.localgamexhygs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexhygs.utils.CalendarUtil;
import com.lz.localgamexhygs.utils.ClickUtil;
import com.lz.localgamexhygs.utils.CollectionUtils;
import com.lz.localgamexhygs.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamexhygs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamexhygs.utils.JsonUtil;
import com.lz.localgamexhygs.utils.LitteGameUtils.SoundPoolUtil;
import com.lz.localgamexhygs.utils.RequestFailStausUtil;
import com.lz.localgamexhygs.utils.ScreenUtils;
import com.lz.localgamexhygs.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamexhygs.utils.ThreadPoolUtils;
import com.lz.localgamexhygs.utils.ToastUtils;
import com.lz.localgamexhygs.utils.UserAccountUtil;
import com.lz.localgamexhygs.utils.db.DbService;
import com.lz.localgamexhygs.view.TopJsGrid;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * 竞速类
 */
public class JsActivity extends BaseActivity implements View.OnClickListener {

    //获取屏幕宽
    private int mIntScreenWidth;

    /**
     * Holds the answer cells; initView sets its height to mIntTopMaxAnswerHeight, and each round
     * start empties it with removeAllViews before setLevelData places the cells again.
     */
    private FrameLayout mFrameTopAnswerContainer;
    //用于存储顶部所有的容器
    private List<TopJsGrid> mListTopTotalGrid;
    //当前展示所有的容器
    private List<TopJsGrid> mListTopCurrentGrid;

    /**
     * Hint button; INVISIBLE until the first round with a non-empty answer, and nothing in this
     * class hides it again after setLevelData shows it.
     */
    private FrameLayout mFrameTiShiBtn;

    /**
     * Overlay that shows the answer text as a hint and then fades out; levelClear hides it and
     * stops its fade at each round start.
     */
    private FrameLayout mFrameTishiFuceng;

    /**
     * Receives mStringAnswer whenever a hint is shown, on the VIP path, after an ad, or after a
     * payment.
     */
    private TextView mTextTishi;

    /**
     * Shows mIntJsLevel, and its text is also the level value that upDateUserLevel sends to the
     * server.
     */
    private TextView mTextLevel;

    /**
     * Question text; setLevelData breaks it after the first comma, and its height is fixed in
     * initView from the question box height.
     */
    private TextView mTextGameTopQuestion;

    /**
     * The four option texts; answerQuestion compares the tapped one with mStringAnswer by exact
     * equality, so they must hold exactly the text setLevelData gave them.
     */
    private TextView mTextAnswer1;
    private TextView mTextAnswer2;
    private TextView mTextAnswer3;
    private TextView mTextAnswer4;


    /**
     * Option containers; their backgrounds are cast to GradientDrawable and recolored by
     * answerQuestion and levelClear, so the layout must keep that drawable type for the casts to
     * hold.
     */
    private FrameLayout mFrameAnswer1;
    private FrameLayout mFrameAnswer2;
    private FrameLayout mFrameAnswer3;
    private FrameLayout mFrameAnswer4;

    /**
     * Right marks, one per option: shown on a correct pick, or after a wrong pick on the option
     * whose text equals the answer.
     */
    private ImageView mImageRight1;
    private ImageView mImageRight2;
    private ImageView mImageRight3;
    private ImageView mImageRight4;

    /**
     * Wrong marks, one per option, shown only on the option that was tapped.
     */
    private ImageView mImageWrong1;
    private ImageView mImageWrong2;
    private ImageView mImageWrong3;
    private ImageView mImageWrong4;

    /**
     * Seconds left, written as "10" by setLevelData and updated by each countdown tick, down to
     * "0" on timeout.
     */
    private TextView mTextCutDownTime;

    //是否可以玩游戏
    private boolean mBooleanCanGameClick;

    //是否已收藏
    private boolean mBooleanHasCollection;

    //是否正在展示提示页面
    private boolean mBooleanIsShowTishi;

    //记录当前游戏难度
    private int mIntJsLevel;

    /**
     * Right answers in the current game; zeroed on replay and compared with the stored best in
     * gameEnd.
     */
    private int mIntAnswerRightCnt;

    /**
     * Questions loaded in the current game, raised in setLevelData; at 10 or more, the end of a
     * round calls gameEnd instead of getLevelData.
     */
    private int mIntTotalQuestionCnt;

    /**
     * Seconds left for the current question; setLevelData sets 10 and each ADD_TIME_GAME tick
     * takes one off.
     */
    private int mIntJsTime = 10;

    //答案间隔
    private int mIntTopAnswerJianJu;

    //答案最大高度
    private int mIntTopMaxAnswerHeight;

    //最顶部游戏题目总宽
    private int mIntTopGameQuestionWidth;

    //收藏操作
    private ImageView mImageSc;
    //收藏出现的引导
    private ImageView mImageScGuide;

    /**
     * Fade of the collect guide, kept so a new round or an answer pick can stop it while it runs.
     */
    private YoYo.YoYoString mGuidePicAnimation;

    //提示icon
    private ImageView mImageTishiIcon;

    //提示动画
    private YoYo.YoYoString mTishiAnimation;

    /**
     * gameEnd sets its visibility, and the replay tap reads it back to decide whether an ad must
     * play first.
     */
    private ImageView mImageTimeendReplayAdIcon;

    //答案提示弹窗
    private FrameLayout mFrameSeleTiShiFloat;
    /**
     * Panel inside the hint choice float; each time the float opens, its background is redrawn
     * with rounded corners once layout gives it a size.
     */
    private FrameLayout mFrameSeleTiShiContent;
    private ImageView mImageSelectTiShiClose;
    private FrameLayout mFrameSelectTiShiSeeAdBtn;
    private LinearLayout mLinearSelectTiShiCzvipBtn;

    //游戏开始页面
    private LinearLayout mLinearJsStartPage;
    /**
     * The start page has two states: a plain start button, or, once today's count is used up, a
     * description, a divider, an ad button and a pay button.
     */
    private TextView mTextJsStartPageNoTiliDes;
    private View mViewJsStartPageNoTiliFenge;
    private TextView mTextJsStartPageStartBtn;
    private FrameLayout mFrameJsStartPageNoTiliBtn;
    private LinearLayout mLinearJsStartPageCzvip;

    //游戏结束页面
    private FrameLayout mFrameTimeEndPage;
    /**
     * End page content that animates in; replay taps stay locked until that animation ends.
     */
    private LinearLayout mLinearTimeEndFloat;
    private TextView mTextTimeEndTotalDatiCnt;
    private TextView mTextTimeEndRightDatiCnt;
    private FrameLayout mFrameTimeEndRePlay;
    private TextView mTextTimeEndClose;
    private LinearLayout mLinearTimeEndCzvip;

    //限时模式
    private static final int ADD_TIME_GAME = 102;
    /**
     * Bound to the main looper, so ticks and the delayed runnables posted here update views on the
     * UI thread; finish removes all of its messages and callbacks.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //开启限时游戏的计时
            if (msg.what == ADD_TIME_GAME){
                // Worked count: setLevelData sets 10 and posts the first tick; ticks at 1 s
                // through 9 s show 9 down to 1, and the tick at 10 s reaches 0 and ends the
                // question.
                mIntJsTime--;
                if (mIntJsTime <= 0){
                    // Time ran out: taps are locked and the question counts as missed, with no
                    // option marked.
                    mBooleanCanGameClick = false;
                    mTextCutDownTime.setText("0");
                    //回答错误音效
                    SoundPoolUtil.getInstance().playFillError(JsActivity.this);

                    // A timeout on the tenth question ends the game; an earlier one loads the next
                    // question, which resets the board first.
                    if (mIntTotalQuestionCnt >= 10){
                        gameEnd();
                    }else {
                        getLevelData();
                    }
                }else {
                    mTextCutDownTime.setText(""+mIntJsTime);
                    // Each tick schedules the next one. The countdown stops only when a tick is
                    // not rescheduled or when cancelAddGameTime removes the pending message.
                    startAddGameTime();
                }
            }
        }
    };

    //当前歇后语id
    private String mStringXhyid;

    /**
     * Decoded question text of the current round, saved with a collected entry and into the
     * database.
     */
    private String mStringMiMian;

    /**
     * Decoded tips, or the answer when tips are empty; stored with a collected entry and into the
     * database, while the hint overlay shows mStringAnswer.
     */
    private String mStringMiDi;

    //记录当前答案
    private String mStringAnswer;

    //充值后操作
    private Runnable mRunnableAfterCzVip;

    /**
     * Daily play limit for non-VIP players: 3 until getAdConfig reads tl_num. A value of 0 or less
     * turns the limit off, because both limit checks need mIntTLNum > 0.
     */
    private int mIntTLNum = 3;

    /**
     * The layout must be set before initView, which looks up every view by id.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_js);

        initView();
    }

    /**
     * Finds the views and sizes them from the screen width, with proportions written for a width
     * of 375, then shows the start page. Taps stay locked until the VIP check or the ad config
     * reply decides which start controls appear.
     */
    private void initView() {
        //隐藏手机底部虚拟键盘
        ScreenUtils.hideSystemUI(this);

        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this,true);

        // Locked until the start page state is known, so start taps before then are ignored.
        mBooleanCanGameClick = false;

        ((LinearLayout) findViewById(R.id.ll_title)).setPadding(0,StatusBarUtils.getStatusBarHeight(this),0,0);

        mIntScreenWidth = ScreenUtils.getScreenWidth(this);

        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(this);

        //显示等级
        mTextLevel = (TextView) findViewById(R.id.tv_level);

        FrameLayout frameTopQuestion = (FrameLayout) findViewById(R.id.fl_game_top_question);
        // The question box is the screen width minus 18 dp on each side, with a 678:490 ratio.
        // Example: a 1080 px screen with 18 dp = 54 px gives 972 px wide and 972*490/678 = 702 px
        // high.
        int intParentMargin = ScreenUtils.dp2px(this,18);
        int intParentWidth = mIntScreenWidth - intParentMargin*2;
        mIntTopGameQuestionWidth = intParentWidth;
        int intParentHeight = intParentWidth*490/678;
        LinearLayout.LayoutParams parentPars1 = (LinearLayout.LayoutParams) frameTopQuestion.getLayoutParams();
        parentPars1.leftMargin = intParentMargin;
        parentPars1.rightMargin = intParentMargin;
        parentPars1.height = intParentHeight;
        frameTopQuestion.setLayoutParams(parentPars1);

        //获取顶部提示
        mTextGameTopQuestion = (TextView) findViewById(R.id.tv_game_top_question);
        GradientDrawable gradientDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.bg_game_top_question_text);
        // The radius, margins and padding below scale with screen width over 375; at 1080 px this
        // radius is 1080*10/375 = 28 px.
        gradientDrawable.setGradientRadius(mIntScreenWidth*10/ 375);
        gradientDrawable.setColor(Color.parseColor("#fffaeb"));
        mTextGameTopQuestion.setBackground(gradientDrawable);
        int intTextMargin = mIntScreenWidth*15/ 375;
        FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams) mTextGameTopQuestion.getLayoutParams();
        params3.topMargin = intTextMargin;
        params3.leftMargin = intTextMargin;
        params3.rightMargin = intTextMargin;
        // The text box takes 141/245 of the question box height, 702*141/245 = 404 px in the
        // example, used as both height and max height.
        int necessaryHeight = intParentHeight*141/245;
        params3.height = necessaryHeight;
        mTextGameTopQuestion.setLayoutParams(params3);
        mTextGameTopQuestion.setMaxHeight(necessaryHeight);

        int intTextPadding = mIntScreenWidth*20/375;
        mTextGameTopQuestion.setPadding(intTextPadding,intTextPadding,intTextPadding,intTextPadding);

        //顶部答案容器
        mFrameTopAnswerContainer = (FrameLayout) findViewById(R.id.fl_top_answer_container);
        // Cell gap is 7/375 and maximum cell size 56/375 of the screen width, 20 px and 161 px at
        // 1080 px. The container is one maximum cell tall, so smaller cells for long answers are
        // centered vertically inside it.
        mIntTopAnswerJianJu = mIntScreenWidth*7/375;
        mIntTopMaxAnswerHeight = mIntScreenWidth*56/375;
        FrameLayout.LayoutParams paramsAns = (FrameLayout.LayoutParams) mFrameTopAnswerContainer.getLayoutParams();
        paramsAns.height = mIntTopMaxAnswerHeight;
        paramsAns.bottomMargin = mIntScreenWidth*15/375;
        mFrameTopAnswerContainer.setLayoutParams(paramsAns);

        // mListTopTotalGrid keeps every cell ever built so it can be reused; mListTopCurrentGrid
        // holds only the current answer's cells, in character order.
        mListTopTotalGrid = new ArrayList<>();

        mListTopCurrentGrid = new ArrayList<>();

        //答案错误提示动画ImageView
        mImageErrorTishi = (ImageView) findViewById(R.id.iv_game_wrong_tishi);
        FrameLayout.LayoutParams imagPar = (FrameLayout.LayoutParams) mImageErrorTishi.getLayoutParams();
        // The error image is 140/375 of the screen wide with a 280:88 ratio, raised from the
        // bottom by 77/245 of the question box height.
        int intErrorTishiWidth = mIntScreenWidth*140/375;
        imagPar.width = intErrorTishiWidth;
        imagPar.height = intErrorTishiWidth*88/280;
        imagPar.bottomMargin = intParentHeight*77/245;
        mImageErrorTishi.setLayoutParams(imagPar);

        //提示操作
        mFrameTiShiBtn = (FrameLayout) findViewById(R.id.fl_tishi_btn);
        mFrameTiShiBtn.setOnClickListener(this);
        FrameLayout.LayoutParams tishiBtnParams = (FrameLayout.LayoutParams) mFrameTiShiBtn.getLayoutParams();
        tishiBtnParams.rightMargin = mIntScreenWidth*20/375;
        mFrameTiShiBtn.setLayoutParams(tishiBtnParams);
        // INVISIBLE keeps its layout space; setLevelData shows it once a round has an answer.
        mFrameTiShiBtn.setVisibility(View.INVISIBLE);

        mImageTishiIcon = (ImageView)findViewById(R.id.iv_tishi_icon);

        //提示内容
        mFrameTishiFuceng = (FrameLayout) findViewById(R.id.fl_tishi_fuceng);
        FrameLayout.LayoutParams tishiParams = (FrameLayout.LayoutParams) mFrameTishiFuceng.getLayoutParams();
        tishiParams.leftMargin = mIntScreenWidth*18/375;
        tishiParams.rightMargin = mIntScreenWidth*18/375;
        mFrameTishiFuceng.setLayoutParams(tishiParams);
        //提示
        mTextTishi = (TextView) findViewById(R.id.tv_tishi);

        mFrameSeleTiShiFloat = (FrameLayout) findViewById(R.id.fl_select_tishi_float);
        mFrameSeleTiShiContent = (FrameLayout) findViewById(R.id.fl_select_tishi_content);
        mImageSelectTiShiClose = (ImageView) findViewById(R.id.iv_select_tishi_close);
        mImageSelectTiShiClose.setOnClickListener(this);
        mFrameSelectTiShiSeeAdBtn = (FrameLayout) findViewById(R.id.fl_select_tishi_see_ad_btn);
        mFrameSelectTiShiSeeAdBtn.setOnClickListener(this);
        mLinearSelectTiShiCzvipBtn = (LinearLayout) findViewById(R.id.ll_select_tishi_czvip);
        mLinearSelectTiShiCzvipBtn.setOnClickListener(this);

        mLinearJsStartPage = (LinearLayout) findViewById(R.id.ll_js_start_page);
        ((LinearLayout) findViewById(R.id.ll_js_start_title)).setPadding(0,StatusBarUtils.getStatusBarHeight(this),0,0);
        ((ImageView) findViewById(R.id.iv_js_start_page_back)).setOnClickListener(this);
        mTextJsStartPageNoTiliDes = (TextView) findViewById(R.id.tv_js_start_page_no_tili_des);
        mViewJsStartPageNoTiliFenge = findViewById(R.id.view_js_start_page_no_tili_fenge);
        mFrameJsStartPageNoTiliBtn = (FrameLayout) findViewById(R.id.fl_js_start_page_no_tili_btn);
        mFrameJsStartPageNoTiliBtn.setOnClickListener(this);
        mTextJsStartPageStartBtn = (TextView) findViewById(R.id.tv_js_start_page_start_btn);
        mTextJsStartPageStartBtn.setOnClickListener(this);
        mLinearJsStartPageCzvip = (LinearLayout) findViewById(R.id.ll_js_start_page_czvip_btn);
        mLinearJsStartPageCzvip.setOnClickListener(this);

        // End page views; gameEnd fills the totals and decides between the free replay and the ad
        // or pay paths.
        mFrameTimeEndPage = (FrameLayout) findViewById(R.id.fl_time_end_float);
        mLinearTimeEndFloat = (LinearLayout) findViewById(R.id.ll_time_end_float);
        mTextTimeEndTotalDatiCnt = (TextView) findViewById(R.id.tv_time_end_has_dati);
        mTextTimeEndRightDatiCnt = (TextView) findViewById(R.id.tv_time_end_best_dati);
        mFrameTimeEndRePlay = (FrameLayout) findViewById(R.id.fl_time_end_replay);
        mFrameTimeEndRePlay.setOnClickListener(this);
        mTextTimeEndClose = (TextView) findViewById(R.id.tv_time_end_close);
        mTextTimeEndClose.setOnClickListener(this);
        mImageTimeendReplayAdIcon = (ImageView) findViewById(R.id.iv_time_end_replay_ad_icon);
        mLinearTimeEndCzvip = (LinearLayout) findViewById(R.id.ll_time_end_page_czvip_btn);
        mLinearTimeEndCzvip.setOnClickListener(this);
        
        //获取四个答案
        mFrameAnswer1 = (FrameLayout) findViewById(R.id.fl_answer1);
        mFrameAnswer2 = (FrameLayout) findViewById(R.id.fl_answer2);
        mFrameAnswer3 = (FrameLayout) findViewById(R.id.fl_answer3);
        mFrameAnswer4 = (FrameLayout) findViewById(R.id.fl_answer4);

        mTextAnswer1 = (TextView) findViewById(R.id.tv_answer1);
        mTextAnswer2 = (TextView) findViewById(R.id.tv_answer2);
        mTextAnswer3 = (TextView) findViewById(R.id.tv_answer3);
        mTextAnswer4 = (TextView) findViewById(R.id.tv_answer4);

        //答案选择点击
        mFrameAnswer1.setOnClickListener(this);
        mFrameAnswer2.setOnClickListener(this);
        mFrameAnswer3.setOnClickListener(this);
        mFrameAnswer4.setOnClickListener(this);

        //标示对错
        mImageRight1 = (ImageView) findViewById(R.id.iv_right1);
        mImageRight2 = (ImageView) findViewById(R.id.iv_right2);
        mImageRight3 = (ImageView) findViewById(R.id.iv_right3);
        mImageRight4 = (ImageView) findViewById(R.id.iv_right4);

        mImageWrong1 = (ImageView) findViewById(R.id.iv_wrong1);
        mImageWrong2 = (ImageView) findViewById(R.id.iv_wrong2);
        mImageWrong3 = (ImageView) findViewById(R.id.iv_wrong3);
        mImageWrong4 = (ImageView) findViewById(R.id.iv_wrong4);

        mTextCutDownTime = (TextView) findViewById(R.id.tv_cutdown_time);

        //收藏
        mImageSc = (ImageView) findViewById(R.id.iv_sc);
        mImageScGuide = (ImageView) findViewById(R.id.iv_guide);
        mImageScGuide.setVisibility(View.GONE);
        mImageSc.setOnClickListener(this);

        //初始化等级
        mIntJsLevel = 0;

        mIntAnswerRightCnt = 0;

        mIntTotalQuestionCnt = 0;


        // The start page covers the game until one of the start paths plays its exit animation.
        mLinearJsStartPage.setVisibility(View.VISIBLE);

        //判断vip
        if (UserAccountUtil.canUseVip(JsActivity.this)){
            mTextJsStartPageNoTiliDes.setVisibility(View.GONE);

            mViewJsStartPageNoTiliFenge.setVisibility(View.GONE);

            mTextJsStartPageStartBtn.setVisibility(View.VISIBLE);
            mFrameJsStartPageNoTiliBtn.setVisibility(View.GONE);
            mLinearJsStartPageCzvip.setVisibility(View.GONE);
            mBooleanCanGameClick = true;
        }else {
            //请求广告配置信息
            getAdConfig(new ISuccess() {
                @Override
                public void success() {
                    //有跨天 不判断次数
                    if (!CalendarUtil.isSameDate(System.currentTimeMillis(),SharedPreferencesUtil.getInstance(JsActivity.this).getSpentTiliTimeByUser())){
                        //情清理次数
                        SharedPreferencesUtil.getInstance(JsActivity.this).setSpendTiLiCntByUser(0);

                        mTextJsStartPageNoTiliDes.setVisibility(View.GONE);

                        mViewJsStartPageNoTiliFenge.setVisibility(View.GONE);

                        mTextJsStartPageStartBtn.setVisibility(View.VISIBLE);
                        mFrameJsStartPageNoTiliBtn.setVisibility(View.GONE);
                        mLinearJsStartPageCzvip.setVisibility(View.GONE);

                    }else {
                        //判断是否有次数
                        int spentCnt = SharedPreferencesUtil.getInstance(JsActivity.this).getSpendTiLiCntByUser();
                        // Example: with limit 3 and 3 plays spent today, the ad and pay paths
                        // show; with 2 spent, the start button shows.
                        if (mIntTLNum > 0 && spentCnt >= mIntTLNum){
                            mTextJsStartPageNoTiliDes.setVisibility(View.VISIBLE);

                            mViewJsStartPageNoTiliFenge.setVisibility(View.VISIBLE);

                            mTextJsStartPageStartBtn.setVisibility(View.GONE);
                            mFrameJsStartPageNoTiliBtn.setVisibility(View.VISIBLE);
                            mLinearJsStartPageCzvip.setVisibility(View.VISIBLE);
                        }else {
                            mTextJsStartPageNoTiliDes.setVisibility(View.GONE);

                            mViewJsStartPageNoTiliFenge.setVisibility(View.GONE);

                            mTextJsStartPageStartBtn.setVisibility(View.VISIBLE);
                            mFrameJsStartPageNoTiliBtn.setVisibility(View.GONE);
                            mLinearJsStartPageCzvip.setVisibility(View.GONE);
                        }
                    }

                    // Unlocked in each branch, and also after a failed config request, because the
                    // failure path calls success too.
                    mBooleanCanGameClick = true;
                }
            });
        }
    }

    //请求广告配置
    private void getAdConfig(ISuccess iSuccess) {
        HashMap<String ,String > map = new HashMap<>();
        map.put("action","getAdConfig");
        map.put("scene","finish_page");
        HttpUtil.getInstance().postFormRequest(this,"https://game-api.example//webservice/config/adConfig.ashx", map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {

                // An empty answer keeps the current limit and unlocks the start page, as a failure
                // does.
                if (TextUtils.isEmpty(result)){
                    if (iSuccess != null){
                        iSuccess.success();
                    }
                    return;
                }

                JSONObject jsonObject = new JSONObject(result);
                int intStatus = JsonUtil.getIntInJson(jsonObject,"status",-1);
                // Only status 0 changes the limit; "8" is passed as the default for tl_num, and
                // the value must be an integer string for parseInt.
                if (intStatus == 0){
                    String s_tl_num = JsonUtil.getStringInJson(jsonObject,"tl_num","8");
                    if (!TextUtils.isEmpty(s_tl_num)){
                        mIntTLNum = Integer.parseInt(s_tl_num);
                    }
                }

                if (iSuccess != null){
                    iSuccess.success();
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // On failure the limit keeps its earlier value, 3 unless a reply already set it,
                // and the start page is unlocked all the same.
                ToastUtils.showShortToast("网络异常，请检查当前网络");
                if (iSuccess != null){
                    iSuccess.success();
                }
            }
        });


    }

    /**
     * Resets the board and asks for the next question; setLevelData draws it when the status is 0,
     * and other statuses go to RequestFailStausUtil. After an empty reply or a network failure,
     * the board keeps the cleared, locked state that levelClear set.
     */
    private void getLevelData() {

        //清理游戏相关数据
        levelClear();

        HashMap<String ,String > map = new HashMap<>();
        map.put("action","queryNextXhySelect");
        map.put("mtype","js");
        map.put("classid","0");
        HttpUtil.getInstance().postFormRequest(this,"https://game-api.example//miniapp/xhy/xhy.ashx", map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // An empty reply draws nothing.
                if (TextUtils.isEmpty(result)){
                    return;
                }

                GameJsLevelBean gameJsLevelBean = mGson.fromJson(result,GameJsLevelBean.class);
                if (gameJsLevelBean.getStatus() == 0){
                    setLevelData(gameJsLevelBean);
                }else {
                    RequestFailStausUtil.handlerRequestErrorStatus(JsActivity.this,result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("网络异常，请检查当前网络");
            }
        });
    }

    /**
     * Returns the board to an empty, locked state. Cells are cleared, options hidden and
     * unclickable, marks hidden and option colors reset; the hint and guide stop and hide, and the
     * collect icon hides until the collection query shows it again. Counters and the countdown are
     * left as they are.
     */
    private void levelClear() {
        //清理收藏状态
        mBooleanHasCollection = false;

        // Stays false until setLevelData has finished drawing the next question.
        mBooleanCanGameClick = false;

        //清理当前游戏难度
        mListTopCurrentGrid.clear();

        //清理所有顶部
        for (TopJsGrid topGrid:
                mListTopTotalGrid) {
            topGrid.clear();
        }

        //清理展示
        mFrameAnswer1.setVisibility(View.INVISIBLE);
        mFrameAnswer2.setVisibility(View.INVISIBLE);
        mFrameAnswer3.setVisibility(View.INVISIBLE);
        mFrameAnswer4.setVisibility(View.INVISIBLE);

        //清理事件
        mFrameAnswer1.setClickable(false);
        mFrameAnswer2.setClickable(false);
        mFrameAnswer3.setClickable(false);
        mFrameAnswer4.setClickable(false);

        //清理小图标
        mImageRight1.setVisibility(View.INVISIBLE);
        mImageRight2.setVisibility(View.INVISIBLE);
        mImageRight3.setVisibility(View.INVISIBLE);
        mImageRight4.setVisibility(View.INVISIBLE);
        mImageWrong1.setVisibility(View.INVISIBLE);
        mImageWrong2.setVisibility(View.INVISIBLE);
        mImageWrong3.setVisibility(View.INVISIBLE);
        mImageWrong4.setVisibility(View.INVISIBLE);

        //恢复答案背景色
        GradientDrawable mGrad1 = (GradientDrawable) mFrameAnswer1.getBackground();
        // The base color that answerQuestion replaced on the picked option is put back on all four
        // options.
        mGrad1.setColor(Color.parseColor("#b46d3e"));
        mFrameAnswer1.setBackground(mGrad1);
        GradientDrawable mGrad2 = (GradientDrawable) mFrameAnswer2.getBackground();
        mGrad2.setColor(Color.parseColor("#b46d3e"));
        mFrameAnswer2.setBackground(mGrad2);
        GradientDrawable mGrad3 = (GradientDrawable) mFrameAnswer3.getBackground();
        mGrad3.setColor(Color.parseColor("#b46d3e"));
        mFrameAnswer3.setBackground(mGrad3);
        GradientDrawable mGrad4 = (GradientDrawable) mFrameAnswer4.getBackground();
        mGrad4.setColor(Color.parseColor("#b46d3e"));
        mFrameAnswer4.setBackground(mGrad4);

        mTextAnswer1.setText("");
        mTextAnswer2.setText("");
        mTextAnswer3.setText("");
        mTextAnswer4.setText("");

        //清理顶部提示
        mTextGameTopQuestion.setText("");

        //清理顶部游戏容器
        mFrameTopAnswerContainer.removeAllViews();

        //隐藏提示浮层
        if (mFrameTishiFuceng != null){
            mFrameTishiFuceng.setVisibility(View.INVISIBLE);
        }
        //清理提示动画
        if (mTishiAnimation != null && mTishiAnimation.isRunning()){
            mTishiAnimation.stop();
        }

        mBooleanIsShowTishi = false;

        //隐藏错误提示
        mImageErrorTishi.setVisibility(View.INVISIBLE);

        //清理引导动画
        if (mGuidePicAnimation != null && mGuidePicAnimation.isRunning()){
            mGuidePicAnimation.stop();
        }

        if (mImageScGuide != null){
            mImageScGuide.setVisibility(View.GONE);
        }

        if (mImageSc != null){
            mImageSc.setVisibility(View.GONE);
        }
    }

    /**
     * Draws one question. It decodes and shows the question text, places one cell per answer
     * character, fills up to four shuffled options, then restarts the ten-second countdown and
     * unlocks taps. The level and question counters rise before the answer is checked, so a
     * question with an empty answer still counts but shows no options and starts no countdown.
     */
    private void setLevelData(GameJsLevelBean gameLevelBean) {

        // A null bean draws nothing and changes no counter.
        if (gameLevelBean == null){
            return;
        }
        //记录歇后语id
        mStringXhyid = gameLevelBean.getXhyid();

        String mimian = gameLevelBean.getMimian();

        if (TextUtils.isEmpty(mimian)){
            mimian = "";
        }else {
            // URL-decoded with the single-argument decode; an empty question becomes an empty
            // string, so the comma checks below never see null.
            mimian = URLDecoder.decode(mimian);
        }

        //记录密面
        mStringMiMian = mimian;

        //显示题目
        if (mimian.contains("，")){
            mimian = mimian.substring(0,mimian.indexOf("，")+1)+"\n"+mimian.substring(mimian.indexOf("，")+1);
            mTextGameTopQuestion.setText(mimian);
            mTextGameTopQuestion.setMaxLines(Integer.MAX_VALUE);
        }else if (mimian.contains(",")){
            mimian = mimian.substring(0,mimian.indexOf(",")+1)+"\n"+mimian.substring(mimian.indexOf(",")+1);
            mTextGameTopQuestion.setText(mimian);
            mTextGameTopQuestion.setMaxLines(Integer.MAX_VALUE);
        }else {
            mTextGameTopQuestion.setText(mimian);
            mTextGameTopQuestion.setMaxLines(1);
        }

        String midi = gameLevelBean.getMidi();

        // Both counters rise together here and reset together on replay, so the end page's level
        // count equals the number of questions shown.
        mIntJsLevel++;
        mIntTotalQuestionCnt ++;
        mTextLevel.setText(""+ mIntJsLevel);

        mListTopCurrentGrid.clear();
        mFrameTopAnswerContainer.removeAllViews();

        // An empty answer stops here, after the question and level are shown.
        if (TextUtils.isEmpty(midi)){
            return;
        }

        //显示提示
        mFrameTiShiBtn.setVisibility(View.VISIBLE);

        //查询是否已收藏，更新收藏图标
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (gameLevelBean != null){
                    boolean hasCollectXhy = DbService.getInstance(JsActivity.this).hasCollectXhy(gameLevelBean.getXhyid());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int resId = 0;
                            if (hasCollectXhy){
                                mBooleanHasCollection = true;
                                resId = R.mipmap.public_icon_sded;
                            }else {
                                mBooleanHasCollection = false;
                                resId = R.mipmap.public_icon_sd;
                            }

                            if (mImageSc != null){
                                mImageSc.setVisibility(View.VISIBLE);
                                mImageSc.setImageResource(resId);
                            }
                        }
                    });
                }
            }
        });

        // The icon on the hint button shows only for non-VIP players, who reach the hint through
        // an ad or a payment.
        if (UserAccountUtil.canUseVip(JsActivity.this)){
            mImageTishiIcon.setVisibility(View.GONE);
        }else {
            mImageTishiIcon.setVisibility(View.VISIBLE);
        }

        midi = URLDecoder.decode(midi);

        //记录答案，提示为空则默认为密底
        mStringAnswer = midi;

        // Tips are decoded separately and kept only for storage; a collected entry gets the tips,
        // or the answer when the tips are empty.
        if (!TextUtils.isEmpty(gameLevelBean.getTips())){
            mStringMiDi = URLDecoder.decode(gameLevelBean.getTips());
        }else {
            mStringMiDi = midi;
        }

        // Cell size and vertical offset: an answer of up to five characters uses the full cell
        // size at y 0; a longer one shares the box width, minus 18/339 of it on each side and the
        // gaps.
        int mIntInputWidth = 0;
        int mIntTopY = 0;

        //答案不超过5个字时使用最大格子尺寸
        if (midi.length() <= 5){
            mIntInputWidth = mIntTopMaxAnswerHeight;
            mIntTopY = 0;
        }else {
            //答案超过5个字时缩小格子尺寸，并垂直居中
            mIntInputWidth = (mIntTopGameQuestionWidth-(mIntTopGameQuestionWidth*2*18/339)-(mIntTopAnswerJianJu*(midi.length()-1)))/ midi.length();
            mIntTopY = (mIntTopMaxAnswerHeight-mIntInputWidth)/2;
        }

        // Cells are reused by index from mListTopTotalGrid; a new one is built and kept only when
        // this answer is longer than any earlier one.
        for (int i = 0;i< midi.length();i++){

            TopJsGrid topGrid = null;

            if (i < mListTopTotalGrid.size()){
                topGrid = mListTopTotalGrid.get(i);
            }else {
                topGrid = new TopJsGrid(this);
                //同时加入到全部容器
                mListTopTotalGrid.add(topGrid);
            }
            //为答案选项设置父容器，容器大小，外边距
            int mInputMargin = (mIntTopGameQuestionWidth - (mIntTopAnswerJianJu * (midi.length() - 1)) - (midi.length() * mIntInputWidth)) / 2 + ((mIntTopAnswerJianJu + mIntInputWidth) * i);
            topGrid.setGridParentAndParams(mFrameTopAnswerContainer,mIntInputWidth,mIntInputWidth,mInputMargin,mIntTopY);

            //把当前显示的答案容器加入容器集合
            mListTopCurrentGrid.add(topGrid);
        }

        //为4个选项设置数据
        ArrayList<String> mListAnswer = new ArrayList<>();
        // The options are the answer plus every item from getGrx, shuffled; only the first four
        // after shuffling are shown, and option containers beyond the list size stay hidden from
        // levelClear.
        mListAnswer.add(mStringAnswer);
        mListAnswer.addAll(gameLevelBean.getGrx());
        //随机打乱
        Collections.shuffle(mListAnswer);
        // Each shown option goes through URLDecoder.decode, and an empty one shows as empty text;
        // answerQuestion compares this shown text.
        for (int i = 0;i<mListAnswer.size();i++){
            if (i < 4){
                String answer = mListAnswer.get(i);

                if (TextUtils.isEmpty(answer)){
                    answer = "";
                }else {
                    answer = URLDecoder.decode(answer);
                }

                if (i == 0){
                    mTextAnswer1.setText(answer);
                    mFrameAnswer1.setClickable(true);
                    mFrameAnswer1.setVisibility(View.VISIBLE);
                }else if (i == 1){
                    mTextAnswer2.setText(answer);
                    mFrameAnswer2.setClickable(true);
                    mFrameAnswer2.setVisibility(View.VISIBLE);
                }else if (i == 2){
                    mTextAnswer3.setText(answer);
                    mFrameAnswer3.setClickable(true);
                    mFrameAnswer3.setVisibility(View.VISIBLE);
                }else if (i == 3){
                    mTextAnswer4.setText(answer);
                    mFrameAnswer4.setClickable(true);
                    mFrameAnswer4.setVisibility(View.VISIBLE);
                }
            }
        }

        //限时游戏
        mIntJsTime = 10;
        // The time and its label are reset together here; startAddGameTime only schedules the next
        // tick and never resets the count.
        mTextCutDownTime.setText("10");
        //开启倒计时操作
        startAddGameTime();

        // Unlocked last, once the options and the countdown are in place.
        mBooleanCanGameClick = true;
    }

    //游戏结束
    private void gameEnd() {

        // Shows the end page with the totals and stores a new best. The replay ad icon and the pay
        // button appear only for a non-VIP player who has used up today's count, and taps unlock
        // when the page's open animation ends.
        mBooleanCanGameClick = false;

        // VIP replays never need an ad, so both the ad icon and the pay button are hidden.
        if (UserAccountUtil.canUseVip(this)){
            mImageTimeendReplayAdIcon.setVisibility(View.INVISIBLE);
            mLinearTimeEndCzvip.setVisibility(View.GONE);
        }else {
            //先判断是不是同一天 防止不是付费用户 但是已经秒够了次数
            if (!CalendarUtil.isSameDate(System.currentTimeMillis(),SharedPreferencesUtil.getInstance(this).getSpentTiliTimeByUser())){
                mImageTimeendReplayAdIcon.setVisibility(View.INVISIBLE);
                mLinearTimeEndCzvip.setVisibility(View.GONE);
            }else {
                //判断是否有次数
                int spentCnt = SharedPreferencesUtil.getInstance(this).getSpendTiLiCntByUser();
                // Example: with limit 3 and 3 plays spent today, the ad icon and pay button show,
                // so replay requires an ad.
                if (mIntTLNum > 0 && spentCnt >= mIntTLNum){
                    mImageTimeendReplayAdIcon.setVisibility(View.VISIBLE);
                    mLinearTimeEndCzvip.setVisibility(View.VISIBLE);
                }else {
                    mImageTimeendReplayAdIcon.setVisibility(View.INVISIBLE);
                    mLinearTimeEndCzvip.setVisibility(View.GONE);
                }
            }
        }

        mFrameTimeEndPage.setVisibility(View.VISIBLE);

        // The level count is shown as the number of questions answered or timed out in this game.
        mTextTimeEndTotalDatiCnt.setText(""+mIntJsLevel);

        mTextTimeEndRightDatiCnt.setText(""+ mIntAnswerRightCnt);
        String bestResult = SharedPreferencesUtil.getInstance(this).getJingSuBestResultByUser();
        // The best is stored as a string and must parse as an integer; only a strictly higher
        // right count replaces it, so an equal score keeps the stored value.
        if (mIntAnswerRightCnt > Integer.parseInt(bestResult)){
            SharedPreferencesUtil.getInstance(this).setJingSuBestResultByUser(mIntAnswerRightCnt+"");
        }

        // clearAnimation stops any earlier open animation before the new one starts.
        mLinearTimeEndFloat.clearAnimation();
        Animation aniOpen = AnimationUtils.loadAnimation(JsActivity.this, R.anim.main_in);
        aniOpen.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mBooleanCanGameClick = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mLinearTimeEndFloat.startAnimation(aniOpen);

    }

    /**
     * Sends the shown level to the server after a right answer; any reply body counts as success
     * and calls iSuccess, which moves on to the next round.
     */
    private void upDateUserLevel(ISuccess iSuccess){

        HashMap<String ,String > map = new HashMap<>();
        map.put("action","updateUserLevel");
        // The level is read from the label, which setLevelData set for this question.
        map.put("level",mTextLevel.getText().toString());
        map.put("mtype","js");
        map.put("classid","0");
        HttpUtil.getInstance().postFormRequest(this,"https://game-api.example//miniapp/xhy/xhy.ashx", map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (iSuccess != null){
                    iSuccess.success();
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("网络异常，请检查当前网络");
                // answerQuestion stopped the clock: it runs on, and when it ends the round moves on.
                startAddGameTime();
            }
        });
    }

    private ImageView mImageErrorTishi;

    @Override
    public void onClick(View v) {
        // When mAntiShake.check returns true for this view, the tap is dropped before any branch
        // runs.
        if (mAntiShake.check(v)){
            return;
        }
        // The back buttons and the end page's close button all finish, which also removes the
        // countdown and any pending delayed steps.
        if (v.getId() == R.id.iv_back || v.getId() == R.id.iv_js_start_page_back || v.getId() == R.id.tv_time_end_close){
            finish();
        }else if (R.id.fl_tishi_btn == v.getId()){
            // A hint that is still fading blocks a second one.
            if (mBooleanIsShowTishi){
                return;
            }

            if (!mBooleanCanGameClick){
                return;
            }else {
                mBooleanCanGameClick = false;
            }

            //取消计时
            cancelAddGameTime();

            if (UserAccountUtil.canUseVip(this)){
                mBooleanIsShowTishi = true;

                // Resumes from the seconds left, not from 10, with the first tick one second
                // later.
                startAddGameTime();

                if (mTishiAnimation != null && mTishiAnimation.isRunning()){
                    mTishiAnimation.stop();
                }
                mFrameTishiFuceng.setAlpha(1.0f);
                mFrameTishiFuceng.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(mStringAnswer)){
                    mTextTishi.setText(mStringAnswer);
                }

                // A 5000 ms fade with a strong accelerate curve keeps the hint near full opacity
                // for most of its time and drops it near the end; end or cancel clears the showing
                // flag so the button works again.
                mTishiAnimation = YoYo.with(Techniques.FadeOut)
                        .interpolate(new AccelerateInterpolator(10.f))
                        .duration(5000)
                        .withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                mBooleanIsShowTishi = false;
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {
                                mBooleanIsShowTishi = false;
                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        })
                        .playOn(mFrameTishiFuceng);
                // VIP taps unlock at once; during the fade, the hint flag rather than the lock
                // blocks repeats.
                mBooleanCanGameClick = true;
            }else {
                // Non-VIP players get the choice float, to watch an ad or to pay; the countdown
                // stays paused until one of its buttons is used.
                mFrameSeleTiShiFloat.setVisibility(View.VISIBLE);

                // The listener removes itself on its first call, so the rounding below runs once
                // per opening of the float, after the panel has a size.
                mFrameSeleTiShiContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mFrameSeleTiShiContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        int w = mFrameSeleTiShiContent.getWidth();
                        int h = mFrameSeleTiShiContent.getHeight();
                        if (w > 0 && h > 0){

                            Drawable drawable = mFrameSeleTiShiContent.getBackground();

                            // The background is drawn into a bitmap the size of the panel, keeping
                            // alpha unless the drawable reports itself opaque.
                            Bitmap.Config config =  drawable.getOpacity()!= PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
                            Bitmap mBitmap = Bitmap.createBitmap(w, h, config);
                            Canvas canvas = new Canvas(mBitmap);
                            drawable.setBounds(0, 0, w, h);
                            drawable.draw(canvas);

                            Bitmap output = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                            // The corner radius scales with width: an 840 px panel gets 840*14/280
                            // = 42 px corners.
                            int roundPx = w*14/280;

                            Canvas canvas2 = new Canvas(output);
                            Paint paint = new Paint();
                            Rect rect = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
                            RectF rectF = new RectF(rect);
                            paint.setAntiAlias(true);
                            canvas2.drawARGB(0, 0, 0, 0);
                            int color = Color.parseColor("#424242");
                            paint.setColor(color);
                            canvas2.drawRoundRect(rectF, roundPx, roundPx, paint);
                            // The rounded rectangle is drawn first; SRC_IN then keeps the
                            // background only where that shape was drawn, leaving the corners
                            // transparent.
                            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                            canvas2.drawBitmap(mBitmap, rect, rect, paint);

                            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(),output);

                            mFrameSeleTiShiContent.setBackground(bitmapDrawable);
                        }
                    }
                });

                mFrameSeleTiShiContent.clearAnimation();
                Animation aniOpen = AnimationUtils.loadAnimation(JsActivity.this, R.anim.main_in);
                aniOpen.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Taps unlock only once the float has finished opening.
                        mBooleanCanGameClick = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mFrameSeleTiShiContent.startAnimation(aniOpen);
            }
        }else if (R.id.iv_select_tishi_close == v.getId()){
            // Closing the float resumes the paused countdown from the seconds left.
            if (!mBooleanCanGameClick){
                return;
            }else {
                mBooleanCanGameClick = false;
            }

            mFrameSeleTiShiFloat.setVisibility(View.GONE);

            startAddGameTime();

            mBooleanCanGameClick = true;
        }else if (R.id.fl_select_tishi_see_ad_btn == v.getId()){
            //查看提示广告

            if (mBooleanIsShowTishi){
                return;
            }

            if (!mBooleanCanGameClick){
                return;
            }else {
                mBooleanCanGameClick = false;
            }

            //取消计时
            cancelAddGameTime();

            // The float is hidden before the ad plays; the countdown stays paused until the ad
            // succeeds or fails.
            mFrameSeleTiShiFloat.setVisibility(View.GONE);

            // The same hint display as on the VIP path, run only after the ad has played
            // successfully.
            Runnable toTishiShowRun = new Runnable() {
                @Override
                public void run() {
                    mBooleanIsShowTishi = true;

                    startAddGameTime();

                    if (mTishiAnimation != null && mTishiAnimation.isRunning()){
                        mTishiAnimation.stop();
                    }
                    mFrameTishiFuceng.setAlpha(1.0f);
                    mFrameTishiFuceng.setVisibility(View.VISIBLE);

                    if (!TextUtils.isEmpty(mStringAnswer)){
                        mTextTishi.setText(mStringAnswer);
                    }

                    mTishiAnimation = YoYo.with(Techniques.FadeOut)
                            .interpolate(new AccelerateInterpolator(10.f))
                            .duration(5000)
                            .withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    mBooleanIsShowTishi = false;
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {
                                    mBooleanIsShowTishi = false;
                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            })
                            .playOn(mFrameTishiFuceng);
                    mBooleanCanGameClick = true;
                }
            };

            // Success shows the hint, then reports the ad with the "ts" tag; failure unlocks,
            // resumes the countdown, and shows a toast unless the error code is -1.
            AdPlayUtil.AdPlayStatus playStatus = new AdPlayUtil.AdPlayStatus() {
                @Override
                public void playSuccess(AdSuccessBean adSuccessBean) {
                    toTishiShowRun.run();
                    if (adSuccessBean != null){
                        String codeId = adSuccessBean.getCodeid();
                        String adType = adSuccessBean.getType();
                        int clickCnt = adSuccessBean.getClickCnt();
                        GameActionUpLoadUtil.submitAdAction(JsActivity.this,"ts",adType,codeId,clickCnt);
                    }
                }

                @Override
                public void playFailed(AdErrorBean adErrorBean) {
                    mBooleanCanGameClick = true;
                    startAddGameTime();
                    if (adErrorBean != null){
                        if (adErrorBean.getErrorCode() != -1){
                            ToastUtils.showShortToast("广告加载失败");
                        }
                    }
                }

                @Override
                public void playShow(AdShowBean adShowBean) {

                }
            };

            AdPlayUtil.getInstance(this).playJlAd(this,playStatus);
        }else if (R.id.ll_select_tishi_czvip == v.getId()){

            // Kept until onActivityResult reports a payment, then it hides the float and the icon,
            // resumes the countdown and shows the hint. Only one action is kept, so a later pay
            // tap elsewhere replaces this one.
            mRunnableAfterCzVip = new Runnable() {
                @Override
                public void run() {
                    //隐藏小标示
                    mImageTishiIcon.setVisibility(View.GONE);
                    mFrameSeleTiShiFloat.setVisibility(View.GONE);

                    mBooleanIsShowTishi = true;

                    startAddGameTime();

                    if (mTishiAnimation != null && mTishiAnimation.isRunning()){
                        mTishiAnimation.stop();
                    }
                    mFrameTishiFuceng.setAlpha(1.0f);
                    mFrameTishiFuceng.setVisibility(View.VISIBLE);

                    if (!TextUtils.isEmpty(mStringAnswer)){
                        mTextTishi.setText(mStringAnswer);
                    }

                    mTishiAnimation = YoYo.with(Techniques.FadeOut)
                            .interpolate(new AccelerateInterpolator(10.f))
                            .duration(5000)
                            .withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    mBooleanIsShowTishi = false;
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {
                                    mBooleanIsShowTishi = false;
                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            })
                            .playOn(mFrameTishiFuceng);
                }
            };

            // ClickUtil handles the "czVip" method; the result comes back through
            // onActivityResult.
            ClickBean clickBean = new ClickBean();
            clickBean.setMethod("czVip");
            ClickUtil.click(this,clickBean);
        }else if (R.id.tv_js_start_page_start_btn == v.getId() || R.id.fl_js_start_page_no_tili_btn == v.getId()){
            // Locked here and unlocked by setLevelData once the first question is drawn, or by a
            // failed ad.
            if (!mBooleanCanGameClick){
                return;
            }else {
                mBooleanCanGameClick = false;
            }

            // Loads the first question, charges one play to a non-VIP player and stamps the time
            // that the same-day checks read, then slides the start page out and removes it when
            // the animation ends.
            Runnable gameStartRunnable = new Runnable() {
                @Override
                public void run() {
                    getLevelData();

                    if (!UserAccountUtil.canUseVip(JsActivity.this)){
                        SharedPreferencesUtil.getInstance(JsActivity.this).setSpendTiLiCntByUser(SharedPreferencesUtil.getInstance(JsActivity.this).getSpendTiLiCntByUser()+1);

                        SharedPreferencesUtil.getInstance(JsActivity.this).setSpentTiliTimeByUser(System.currentTimeMillis());
                    }

                    // Stays visible so the exit animation can play on it; it goes GONE when the
                    // animation ends.
                    mLinearJsStartPage.setVisibility(View.VISIBLE);
                    Animation aniOpen = AnimationUtils.loadAnimation(JsActivity.this, R.anim.splash_out);
                    aniOpen.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            mLinearJsStartPage.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    mLinearJsStartPage.startAnimation(aniOpen);
                }
            };

            // The plain start button spends a play directly; the other button shows only when the
            // count is used up, and it plays an ad first.
            if (R.id.tv_js_start_page_start_btn == v.getId()){
                gameStartRunnable.run();
            }else {
                AdPlayUtil.AdPlayStatus playStatus = new AdPlayUtil.AdPlayStatus() {
                    @Override
                    public void playSuccess(AdSuccessBean adSuccessBean) {

                        // A played ad clears the count before the start adds one, so the count
                        // becomes 1. Example: limit 3 and spent 3; after the ad, spent is 1 and
                        // two more plays remain before the limit.
                        SharedPreferencesUtil.getInstance(JsActivity.this).setSpendTiLiCntByUser(0);

                        gameStartRunnable.run();

                        if (adSuccessBean != null){
                            String codeId = adSuccessBean.getCodeid();
                            String adType = adSuccessBean.getType();
                            int clickCnt = adSuccessBean.getClickCnt();
                            GameActionUpLoadUtil.submitAdAction(JsActivity.this,"more_chance",adType,codeId,clickCnt);
                        }
                    }

                    @Override
                    public void playFailed(AdErrorBean adErrorBean) {
                        // A failed ad unlocks the start page without spending a play.
                        mBooleanCanGameClick = true;
                        if (adErrorBean != null){
                            if (adErrorBean.getErrorCode() != -1){
                                ToastUtils.showShortToast("广告加载失败");
                            }
                        }
                    }

                    @Override
                    public void playShow(AdShowBean adShowBean) {

                    }
                };
                AdPlayUtil.getInstance(JsActivity.this).playJlAd(JsActivity.this,playStatus);
            }

        }else if (R.id.ll_js_start_page_czvip_btn == v.getId()){

            // After a payment the game starts without spending a play, and the start page slides
            // out.
            mRunnableAfterCzVip = new Runnable() {
                @Override
                public void run() {
                    getLevelData();

                    mLinearJsStartPage.setVisibility(View.VISIBLE);
                    Animation aniOpen = AnimationUtils.loadAnimation(JsActivity.this, R.anim.splash_out);
                    aniOpen.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            mLinearJsStartPage.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    mLinearJsStartPage.startAnimation(aniOpen);
                }
            };

            ClickBean clickBean = new ClickBean();
            clickBean.setMethod("czVip");
            ClickUtil.click(this,clickBean);
        }else if (R.id.fl_time_end_replay == v.getId()){

            if (!mBooleanCanGameClick){
                return;
            }else {
                mBooleanCanGameClick = false;
            }

            // Restarts a full game: hides the end page, charges a non-VIP play, zeroes all three
            // counters and loads a question.
            Runnable replayGame = new Runnable() {
                @Override
                public void run() {
                    mFrameTimeEndPage.setVisibility(View.GONE);

                    if (!UserAccountUtil.canUseVip(JsActivity.this)){
                        SharedPreferencesUtil.getInstance(JsActivity.this).setSpendTiLiCntByUser(SharedPreferencesUtil.getInstance(JsActivity.this).getSpendTiLiCntByUser()+1);

                        SharedPreferencesUtil.getInstance(JsActivity.this).setSpentTiliTimeByUser(System.currentTimeMillis());
                    }

                    mIntJsLevel = 0;
                    mIntAnswerRightCnt = 0;
                    mIntTotalQuestionCnt = 0;
                    getLevelData();
                }
            };

            // gameEnd made the ad icon visible only when today's count is used up, so its
            // visibility decides here whether an ad is needed.
            if (mImageTimeendReplayAdIcon.getVisibility() == View.VISIBLE){
                AdPlayUtil.AdPlayStatus playStatus = new AdPlayUtil.AdPlayStatus() {
                    @Override
                    public void playSuccess(AdSuccessBean adSuccessBean) {
                        // The same reset as the start page ad: the count goes to 0, and replayGame
                        // then makes it 1.
                        SharedPreferencesUtil.getInstance(JsActivity.this).setSpendTiLiCntByUser(0);

                        replayGame.run();

                        if (adSuccessBean != null){
                            String codeId = adSuccessBean.getCodeid();
                            String adType = adSuccessBean.getType();
                            int clickCnt = adSuccessBean.getClickCnt();
                            GameActionUpLoadUtil.submitAdAction(JsActivity.this,"replay",adType,codeId,clickCnt);
                        }
                    }

                    @Override
                    public void playFailed(AdErrorBean adErrorBean) {
                        // A failed ad leaves the end page up and unlocks it, spending nothing.
                        mBooleanCanGameClick = true;
                        if (adErrorBean != null){
                            if (adErrorBean.getErrorCode() != -1){
                                ToastUtils.showShortToast("广告加载失败");
                            }
                        }
                    }

                    @Override
                    public void playShow(AdShowBean adShowBean) {

                    }
                };
                AdPlayUtil.getInstance(JsActivity.this).playJlAd(JsActivity.this,playStatus);
            }else {
                replayGame.run();
            }

        }else if (R.id.ll_time_end_page_czvip_btn == v.getId()){
            // After a payment the game restarts without charging a play.
            mRunnableAfterCzVip = new Runnable() {
                @Override
                public void run() {
                    mFrameTimeEndPage.setVisibility(View.GONE);

                    mIntJsLevel = 0;
                    mIntAnswerRightCnt = 0;
                    mIntTotalQuestionCnt = 0;
                    getLevelData();
                }
            };

            ClickBean clickBean = new ClickBean();
            clickBean.setMethod("czVip");
            ClickUtil.click(this,clickBean);
        }else if (R.id.fl_answer1 == v.getId()){
            // Option taps stay locked until the next round or the end page unlocks them.
            if (!mBooleanCanGameClick){
                return;
            }else {
                mBooleanCanGameClick = false;
            }
            answerQuestion(mFrameAnswer1,mImageRight1,mImageWrong1,mTextAnswer1);
        }else if (R.id.fl_answer2 == v.getId()){
            if (!mBooleanCanGameClick){
                return;
            }else {
                mBooleanCanGameClick = false;
            }
            answerQuestion(mFrameAnswer2,mImageRight2,mImageWrong2,mTextAnswer2);
        }else if (R.id.fl_answer3 == v.getId()){
            if (!mBooleanCanGameClick){
                return;
            }else {
                mBooleanCanGameClick = false;
            }
            answerQuestion(mFrameAnswer3,mImageRight3,mImageWrong3,mTextAnswer3);
        }else if (R.id.fl_answer4 == v.getId()){
            if (!mBooleanCanGameClick){
                return;
            }else {
                mBooleanCanGameClick = false;
            }
            answerQuestion(mFrameAnswer4,mImageRight4,mImageWrong4,mTextAnswer4);
        }else if (R.id.iv_sc == v.getId()){
            // Uncollecting removes the stored record here. Collecting changes the flag and icon
            // and checks the room: the save itself happens after a correct answer, which reads
            // mBooleanHasCollection.
            if (mBooleanHasCollection){
                //取消收藏
                mBooleanHasCollection = false;
                mImageSc.setImageResource(R.mipmap.public_icon_sd);

                // The removal runs on a worker thread; the flag and the icon have already changed.
                ThreadPoolUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        CollectionUtils.getInstance().removeCollect(JsActivity.this,mStringXhyid);
                    }
                });
            }else {
                //要收藏
                mBooleanHasCollection = true;
                mImageSc.setImageResource(R.mipmap.public_icon_sded);

                // The room check runs on a worker thread and, when there is no room, drops any
                // pending pay action.
                ThreadPoolUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (!CollectionUtils.getInstance().checkVolumeEnough(JsActivity.this)){
                            mRunnableAfterCzVip = null;
                        }
                    }
                });

                //显示引导
                if (!SharedPreferencesUtil.getInstance(this).getHasShowGuideByUser()){
                    // The flag is stored before the guide shows, so each user sees it at most
                    // once, even if its fade is cut short.
                    SharedPreferencesUtil.getInstance(this).setHasShowGuideByUser(true);

                    if (mGuidePicAnimation != null && mGuidePicAnimation.isRunning()){
                        mGuidePicAnimation.stop();
                    }
                    mImageScGuide.setVisibility(View.VISIBLE);

                    // The guide fades over 7000 ms and is hidden when the fade ends; on cancel,
                    // levelClear or answerQuestion hides it.
                    mGuidePicAnimation = YoYo.with(Techniques.FadeOut)
                            .interpolate(new AccelerateInterpolator(10.f))
                            .duration(7000)
                            .withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    mImageScGuide.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            })
                            .playOn(mImageScGuide);
                }
            }
        }
    }

    /**
     * Judges the tapped option against mStringAnswer, with the countdown stopped first so no tick
     * can end the question meanwhile. A right pick is marked and animated, the level is reported,
     * and the game moves on 1500 ms after the server replies. A wrong pick marks both options and
     * shakes the cells, and the game moves on after 2000 ms; either way the tenth question leads
     * to gameEnd.
     */
    private void answerQuestion(FrameLayout gameItem, ImageView iv_right, ImageView iv_wrong, TextView txt_answer) {

        // If any view is null, the caller's lock is released and nothing is judged.
        if (gameItem == null || txt_answer == null || iv_right == null || iv_wrong == null){
            mBooleanCanGameClick = true;
            return;
        }

        //取消计时
        cancelAddGameTime();

        String selectedAnswer = txt_answer.getText().toString();

        char[] chars = selectedAnswer.toCharArray();

        // The tapped option's characters go into the cells one each, and characters past the last
        // cell are dropped. Example: 4 cells and the option "ABCDE" fill A to D.
        for (int i = 0;i<chars.length;i++){
            if (i < mListTopCurrentGrid.size()){
                TopJsGrid topGrid = mListTopCurrentGrid.get(i);
                topGrid.setText(chars[i]+"");
            }
        }

        // A right answer needs a non-empty answer and exact text equality with the tapped option.
        if (!TextUtils.isEmpty(mStringAnswer) && mStringAnswer.equals(selectedAnswer)){
            //选择正确，显示对的图标
            iv_right.setVisibility(View.VISIBLE);

            //改背景
            GradientDrawable mGrad = (GradientDrawable) gameItem.getBackground();
            // A right pick gets its own color; levelClear puts the base color back at the next
            // round.
            mGrad.setColor(Color.parseColor("#e08a19"));
            gameItem.setBackground(mGrad);

            //答对计数
            mIntAnswerRightCnt++;

            //回答正确音效
            SoundPoolUtil.getInstance().playFillOk(this);

            // Cell i starts its fill animation 100*i ms later, so 4 cells start at 0, 100, 200 and
            // 300 ms.
            for (int i = 0;i<mListTopCurrentGrid.size();i++){
                TopJsGrid finalTopGrid = mListTopCurrentGrid.get(i);
                if (finalTopGrid != null){
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finalTopGrid.fillOkAnim();
                        }
                    },100*i);
                }
            }

            //清理引导动画
            if (mGuidePicAnimation != null && mGuidePicAnimation.isRunning()){
                mGuidePicAnimation.stop();
            }

            if (mImageScGuide != null){
                mImageScGuide.setVisibility(View.GONE);
            }

            upDateUserLevel(new ISuccess() {
                @Override
                public void success() {
                    // The 1500 ms lets the right mark and the cell animations show before
                    // levelClear resets the board.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mBooleanHasCollection){
                                // The round's fields are copied now, because getLevelData below
                                // replaces them when the next question arrives while this worker
                                // may run later.
                                String finalMiMian = mStringMiMian;
                                String finalMiDi = mStringMiDi;
                                String finalXhyId = mStringXhyid;
                                ThreadPoolUtils.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!DbService.getInstance(JsActivity.this).hasCollectXhy(finalXhyId)){
                                            XhyBean xhyBean = new XhyBean();
                                            xhyBean.setXhyid(finalXhyId);
                                            xhyBean.setMimian(finalMiMian);
                                            xhyBean.setTips(finalMiDi);

                                            // When addCollect returns false, the entry is kept in
                                            // a pay action that calls addCollect again after a
                                            // successful payment.
                                            if (!CollectionUtils.getInstance().addCollect(JsActivity.this,xhyBean)){
                                                mRunnableAfterCzVip = new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        //隐藏小标示
                                                        mImageTishiIcon.setVisibility(View.GONE);
                                                        if (xhyBean != null){
                                                            CollectionUtils.getInstance().addCollect(JsActivity.this,xhyBean);
                                                        }
                                                    }
                                                };
                                            }
                                        }
                                    }
                                });
                            }

                            if (mIntTotalQuestionCnt >= 10){
                                gameEnd();
                            }else {
                                getLevelData();
                            }

                        }
                    },1500);
                }
            });

            //把xhyid存入数据库
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    // Records the answered id with type "2" on a worker thread; any exception is
                    // printed and otherwise ignored.
                    try {
                        DbService.getInstance(JsActivity.this).insertXhyid(mStringXhyid,mStringMiMian,mStringMiDi,"2");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }else {
            //选择错误,显示错误图标 挨个抖动方块
            //清理引导动画
            if (mGuidePicAnimation != null && mGuidePicAnimation.isRunning()){
                mGuidePicAnimation.stop();
            }

            if (mImageScGuide != null){
                mImageScGuide.setVisibility(View.GONE);
            }

            iv_wrong.setVisibility(View.VISIBLE);
            //并显示正确图标
            ImageView iv_rightInError = null;
            // Finds the option whose text equals the answer so it can be marked; if none matches,
            // no right mark is shown.
            if (!TextUtils.isEmpty(mTextAnswer1.getText().toString()) && mTextAnswer1.getText().toString().equals(mStringAnswer)){
                iv_rightInError = mImageRight1;
            }else if (!TextUtils.isEmpty(mTextAnswer2.getText().toString()) && mTextAnswer2.getText().toString().equals(mStringAnswer)){
                iv_rightInError = mImageRight2;
            }else if (!TextUtils.isEmpty(mTextAnswer3.getText().toString()) && mTextAnswer3.getText().toString().equals(mStringAnswer)){
                iv_rightInError = mImageRight3;
            }else if (!TextUtils.isEmpty(mTextAnswer4.getText().toString()) && mTextAnswer4.getText().toString().equals(mStringAnswer)){
                iv_rightInError = mImageRight4;
            }

            if (iv_rightInError != null){
                ImageView finalIvRightInError = iv_rightInError;
                // The right mark appears 700 ms after the wrong mark and slides in over 500 ms.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finalIvRightInError.setVisibility(View.VISIBLE);
                        YoYo.with(Techniques.FadeInLeft)
                            .duration(500)
                            .playOn(finalIvRightInError);
                    }
                },700);
            }

            //改背景
            GradientDrawable mGrad = (GradientDrawable) gameItem.getBackground();
            // A wrong pick gets its own color; levelClear restores the base color.
            mGrad.setColor(Color.parseColor("#8b4d25"));
            gameItem.setBackground(mGrad);

            // All current cells shake while showing the wrong option's characters.
            for (TopJsGrid grid:
                    mListTopCurrentGrid) {
                grid.shakeGrid();
            }

            //播放错误音效
            SoundPoolUtil.getInstance().playFillError(this);

            // No countdown runs during this 2000 ms wait, because it was cancelled at the top of
            // the method.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mIntTotalQuestionCnt >= 10){
                        gameEnd();
                    }else {
                        getLevelData();
                    }
                }
            },2000);
        }
    }

    /**
     * super.finish runs first; then every handler message and runnable is removed, so no tick or
     * delayed round step fires afterwards. The ad hide is wrapped so an exception there cannot
     * skip the sound release.
     */
    @Override
    public void finish() {
        super.finish();
        if (mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
        }
        try {
            AdPlayUtil.getInstance(this).hideXXLAd();
        }catch (Exception e){
            e.printStackTrace();
        }
        SoundPoolUtil.getInstance().release();
    }

    //开启倒计时操作
    private void startAddGameTime() {
        // Removing any pending tick before posting keeps at most one ADD_TIME_GAME in the queue,
        // so repeated calls never speed the countdown; the next tick comes 1000 ms after the
        // latest call.
        if (mHandler == null){
            return;
        }
        mHandler.removeMessages(ADD_TIME_GAME);
        //倒计时操作
        mHandler.sendEmptyMessageDelayed(ADD_TIME_GAME,1000);
    }

    //取消倒计时操作
    private void cancelAddGameTime() {
        // Removes only the tick message; runnables already posted to mHandler still run.
        if (mHandler == null){
            return;
        }
        mHandler.removeMessages(ADD_TIME_GAME);
    }

    /**
     * Runs the stored pay action once when request 10001 returns RESULT_OK with paysuccess true,
     * then clears it; any other result keeps the action for a later payment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Without intent data there is no payment flag to read, so nothing runs.
        if (data == null){
            return;
        }

        //充值会员成功后执行记录的操作
        if (10001 == requestCode && RESULT_OK == resultCode){
            boolean b_pay_success = data.getBooleanExtra("paysuccess",false);
            if (b_pay_success){
                if (mRunnableAfterCzVip != null){
                    mRunnableAfterCzVip.run();
                    mRunnableAfterCzVip = null;
                }
            }
        }
    }
}
