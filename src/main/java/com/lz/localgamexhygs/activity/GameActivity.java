/*
 * Runs a fill-in-the-answer word puzzle in one of three modes picked by the "type" extra. JD plays
 * a class level by level and charges tili to non-VIP users; DK works through a passed item list
 * and keeps its progress per day; JS is a timed run with a daily cap on starts. getLevelData
 * fetches a level, setLevelData lays out one answer square per character plus a shuffled tile
 * grid, and onTopGridClick and onBottomGridClick move characters until every square is filled. A
 * full board then either advances (after upDateUserLevel outside DK) or, when wrong, resets the
 * squares or ends the JS run. The field mBooleanCanGameClick gates grid taps and most buttons:
 * each step clears it before an animation, ad or request, and the callback sets it again. Ads,
 * tili top-ups and VIP purchases go through overlay panels; a purchase stores a Runnable in
 * mRunnableAfterCzVip, which onActivityResult runs for request code 10001, and the JS clock is a
 * chain of one-second ADD_TIME_GAME messages on mHandler.
 */
package com.lz.localgamexhygs.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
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
import android.support.v7.widget.LinearLayoutManager;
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
import com.google.gson.Gson;
import com.lz.localgamexhygs.R;
import com.lz.localgamexhygs.adapter.DkStartPageListAdapter;
import com.lz.localgamexhygs.bean.ClickBean;
import com.lz.localgamexhygs.bean.DkWordsListBean;
import com.lz.localgamexhygs.bean.GameLevelBean;
import com.lz.localgamexhygs.bean.TiLiBean;
import com.lz.localgamexhygs.bean.XhyBean;
import com.lz.localgamexhygs.interfac.ISuccess;
import com.lz.localgamexhygs.utils.AppManager;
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
import com.lz.localgamexhygs.view.BottomGrid;
import com.lz.localgamexhygs.view.CountdownLifeTextView;
import com.lz.localgamexhygs.view.MaxHeightRecyclerView;
import com.lz.localgamexhygs.view.TopGrid;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;
import com.lz.lzadutis.utils.CacheUtis.LzAdAndOcpcSharedPreferencesUtil;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * The activity is the click listener for every static button registered in initView, and the
 * single onClick below dispatches on the view id.
 */
public class GameActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Values of the "type" intent extra read in initView. Many branches test only JD or DK by
	 * equality, so any other value, TYPE_GAME_JS included, takes the timed path, and several
	 * requests send "js" for every mode that is not JD.
	 */
	public static final int TYPE_GAME_JD = 0;
	public static final int TYPE_GAME_JS = 1;
	public static final int TYPE_GAME_DK = 2;
	private int mIntGameType;
	/**
	 * Category id from the "classid" extra, replaced by "0" when it is missing or empty. In JD
	 * mode the value "10" makes every request send mtype "cy"; any other value sends "jd".
	 */
	private String mStringClassid;

	/**
	 * DK start page that lists the day's items; it is hidden in the other modes and faded out when
	 * the start button is tapped.
	 */
	private LinearLayout mLinearDkStartPage;
	private TextView mTextStartDk;

    /**
     * Screen width in pixels. Most sizes below scale it against a 375-unit reference width, e.g. a
     * 7/375 gap on a 1080 px screen is 1080*7/375 = 20 px after integer division.
     */
    private int mIntScreenWidth;
    private TextView mTextLevel;
    private FrameLayout mFrameTopAnswerContainer;
    /**
     * Width of the question panel: the screen width less an 18dp margin on each side. setLevelData
     * sizes and centers the answer squares inside this width.
     */
    private int mIntTopGameQuestionWidth;
    private TextView mTextGameTopQuestion;
    private int mIntTopAnswerJianJu;
    /**
     * Height of the answer row, which is also the side of each square when the answer has five
     * characters or fewer; on a 1080 px screen it is 1080*56/375 = 161 px.
     */
    private int mIntTopMaxAnswerHeight;
    /**
     * Pool of answer squares kept across levels. setLevelData reuses entries by index and appends
     * new ones only when an answer is longer than any earlier one, while levelClear empties them
     * but keeps the objects.
     */
    private List<TopGrid> mListTopTotalGrid; // 答案格子
    /**
     * Holds the first N pooled squares, N being the current answer length, in answer order; the
     * fill, check and reset loops walk only this list.
     */
    private List<TopGrid> mListTopCurrentGrid; //当前文字对应的答案格子
    /**
     * Decoded answer (midi) that the hint overlay shows as its text.
     */
    private String mStringAnswer;
    /**
     * Text saved with the level in the local database and with collects: the decoded tips when the
     * level has them, otherwise the decoded answer.
     */
    private String mStringMiDi;
    /**
     * Decoded question text as received, before setLevelData inserts a line break after the first
     * comma.
     */
    private String mStringMiMian;
    private String mStringXhyid;
    /**
     * Image faded out after a wrong JD or DK answer; its alpha is set back to 1 before each new
     * fade.
     */
    private ImageView mImageErrorTishi;
    private YoYo.YoYoString mErrorPicAnimation;
    private int mIntBottomGridSize;
    private int mIntBottomGridJianju;
    private List<BottomGrid> mListCurrentBottomGrid;//当前文字对应的底部格子
    /**
     * Pool of bottom tiles reused by index across levels, in the same way as mListTopTotalGrid.
     */
    private List<BottomGrid> mListTotalBottomGrid;//底部格子
    private FrameLayout mFrameBottomGridContainer;
    /**
     * Answer square that the next tile tap fills. onBottomGridClick ignores taps while it is null;
     * level setup, each fill and each reset move it to the first square still in STATUS_NORMAL.
     */
    private TopGrid mGridSelected;
    /**
     * Shared input gate for grid taps and most overlay buttons. A handler clears it before
     * starting an animation, ad or request and sets it again in that work's callback; it stays
     * false from levelClear until setLevelData has finished building the board.
     */
    private boolean mBooleanCanGameClick;
    private FrameLayout mFrameBottom;
    /**
     * Tiles per row in the bottom grid; initView assigns 6 again right before the tile size is
     * computed from it.
     */
    private int mIntBottomGridLineNum=6;
    private FrameLayout mFrameTiLiBtn;
    private TextView mTextTiliCnt;
    private CountdownLifeTextView mTextTiLiCutDown;
    private FrameLayout mFrameTiShiBtn;
    private ImageView mImageAddTiliIcon;
    private ImageView mImageWuXianTiliIcon;
    private ImageView mImageTishiIcon;
    /**
     * Hint overlay that shows the answer and then fades out over five seconds.
     */
    private FrameLayout mFrameTishiFuceng;
    private TextView mTextTishi;
    private YoYo.YoYoString mTishiAnimation;
    /**
     * True while the hint overlay is fading; the tili button, the hint button and the ad hint
     * button return early while it is set. The fade's end or cancel clears it.
     */
    private boolean mBooleanIsShowTishi;
    /**
     * Collect state of the current level as the icon shows it. setLevelData loads it from the
     * database, the icon toggles it, and a correct answer reads it to decide whether to store the
     * level.
     */
    private boolean mBooleanHasCollection;
    private ImageView mImageSc;
    private YoYo.YoYoString mGuidePicAnimation;
    private ImageView mImageScGuide;
    private FrameLayout mFrameWholePage;
    /**
     * Choice panel for hint taps by non-VIP users: watch a rewarded ad or buy VIP.
     */
    private FrameLayout mFrameSeleTiShiFloat;
    private ImageView mImageSelectTiShiClose;
    private FrameLayout mFrameSelectTiShiSeeAdBtn;
    private LinearLayout mLinearSelectTiShiCzvipBtn;
    private LinearLayout mLinearJSTime;
    private TextView mTextJsTime;
    /**
     * Seconds left in a JS run. mHandler takes one off per tick, and a replay from the error or
     * time-up panel sets it back to 180, three minutes.
     */
    private int mIntJsTime=180;

    private TextView mTextNoTiliCutDownTime;
    private LinearLayout mLinearNotiliFloat;
    private LinearLayout mLinearNoTiliCzVip;
    /**
     * Whole-page add-tili overlay. Its visibility decides whether countdown ticks update its time
     * label and whether the back key closes it instead of leaving.
     */
    FrameLayout mFrameAddTiliWholePage;
    private FrameLayout mFrameAddTiliFloat;
    private LinearLayout mLinearAddTiliCzVip;
    TextView mTextAddTiliCutDownTime;
    /**
     * Set only in JD mode by setTiliData and sent as the "tl" amount by addTili; until the first
     * tili response it stays 0.
     */
    private int mVideoRecoverTili;//用户观看广告之后体力增加数量

	/**
	 * JS start page with the best score and either the start button or, once the daily limit is
	 * reached, the no-tili text and an ad button.
	 */
	private LinearLayout mLinearJsStartPage;
    private TextView mTextJsStartPageBestResult;
    private TextView mTextJsStartPageNoTiliDes;
    private TextView mTextJsStartPageStartBtn;
    private View mViewJsStartPageNoTiliFenge;
    private FrameLayout mFrameJsStartPageNoTiliBtn;
    /**
     * Panel shown when a JS answer is wrong, offering relive, replay and close.
     */
    private FrameLayout mFrameErrorPage;
    private LinearLayout mLinearErrorFloat;
    private TextView mTextErrorHasDati;
    private TextView mTextErrorBestDati;
    private FrameLayout mFrameErrorRePlay;
    private FrameLayout mFrameErrorRelive;
    private ImageView mImageErrorReplayAdIcon;
    private TextView mTextErrorClose;
    /**
     * Panel shown when the JS clock reaches zero, offering replay and close.
     */
    private FrameLayout mFrameTimeEndPage;
    private LinearLayout mLinearTimeEndFloat;
    private TextView mTextTimeEndHasDati;
    private TextView mTextTimeEndBestDati;
    private FrameLayout mFrameTimeEndRePlay;
    private TextView mTextTimeEndClose;
    private ImageView mImageTimeendReplayAdIcon;
    /**
     * Action to run once a VIP purchase succeeds. Each purchase button stores its own, replacing
     * any earlier one, and onActivityResult runs it once and then clears it.
     */
    private Runnable mRunnableAfterCzVip;
    /**
     * No-tili overlay shown when cutLife gets status 100; countdown ticks update its time label
     * while it is visible.
     */
    FrameLayout mFrameNoTili;
    /**
     * Separate gate for the ad button on the no-tili overlay, which appears while
     * mBooleanCanGameClick is still false from initView or from the correct answer that led to
     * cutLife.
     */
    private boolean mBooleanCanClickGetTiliInNotili=true;
    /**
     * Set while a resetUserLevel request is in flight, so another tap on the again button sends
     * nothing; it is cleared on any response and on network failure.
     */
    private boolean mBooleanIsAgainLevel;
    /**
     * Main-looper handler that runs the JS countdown as ADD_TIME_GAME messages and also carries
     * the delayed posts used elsewhere: tili refresh, fill animations, board resets and next-level
     * loads. finish removes everything queued on it.
     */
    private Handler mHandler=new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each tick takes one second off. At zero the label is forced to 00:00 and gameEnd
			// shows the time-up panel; otherwise the label is updated, e.g. 65 shows as 01:05, and
			// the next tick is queued, so the chain runs until cancelAddGameTime removes the
			// pending message.
			if (msg.what==ADD_TIME_GAME){
				mIntJsTime--;
				if (mIntJsTime<=0){
					mTextJsTime.setText("00:00");
					gameEnd();
				} else {
					String strtime=second2TimeSecond(mIntJsTime);
					if (mTextJsTime!=null&&!TextUtils.isEmpty(strtime))
					mTextJsTime.setText(strtime);
					startAddGameTime();
				}
			}
		}
	};
    /**
     * Daily number of JS starts before an ad is required: 3 until getAdConfig replaces it with the
     * server's tl_num. Every check also requires it to be above 0, so 0 or a negative value turns
     * the limit off.
     */
    private int mIntTLNum=3;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        // All view binding, sizing and the first network step for the chosen mode happen in
        // initView.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Reads the mode and classid from the intent, sizes the layout from the screen width, binds
     * views and listeners, then starts the mode's first step: a level load or tili charge for JD,
     * the start list for DK, or the ad config and start page for JS.
     */
    private void initView() {
	    ScreenUtils.hideSystemUI(this);
	    StatusBarUtils.setTranslucentStatusBar(this);
	    StatusBarUtils.setStatusBarFontColor(this,true);
	    // Grid and button taps stay blocked until the first level or the JS config has arrived.
	    mBooleanCanGameClick = false;
	    mIntGameType=getIntent().getIntExtra("type",TYPE_GAME_JD);
	    mStringClassid=getIntent().getStringExtra("classid");
	    mStringClassid=TextUtils.isEmpty(mStringClassid)?"0":mStringClassid;

	    // DK progress, the index into the item list, is kept per day: it goes back to 0 when the
	    // last DK start fell on another calendar day. The start time is then overwritten with now,
	    // so a second launch on the same day resumes at the saved index.
	    if (mIntGameType==TYPE_GAME_DK){
            long lastDkTime = SharedPreferencesUtil.getInstance(this).getStartDkTimeByUser();
            long nowtime = System.currentTimeMillis();
            mIntDkTxh = SharedPreferencesUtil.getInstance(this).getDkTXHByUser();
            if (!CalendarUtil.isSameDate(nowtime,lastDkTime)){
                SharedPreferencesUtil.getInstance(this).setDkTXHByUser(0);
                mIntDkTxh = 0;
            }
            SharedPreferencesUtil.getInstance(this).setStartDkTimeByUser(nowtime);
            Bundle bundle = getIntent().getExtras();
            // The item list arrives as a serializable extra; without it the field stays null and
            // the DK branch further down calls finish.
            if (bundle!=null&&bundle.containsKey("items")){
                mListDakaItems = (List<DkWordsListBean.ItemsBean>) bundle.getSerializable("items");
            }

        }

	    LinearLayout linearTopStartPage = (LinearLayout) findViewById(R.id.ll_title);
	    // The status bar is made translucent above, so the title bar is padded down by the status
	    // bar height to stay below it; the JS and DK start pages are padded the same way.
	    linearTopStartPage.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
	    mIntScreenWidth = ScreenUtils.getScreenWidth(this);
	    ImageView imageBack = (ImageView) findViewById(R.id.iv_back);
	    imageBack.setOnClickListener(this);
	    mTextLevel = (TextView) findViewById(R.id.tv_level);

	    FrameLayout flTopQuestion = (FrameLayout) findViewById(R.id.fl_game_top_question);
	    // The question panel keeps a 678:490 shape. On a 1080 px screen at density 3: margin 54,
	    // width 972, height 972*490/678 = 702 px.
	    int margin = ScreenUtils.dp2px(this,18);
	    mIntTopGameQuestionWidth = mIntScreenWidth-margin*2;
	    int height = mIntTopGameQuestionWidth*490/678;
	    LinearLayout.LayoutParams flTopQuestionParams = (LinearLayout.LayoutParams) flTopQuestion.getLayoutParams();
	    flTopQuestionParams.leftMargin=margin;
	    flTopQuestionParams.rightMargin=margin;
	    flTopQuestionParams.height=height;
        flTopQuestion.setLayoutParams(flTopQuestionParams);
	    mTextGameTopQuestion = (TextView) findViewById(R.id.tv_game_top_question);
        GradientDrawable tvtopquestionBg = (GradientDrawable) getResources().getDrawable(R.drawable.bg_game_top_question_text);
        // Radius and fill colour of the question text background are set in code, the radius
        // scaled like the other sizes at 10/375 of the screen width.
        tvtopquestionBg.setGradientRadius(mIntScreenWidth*10/375);
        tvtopquestionBg.setColor(Color.parseColor("#fffaeb"));
        mTextGameTopQuestion.setBackground(tvtopquestionBg);
		margin = mIntScreenWidth*15/375;
		FrameLayout.LayoutParams tvtopquestionParams = (FrameLayout.LayoutParams) mTextGameTopQuestion.getLayoutParams();
		tvtopquestionParams.topMargin = margin;
		tvtopquestionParams.leftMargin = margin;
		tvtopquestionParams.rightMargin = margin;
		// The question text takes 141/245 of the panel height and is capped at the same value by
		// setMaxHeight: 702*141/245 = 404 px for the panel above.
		tvtopquestionParams.height = height*141/245;
		mTextGameTopQuestion.setLayoutParams(tvtopquestionParams);
		mTextGameTopQuestion.setMaxHeight(height*141/245);
		margin = mIntScreenWidth*20/375;
	    mTextGameTopQuestion.setPadding(margin,margin,margin,margin);

	    mFrameTopAnswerContainer = (FrameLayout) findViewById(R.id.fl_top_answer_container);
	    // Gap between answer squares and the answer row height, both scaled from the screen width:
	    // 20 px and 161 px on a 1080 px screen.
	    mIntTopAnswerJianJu = mIntScreenWidth*7/375;
	    mIntTopMaxAnswerHeight = mIntScreenWidth*56/375;
	    FrameLayout.LayoutParams tvtopanswerParams = (FrameLayout.LayoutParams) mFrameTopAnswerContainer.getLayoutParams();
        tvtopanswerParams.height=mIntTopMaxAnswerHeight;
	    tvtopanswerParams.bottomMargin=mIntScreenWidth*15/375;
	    mFrameTopAnswerContainer.setLayoutParams(tvtopanswerParams);
	    mListTopTotalGrid = new ArrayList<>();
	    mListTopCurrentGrid = new ArrayList<>();

	    mImageErrorTishi = (ImageView) findViewById(R.id.iv_game_wrong_tishi);
	    FrameLayout.LayoutParams tvtErrorTishiParams = (FrameLayout.LayoutParams) mImageErrorTishi.getLayoutParams();
	    tvtErrorTishiParams.width=mIntScreenWidth*140/375;
	    tvtErrorTishiParams.height = tvtErrorTishiParams.width*88/280;
	    // The wrong-answer image is 140/375 of the screen width with a 280:88 shape, and gets a
	    // bottom margin of 77/245 of the panel height, 220 px for the 702 px panel.
	    tvtErrorTishiParams.bottomMargin = height*77/245;
        mImageErrorTishi.setLayoutParams(tvtErrorTishiParams);

        mFrameWholePage = (FrameLayout) findViewById(R.id.fl_whole_page);
        mFrameTiLiBtn = (FrameLayout) findViewById(R.id.fl_tili_btn);
        FrameLayout.LayoutParams tiliBtnParams = (FrameLayout.LayoutParams) mFrameTiLiBtn.getLayoutParams();
        tiliBtnParams.leftMargin=mIntScreenWidth*20/375;
        mFrameTiLiBtn.setLayoutParams(tiliBtnParams);
		mFrameTiShiBtn = (FrameLayout) findViewById(R.id.fl_tishi_btn);
		mFrameTiShiBtn.setOnClickListener(this);
		
        FrameLayout.LayoutParams tishiBtnParams = (FrameLayout.LayoutParams) mFrameTiShiBtn.getLayoutParams();
		tishiBtnParams.rightMargin=mIntScreenWidth*20/375;
		mFrameTiShiBtn.setLayoutParams(tishiBtnParams);

		// Both buttons start hidden: setLevelData shows the hint button once a level with an
		// answer arrives, and setTiliData (or the VIP branch below) shows the tili button in JD
		// mode.
		mFrameTiShiBtn.setVisibility(View.INVISIBLE);
	    mFrameTiLiBtn.setVisibility(View.INVISIBLE);
        mTextTiliCnt = (TextView) findViewById(R.id.tv_tili_count);
        mTextTiLiCutDown = (CountdownLifeTextView) findViewById(R.id.tv_tili_time_cutdown);
        mImageAddTiliIcon = (ImageView) findViewById(R.id.iv_tili_add_icon);
        mImageWuXianTiliIcon = (ImageView) findViewById(R.id.iv_wuxian_tili);
        mImageTishiIcon = (ImageView) findViewById(R.id.iv_tishi_icon);
        mFrameTishiFuceng = (FrameLayout) findViewById(R.id.fl_tishi_fuceng);
        FrameLayout.LayoutParams tishiFucengParams = (FrameLayout.LayoutParams) mFrameTishiFuceng.getLayoutParams();
        tishiFucengParams.leftMargin = mIntScreenWidth*18/375;
		tishiFucengParams.rightMargin = mIntScreenWidth*18/375;
        mFrameTishiFuceng.setLayoutParams(tishiFucengParams);
        mTextTishi = (TextView) findViewById(R.id.tv_tishi);
        mFrameSeleTiShiFloat = (FrameLayout) findViewById(R.id.fl_select_tishi_float);
        mFrameSeleTiShiContent = (FrameLayout) findViewById(R.id.fl_select_tishi_content);
        mImageSelectTiShiClose = (ImageView) findViewById(R.id.iv_select_tishi_close);
        mImageSelectTiShiClose.setOnClickListener(this);
        mFrameSelectTiShiSeeAdBtn = (FrameLayout) findViewById(R.id.fl_select_tishi_see_ad_btn);
        mFrameSelectTiShiSeeAdBtn.setOnClickListener(this);
        mLinearSelectTiShiCzvipBtn = (LinearLayout) findViewById(R.id.ll_select_tishi_czvip);
        mLinearSelectTiShiCzvipBtn.setOnClickListener(this);
        mListCurrentBottomGrid = new ArrayList<>();
        mListTotalBottomGrid = new ArrayList<>();
        mFrameBottomGridContainer = (FrameLayout) findViewById(R.id.fl_level_bottom);
	    mIntBottomGridLineNum=6;
        mIntBottomGridJianju = mIntScreenWidth*9/375;
        // Six tiles per row share the screen width less 36/375 on each side and five gaps. On a
        // 1080 px screen: gap 25, both side margins 207 together, so each tile is (1080-207-125)/6
        // = 124 px.
        mIntBottomGridSize = (mIntScreenWidth-mIntScreenWidth*2*36/375-mIntBottomGridJianju*(mIntBottomGridLineNum-1))/mIntBottomGridLineNum;
        mFrameNoTili = (FrameLayout) findViewById(R.id.fl_no_tili_float);
        mLinearNotiliFloat = (LinearLayout) findViewById(R.id.ll_jd_notili_float);
        mTextNoTiliCutDownTime = (TextView) findViewById(R.id.tv_no_tili_page_cutdowntime);
        TextView tvNoTiliPageBackIndex = (TextView) findViewById(R.id.tv_notili_backindex);
        tvNoTiliPageBackIndex.setOnClickListener(this);
        FrameLayout flNotiliPageGeTili = (FrameLayout) findViewById(R.id.fl_notili_page_get_tili);
        flNotiliPageGeTili.setOnClickListener(this);
        mLinearNoTiliCzVip = (LinearLayout) findViewById(R.id.ll_notili_page_czvip);
        mLinearNoTiliCzVip.setOnClickListener(this);

        mFrameAddTiliWholePage = (FrameLayout) findViewById(R.id.fl_add_tili_float);
        // Tapping the dimmed page behind the add-tili panel closes it through the same onClick
        // branch as the close icon.
        mFrameAddTiliWholePage.setOnClickListener(this);
        mFrameAddTiliFloat = (FrameLayout) findViewById(R.id.fl_jd_buchongtili_float);
        ImageView imageAddTiliClose = (ImageView) findViewById(R.id.iv_add_tili_close);
        imageAddTiliClose.setOnClickListener(this);
        FrameLayout flAddTiliPageBtn = (FrameLayout) findViewById(R.id.fl_add_tili_page_btn);
        flAddTiliPageBtn.setOnClickListener(this);
        mTextAddTiliCutDownTime = (TextView) findViewById(R.id.tv_add_tili_page_cutdowntime);
		mLinearAddTiliPageDes = (LinearLayout) findViewById(R.id.ll_tili_recover_des);
        mLinearAddTiliCzVip = (LinearLayout) findViewById(R.id.ll_add_tili_page_czvip);
        mLinearAddTiliCzVip.setOnClickListener(this);

        mLinearJsStartPage = (LinearLayout) findViewById(R.id.ll_js_start_page);

        LinearLayout linearJsStartTop = (LinearLayout) findViewById(R.id.ll_js_start_title);
        linearJsStartTop.setPadding(0,StatusBarUtils.getStatusBarHeight(this),0,0);
        ImageView imageJsStartPageBack = (ImageView) findViewById(R.id.iv_js_start_page_back);
        imageJsStartPageBack.setOnClickListener(this);
        mTextJsStartPageBestResult = (TextView) findViewById(R.id.tv_js_start_page_best_result);
        mTextJsStartPageNoTiliDes = (TextView) findViewById(R.id.tv_js_start_page_no_tili_des);
        mViewJsStartPageNoTiliFenge = findViewById(R.id.view_js_start_page_no_tili_fenge);
        mFrameJsStartPageNoTiliBtn = (FrameLayout) findViewById(R.id.fl_js_start_page_no_tili_btn);
        mFrameJsStartPageNoTiliBtn.setOnClickListener(this);
        mTextJsStartPageStartBtn = (TextView) findViewById(R.id.tv_js_start_page_start_btn);
        mTextJsStartPageStartBtn.setOnClickListener(this);

        mFrameErrorPage = (FrameLayout) findViewById(R.id.fl_error_float);
        mLinearErrorFloat = (LinearLayout) findViewById(R.id.ll_error_float);
        mTextErrorHasDati = (TextView) findViewById(R.id.tv_error_has_dati);
        mTextErrorBestDati = (TextView) findViewById(R.id.tv_error_best_dati);
        mFrameErrorRelive = (FrameLayout) findViewById(R.id.fl_error_relive);
        mFrameErrorRelive.setOnClickListener(this);
        mFrameErrorRePlay = (FrameLayout) findViewById(R.id.fl_error_replay);
        mFrameErrorRePlay.setOnClickListener(this);
        mImageErrorReplayAdIcon = (ImageView) findViewById(R.id.iv_error_replay_ad);
        mTextErrorClose = (TextView) findViewById(R.id.tv_error_close);
        mTextErrorClose.setOnClickListener(this);

        mFrameTimeEndPage = (FrameLayout) findViewById(R.id.fl_time_end_float);
        mLinearTimeEndFloat = (LinearLayout) findViewById(R.id.ll_time_end_float);
        mTextTimeEndHasDati = (TextView) findViewById(R.id.tv_time_end_has_dati);
        mTextTimeEndBestDati = (TextView) findViewById(R.id.tv_time_end_best_dati);
        mFrameTimeEndRePlay = (FrameLayout) findViewById(R.id.fl_time_end_replay);
        mFrameTimeEndRePlay.setOnClickListener(this);
        mTextTimeEndClose = (TextView) findViewById(R.id.tv_time_end_close);
        mTextTimeEndClose.setOnClickListener(this);
        mImageTimeendReplayAdIcon = (ImageView) findViewById(R.id.iv_time_end_replay_ad_icon);

        mLinearJSTime = (LinearLayout) findViewById(R.id.ll_js_game_time);
		mTextJsTime = (TextView) findViewById(R.id.tv_js_game_time);

		// The best JS score is kept as a string; onBottomGridClick parses it with Integer.parseInt
		// to compare it with the run's counter.
		String bestresult = SharedPreferencesUtil.getInstance(this).getJingSuBestResultByUser();
        mTextJsStartPageBestResult.setText(bestresult);
        mFrameBottom = (FrameLayout) findViewById(R.id.fl_bottom);
        mFrameXXL = (FrameLayout) findViewById(R.id.fl_xxl);
		mFrameDkEndPage = (FrameLayout) findViewById(R.id.fl_dk_end);
		mLinearDkEndFloat = (LinearLayout) findViewById(R.id.ll_dk_end_float);
		mTextTodayHasDkCnt = (TextView) findViewById(R.id.tv_dk_end_has_dati);
		mTextDkEndClose = (TextView) findViewById(R.id.tv_dk_end_close);
		mTextDkEndClose.setOnClickListener(this);

		mFrameDtEndPage = (FrameLayout) findViewById(R.id.fl_no_leve);
		mLinearDtEndFloat = (LinearLayout) findViewById(R.id.ll_no_leve_float);
		mFrameDtEndPage.setVisibility(View.GONE);
		TextView tvDtEndAgain = (TextView) findViewById(R.id.tv_dt_end_again);
		tvDtEndAgain.setOnClickListener(this);
		TextView tvDtEndClose = (TextView) findViewById(R.id.tv_dt_end_close);
		tvDtEndClose.setOnClickListener(this);

        // setLevelData adds one before showing the counter, so the first level loaded shows 1.
        mIntJsLevel = 0;

		mImageSc = (ImageView) findViewById(R.id.iv_sc);
		mImageScGuide = (ImageView) findViewById(R.id.iv_guide);
        mImageScGuide.setVisibility(View.GONE);
		mImageSc.setOnClickListener(this);

		mLinearDkStartPage = (LinearLayout) findViewById(R.id.ll_dk_start_page);
	    // JD VIP users see the unlimited icon and a level loads at once. Other JD users go through
	    // cutLife, which loads the level only after a charge succeeds or when one is already
	    // recorded for this classid.
	    if (mIntGameType==TYPE_GAME_JD){
            mLinearDkStartPage.setVisibility(View.GONE);
            mLinearJsStartPage.setVisibility(View.GONE);
            mLinearJSTime.setVisibility(View.GONE);
            if (UserAccountUtil.canUseVip(this)){
                mFrameTiLiBtn.setVisibility(View.VISIBLE);
                mImageAddTiliIcon.setVisibility(View.GONE);
                mImageWuXianTiliIcon.setVisibility(View.VISIBLE);
                mImageTishiIcon.setVisibility(View.GONE);
                getLevelData();
            } else {
                mImageAddTiliIcon.setVisibility(View.VISIBLE);
                mImageWuXianTiliIcon.setVisibility(View.GONE);
                mImageTishiIcon.setVisibility(View.VISIBLE);
                cutLife();
            }

        } else if (mIntGameType==TYPE_GAME_DK){
            mLinearJsStartPage.setVisibility(View.GONE);
            mLinearJSTime.setVisibility(View.GONE);
            if (UserAccountUtil.canUseVip(this)){
                mImageTishiIcon.setVisibility(View.GONE);
            } else {
                mImageTishiIcon.setVisibility(View.VISIBLE);
            }
	        // DK shows its start page first; the first level is requested only when tv_start_dk is
	        // tapped.
	        mLinearDkStartPage.setVisibility(View.VISIBLE);
	        LinearLayout linearDkStartPageTop = (LinearLayout) findViewById(R.id.ll_dk_start_content);
	        linearDkStartPageTop.setPadding(0,StatusBarUtils.getStatusBarHeight(this),0,0);
	        ImageView ivDkStartBack = (ImageView) findViewById(R.id.iv_dk_start_back);
	        ivDkStartBack.setOnClickListener(this);
	        mTextStartDk = (TextView) findViewById(R.id.tv_start_dk);
	        mTextStartDk.setOnClickListener(this);
	        MaxHeightRecyclerView mrvRecyclerView = (MaxHeightRecyclerView) findViewById(R.id.recycler_dk_start);
	        // The item list may grow to the screen height less 350dp, leaving room for the rest of
	        // the start page.
	        mrvRecyclerView.setmMaxHeight(ScreenUtils.getScreenHeight(this)-ScreenUtils.dp2px(this,350));
	        mrvRecyclerView.setLayoutManager(new LinearLayoutManager(this));
	        // An empty or missing item list closes the activity, since DK levels come only from
	        // this list.
	        if (mListDakaItems==null||mListDakaItems.size()<=0){
                finish();
            }
            DkStartPageListAdapter dkStartPageListAdapter = new DkStartPageListAdapter(this, R.layout.item_dk_start_page_list, mListDakaItems);
            mrvRecyclerView.setAdapter(dkStartPageListAdapter);
            OverScrollDecoratorHelper.setUpOverScroll(mrvRecyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
        } else {
            mLinearDkStartPage.setVisibility(View.GONE);
            mLinearJsStartPage.setVisibility(View.VISIBLE);
            mLinearJSTime.setVisibility(View.VISIBLE);
            getAdConfig(new ISuccess() {
                @Override
                public void success() {
                    long lastjstime = SharedPreferencesUtil.getInstance(GameActivity.this).getSpentTiliTimeByUser();
                    long nowtime = System.currentTimeMillis();
                    // The JS start count is kept per day. A new day resets it to 0 and shows the
                    // plain start button. On the same day, reaching the limit swaps in the no-tili
                    // text and ad button: with mIntTLNum 3, a count of 3 needs an ad and a count
                    // of 2 does not.
                    if (!CalendarUtil.isSameDate(nowtime,lastjstime)){
                        SharedPreferencesUtil.getInstance(GameActivity.this).setSpendTiLiCntByUser(0);
                        mTextJsStartPageNoTiliDes.setVisibility(View.GONE);
                        mViewJsStartPageNoTiliFenge.setVisibility(View.GONE);
                        mTextJsStartPageStartBtn.setVisibility(View.VISIBLE);
                        mFrameJsStartPageNoTiliBtn.setVisibility(View.GONE);
                    } else {
                        int jstimes = SharedPreferencesUtil.getInstance(GameActivity.this).getSpendTiLiCntByUser();
                        if (mIntTLNum>0&&jstimes>=mIntTLNum){
                            mTextJsStartPageNoTiliDes.setVisibility(View.VISIBLE);
                            mViewJsStartPageNoTiliFenge.setVisibility(View.VISIBLE);
                            mTextJsStartPageStartBtn.setVisibility(View.GONE);
                            mFrameJsStartPageNoTiliBtn.setVisibility(View.VISIBLE);
                        } else {
                            mTextJsStartPageNoTiliDes.setVisibility(View.GONE);
                            mViewJsStartPageNoTiliFenge.setVisibility(View.GONE);
                            mTextJsStartPageStartBtn.setVisibility(View.VISIBLE);
                            mFrameJsStartPageNoTiliBtn.setVisibility(View.GONE);
                        }
                    }
                    mBooleanCanGameClick = true;
                }
            });
        }
    }

    /**
     * Fetches the finish_page ad config and takes tl_num from it when status is 0, passing "8" as
     * JsonUtil's fallback value. The callback runs for any non-empty body and on network failure;
     * an empty body returns before it.
     */
    private void getAdConfig(ISuccess iOnSuccess) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "getAdConfig");
        map.put("scene", "finish_page");
        HttpUtil.getInstance().postFormRequest(this, "https://games.example//webservice/config/adConfig.ashx", map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) return;
                JSONObject jsonObject = new JSONObject(result);
                int statusInt = JsonUtil.getIntInJson(jsonObject, "status", -1);
                if (statusInt == 0) {
                    String tljc = JsonUtil.getStringInJson(jsonObject, "tl_num", "8");
                    if (!TextUtils.isEmpty(tljc)){
                        // A tl_num that is not a whole number makes parseInt throw before the
                        // callback below is reached.
                        mIntTLNum = Integer.parseInt(tljc);
                    }
                }
                if (iOnSuccess!=null){
                    iOnSuccess.success();
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("网络异常，请检查当前网络");
                if (iOnSuccess!=null){
                    iOnSuccess.success();
                }
            }
        });
    }

    /**
     * Charges one play before a JD level. If this classid already has a charge recorded, it only
     * refreshes the count through getTiliData(true), which also loads the level, so reopening an
     * unsolved level costs nothing more. The flag is set by a successful charge and cleared by a
     * correct JD answer.
     */
    final void cutLife() {
	    boolean hasCutLife = SharedPreferencesUtil.getInstance(this).getHasCutLifeByUser(mStringClassid);
	    if (hasCutLife){
	        getTiliData(true);
	        return;
        }
		HashMap<String, String> map = new HashMap<>();
		map.put("action","deductTili");
		// The mtype is chosen the same way in getTiliData and addTili: JD sends "cy" for classid
		// "10" and "jd" otherwise, and every other mode sends "js".
		if (mIntGameType==TYPE_GAME_JD){
            if ("10".equals(mStringClassid)){
                // 成语
                map.put("mtype","cy");
            } else {
                // 经典
                map.put("mtype","jd");
            }
        } else {
            // 竞速
            map.put("mtype","js");
        }
        HttpUtil.getInstance().postFormRequest(this, "https://games.example//miniapp/com/tili.ashx", map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) return;
                TiLiBean tiLiBean = mGson.fromJson(result, TiLiBean.class);
                if (tiLiBean==null){
                    return;
                }
                int status = tiLiBean.getStatus();
                // Status 0: show the new count, mark this classid as charged, float the cut icon
                // up from the tili button, then load the level.
                if (status==0) {
                    setTiliData(tiLiBean);
                    SharedPreferencesUtil.getInstance(GameActivity.this).setHasCutLifeByUser(mStringClassid, true);
                    cutDownAnimation(GameActivity.this,mFrameWholePage,mFrameTiLiBtn);
                    getLevelData();
                } else if (status==100){
                    setTiliData(tiLiBean);
                    mFrameAddTiliWholePage.setVisibility(View.GONE);
					mFrameNoTili.setVisibility(View.VISIBLE);
					mLinearJsStartPage.setVisibility(View.GONE);
					mFrameSeleTiShiFloat.setVisibility(View.GONE);
                    // Runs once, after the panel has been measured, then removes itself. It
                    // redraws the panel background into a bitmap with rounded corners, because the
                    // size is only known after layout.
                    mLinearNotiliFloat.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            mLinearNotiliFloat.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            int w = mLinearNotiliFloat.getWidth();
                            int h = mLinearNotiliFloat.getHeight();
                            if (w > 0 && h > 0) {
                                // A background that is not opaque needs an alpha channel, so
                                // ARGB_8888 is used; an opaque one fits in the smaller RGB_565
                                // format.
                                Drawable drawable = mLinearNotiliFloat.getBackground();
                                // 将Drawable转换为Bitmap
                                Bitmap originalBitmap = Bitmap.createBitmap(w, h,
                                        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                                Canvas canvas = new Canvas(originalBitmap);
                                drawable.setBounds(0, 0, w, h);
                                drawable.draw(canvas);

                                // 创建新的圆角Bitmap
                                Bitmap roundedBitmap = Bitmap.createBitmap(originalBitmap.getWidth(),
                                        originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                                // Corner radius is 14/280 of the width, worked out in integer math
                                // before becoming a float: 840 px gives 42, and 850 px gives
                                // 11900/280 = 42 as well.
                                float radius = w * 14 / 280;
                                Canvas roundedCanvas = new Canvas(roundedBitmap);
                                Paint paint = new Paint();
                                Rect rect = new Rect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
                                RectF rectf = new RectF(rect);

                                paint.setAntiAlias(true);
                                roundedCanvas.drawARGB(0, 0, 0, 0);
                                paint.setColor(0xff424242);

                                // The grey rounded rectangle serves only as a mask: with SRC_IN
                                // the next draw keeps original pixels only where the mask has
                                // alpha, so the corners outside it stay transparent.
                                roundedCanvas.drawRoundRect(rectf, radius, radius, paint);

                                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                                roundedCanvas.drawBitmap(originalBitmap, rect, rect, paint);

                                // 设置圆角后的Drawable
                                mLinearNotiliFloat.setBackground(new BitmapDrawable(getResources(), roundedBitmap));

                            }
                        }
                    });
					// Clearing first restarts the entrance animation from its first frame even
					// when an earlier one is still running.
					mLinearNotiliFloat.clearAnimation();
					Animation animation = AnimationUtils.loadAnimation(GameActivity.this, R.anim.main_in);
					mLinearNotiliFloat.startAnimation(animation);
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(GameActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("网络异常，请检查当前网络");
            }
        });
    }

    /**
     * Updates the tili display from a server response; outside JD mode it does nothing. The click
     * listener set here captures this call's recoverSec, so each later call replaces it with one
     * that sees the fresh value.
     */
    private void setTiliData(TiLiBean tiLiBean) {
        if (tiLiBean==null){
            return;
        }
        int tili = tiLiBean.getTili();
        int recoverSec = tiLiBean.getRecoverSec();
        if (mIntGameType==TYPE_GAME_JD){
			mVideoRecoverTili = tiLiBean.getVideoRecoverTili();
            mFrameTiLiBtn.setVisibility(View.VISIBLE);
            mTextTiliCnt.setText(""+tili);
            if (mTextTiLiCutDown!=null){
                // When the recovery countdown ends, the count is fetched again after one second
                // without loading a level; that response calls setTiliData, which starts a new
                // countdown from the new recoverSec.
                mTextTiLiCutDown.setiOnTimeFinished(new CountdownLifeTextView.IOnTimeFinished() {
                    @Override
                    public void onTimeFinish() {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getTiliData(false);
                            }
                        },1000);
                    }
                });
                // Each tick's text is copied into the add-tili and no-tili panels, but only into
                // the one that is visible at that moment.
                mTextTiLiCutDown.setiOnTimeCutDown(new CountdownLifeTextView.IOnTimeCutDown() {
                    @Override
                    public void onTimeCutDown(String timeStr) {
                        if (mFrameAddTiliWholePage.getVisibility()==View.VISIBLE){
                            mTextAddTiliCutDownTime.setText(timeStr);
                        }
                        if (mFrameNoTili.getVisibility()==View.VISIBLE){
                            mTextNoTiliCutDownTime.setText(timeStr);
                        }
                    }
                });
                // The old countdown is reset before a new one starts; a recoverSec of 0 or less
                // means the count is full, and the label shows that text with no countdown.
                mTextTiLiCutDown.reset();
                if (recoverSec>0){
                    mTextTiLiCutDown.init(recoverSec);
                } else {
                    mTextTiLiCutDown.setText("已满");
                }
            }
            mFrameTiLiBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
					// Ignored while the hint fades or while another action holds the gate. A full
					// count gives a toast and reopens the gate; otherwise the add-tili panel opens
					// and the gate reopens when its entrance animation ends.
					if (mBooleanIsShowTishi)return;
					if (!mBooleanCanGameClick)return;
					mBooleanCanGameClick=false;
                    if (recoverSec<=0){
                        mBooleanCanGameClick=true;
                        ToastUtils.showShortToast("体力已满");
                        return;
                    } else {
                        mFrameAddTiliWholePage.setVisibility(View.VISIBLE);
						mLinearAddTiliPageDes.setVisibility(View.VISIBLE);
						mFrameNoTili.setVisibility(View.GONE);
						mLinearJsStartPage.setVisibility(View.GONE);
						mFrameSeleTiShiFloat.setVisibility(View.GONE);
                        mFrameAddTiliFloat.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                mFrameAddTiliFloat.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                int w = mFrameAddTiliFloat.getWidth();
                                int h = mFrameAddTiliFloat.getHeight();
                                if (w > 0 && h > 0) {
                                    Drawable drawable = mFrameAddTiliFloat.getBackground();
                                    // 将Drawable转换为Bitmap
                                    Bitmap originalBitmap = Bitmap.createBitmap(w, h,
                                            drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                                    Canvas canvas = new Canvas(originalBitmap);
                                    drawable.setBounds(0, 0, w, h);
                                    drawable.draw(canvas);

                                    // 创建新的圆角Bitmap
                                    Bitmap roundedBitmap = Bitmap.createBitmap(originalBitmap.getWidth(),
                                            originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                                    float radius = w * 14 / 280;
                                    Canvas roundedCanvas = new Canvas(roundedBitmap);
                                    Paint paint = new Paint();
                                    Rect rect = new Rect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
                                    RectF rectf = new RectF(rect);

                                    paint.setAntiAlias(true);
                                    roundedCanvas.drawARGB(0, 0, 0, 0);
                                    paint.setColor(0xff424242);

                                    roundedCanvas.drawRoundRect(rectf, radius, radius, paint);

                                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                                    roundedCanvas.drawBitmap(originalBitmap, rect, rect, paint);

                                    // 设置圆角后的Drawable
                                    mFrameAddTiliFloat.setBackground(new BitmapDrawable(getResources(), roundedBitmap));

                                }
                            }
                        });
						mFrameAddTiliFloat.clearAnimation();
						Animation animation = AnimationUtils.loadAnimation(GameActivity.this, R.anim.main_in);
						animation.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
                                mBooleanCanGameClick=true;
                            }

							@Override
							public void onAnimationRepeat(Animation animation) {

							}
						});
						mFrameAddTiliFloat.startAnimation(animation);
                    }
                }
            });
        }
    }

    /**
     * Reads the current tili count. With thisTimeGetData true (from cutLife) it also loads the
     * level before updating the display; the countdown end and the add-tili ad pass false to
     * refresh only the count.
     */
    final void getTiliData(boolean thisTimeGetData) {
		HashMap<String, String> map = new HashMap<>();
		map.put("action","getTili");
		if (mIntGameType==TYPE_GAME_JD){
            if ("10".equals(mStringClassid)){
                // 成语
                map.put("mtype","cy");
            } else {
                // 经典
                map.put("mtype","jd");
            }
        } else {
            // 竞速
            map.put("mtype","js");
        }
        HttpUtil.getInstance().postFormRequest(this, "https://games.example//miniapp/com/tili.ashx", map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) return;
                TiLiBean tiLiBean = mGson.fromJson(result, TiLiBean.class);
                if (tiLiBean==null){
                    return;
                }
                if (tiLiBean.getStatus()==0) {
                    if (thisTimeGetData){
                        getLevelData();
                    }
                    setTiliData(tiLiBean);
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(GameActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("网络异常，请检查当前网络");
            }
        });
    }

    /**
     * Requests the next level for the current mode after levelClear has emptied the board and
     * closed the gate. On network failure only a toast shows, so the gate stays closed.
     */
    private void getLevelData() {
        levelClear();
        HashMap<String, String> map = new HashMap<>();
        map.put("action","queryNextXhy");
        if (mIntGameType==TYPE_GAME_JD){
            if ("10".equals(mStringClassid)){
                // 成语
                map.put("mtype","cy");
            } else {
                // 经典
                map.put("mtype","jd");
            }
            map.put("classid",mStringClassid);
        } else if (mIntGameType==TYPE_GAME_DK){
            // DK levels come from the passed list by index. Once the index reaches the list size
            // the day's run is complete, and the finish panel appears with no request sent.
            if (mListDakaItems == null||mListDakaItems.size()<=0||mIntDkTxh>=mListDakaItems.size()){
                showDkFinishPage();
                return;
            }
            map.put("mtype","dk");
            map.put("classid","0");
            String xhyId = mListDakaItems.get(mIntDkTxh).getXhyid();
            if (TextUtils.isEmpty(xhyId)){
                xhyId="";
            }
            map.put("xhyid",xhyId);
        } else {
            // 竞速
            map.put("mtype","js");
            map.put("classid","0");
        }
        HttpUtil.getInstance().postFormRequest(this, "https://games.example//miniapp/xhy/xhy.ashx", map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) return;
                GameLevelBean gameLevelBean = mGson.fromJson(result, GameLevelBean.class);
                int status = gameLevelBean.getStatus();
                if (status==0) {
                    mFrameDtEndPage.setVisibility(View.GONE);
                    setLevelData(gameLevelBean);
                } else if (status==100&&mIntGameType==TYPE_GAME_JD){
                    showLevelEndPage();
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(GameActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("网络异常，请检查当前网络");
            }
        });
    }

    /**
     * Shows the end-of-class panel; the gate reopens when its entrance animation finishes.
     */
    private void showLevelEndPage() {
        mFrameDtEndPage.setVisibility(View.VISIBLE);
        mLinearDtEndFloat.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.main_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mBooleanCanGameClick=true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mLinearDtEndFloat.startAnimation(animation);
    }

    /**
     * Records a finished DK day: saves the finish time, adds one to the stored day count and sets
     * the saved index back to 0, while the field mIntDkTxh keeps its value so the panel can show
     * how many items were answered.
     */
    private void showDkFinishPage() {
        SharedPreferencesUtil.getInstance(GameActivity.this).setLastDkTimeByUser(System.currentTimeMillis());
        SharedPreferencesUtil.getInstance(GameActivity.this).setDkDaysByUser(SharedPreferencesUtil.getInstance(GameActivity.this).getDkDaysByUser()+1);
        SharedPreferencesUtil.getInstance(GameActivity.this).setDkTXHByUser(0);
        mFrameDkEndPage.setVisibility(View.VISIBLE);
        mTextTodayHasDkCnt.setText(""+mIntDkTxh);
        mLinearDkEndFloat.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.main_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mBooleanCanGameClick=true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mLinearDkEndFloat.startAnimation(animation);
    }

    /**
     * Resets per-level state before a new level: closes the gate, empties the answer squares and
     * tiles and their views, hides the hint and wrong-answer images, stops the collect guide, and
     * hides the collect icon until setLevelData has read the database.
     */
    private void levelClear() {
		mBooleanHasCollection = false;
		mBooleanCanGameClick = false;
		mListTopCurrentGrid.clear();
		for (TopGrid topGrid : mListTopTotalGrid) {
			topGrid.clear();
		}
		mListCurrentBottomGrid.clear();
		for (BottomGrid bottomGrid : mListTotalBottomGrid) {
			bottomGrid.clear();
		}
		mTextGameTopQuestion.setText("");
		mFrameTopAnswerContainer.removeAllViews();
        mFrameBottomGridContainer.removeAllViews();
        if (mFrameTishiFuceng!=null)
        mFrameTishiFuceng.setVisibility(View.INVISIBLE);
		mImageErrorTishi.setVisibility(View.INVISIBLE);
		if (mGuidePicAnimation!=null&&mGuidePicAnimation.isRunning()){
			mGuidePicAnimation.stop();
		}
		if (mImageScGuide!=null)
        mImageScGuide.setVisibility(View.GONE);
		if (mImageSc!=null)
        mImageSc.setVisibility(View.GONE);
	}

    /**
     * Builds the board for one level: decodes the question, answer and tips, lays out one square
     * per answer character, makes shuffled tiles from the answer plus extra characters, pre-fills
     * the squares listed in fills, selects the first empty square, starts the JS clock, loads the
     * feed ad for non-VIP users and finally opens the gate.
     */
    private void setLevelData(GameLevelBean gameLevelBean) {
        if (gameLevelBean==null){
            return;
        }
		mStringXhyid=gameLevelBean.getXhyid();
		String mimian = gameLevelBean.getMimian();
		if (TextUtils.isEmpty(mimian)){
			mimian = "";
		} else {
			// The one-argument URLDecoder.decode uses the platform default charset.
			mimian = URLDecoder.decode(mimian);
		}
		mStringMiMian = mimian;
		// The question is split after its first full-width comma, or failing that its first ASCII
		// comma, and shown on two lines: "A，B" becomes "A，" and "B". Text without a comma is held
		// to one line.
		if (mimian.contains("，")){
			String substring = mimian.substring(0,mimian.indexOf("，")+1);
			String substring1 = mimian.substring(mimian.indexOf("，")+1);
			mimian = substring+"\n"+substring1;
			mTextGameTopQuestion.setText(mimian);
			mTextGameTopQuestion.setMaxLines(Integer.MAX_VALUE);
		} else if (mimian.contains(",")){
            String substring = mimian.substring(0,mimian.indexOf(",")+1);
            String substring1 = mimian.substring(mimian.indexOf(",")+1);
            mimian = substring+"\n"+substring1;
            mTextGameTopQuestion.setText(mimian);
            mTextGameTopQuestion.setMaxLines(Integer.MAX_VALUE);
        } else {
			mTextGameTopQuestion.setText(mimian);
			mTextGameTopQuestion.setMaxLines(1);
		}

	    String midi = gameLevelBean.getMidi();
	    // The counter rises on every level load in every mode but is shown only in JS, where it is
	    // the number of the level on screen.
	    mIntJsLevel++;
		String level = gameLevelBean.getLv();
		// JD shows the server's lv text and keeps the old label when it is empty; DK shows the
		// 1-based item index; JS shows the counter.
		if (mIntGameType==TYPE_GAME_JD){
            if (!TextUtils.isEmpty(level)){
                mTextLevel.setText(level);
            }
	    } else if (mIntGameType==TYPE_GAME_DK){
            mTextLevel.setText((mIntDkTxh+1)+"");
        } else {
            mTextLevel.setText(""+mIntJsLevel);
        }

        mListTopCurrentGrid.clear();
        mFrameTopAnswerContainer.removeAllViews();
		// Without an answer there is nothing to lay out: the method stops here with the gate still
		// closed and no tiles on screen.
		if (TextUtils.isEmpty(midi)){
			return;
		}

		mFrameTiShiBtn.setVisibility(View.VISIBLE);
		// The collect lookup runs on a worker thread; the icon and mBooleanHasCollection are
		// updated back on the UI thread.
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				if (gameLevelBean!=null){
					String xhyid = gameLevelBean.getXhyid();
					boolean hasCollectXhy = DbService.getInstance(GameActivity.this).hasCollectXhy(xhyid);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							int mipmapInt = 0;
							if (hasCollectXhy){
								mBooleanHasCollection=true;
								mipmapInt = R.mipmap.public_icon_sded;
							} else {
								mBooleanHasCollection = false;
								mipmapInt = R.mipmap.public_icon_sd;
							}
                            if (mImageSc!=null)
							{
								mImageSc.setVisibility(View.VISIBLE);
							}
							if (mImageSc!=null)
							mImageSc.setImageResource(mipmapInt);
						}
					});
				}
			}
		});

		midi = URLDecoder.decode(midi);
		mStringAnswer=midi;
		String midi1;
		if (TextUtils.isEmpty(gameLevelBean.getTips())){
			midi1 = midi;
		} else {
			midi1 = URLDecoder.decode(gameLevelBean.getTips());
		}
		mStringMiDi = midi1;
		int answerGridSize = 0;
		int paddingTop = 0;
        // Up to 5 characters, each square is the full row height (mIntTopMaxAnswerHeight), so short
        // answers do not spread to the full width.
        if (midi.length()<=5){
            answerGridSize = mIntTopMaxAnswerHeight;
        } else {
            // For example a 7-character answer on the 972 px panel: side margins 972*36/339 = 103,
            // gaps 6*20 = 120, so each square is (972-103-120)/7 = 107 px, and paddingTop
            // (161-107)/2 = 27 centers it in the row.
            answerGridSize = (mIntTopGameQuestionWidth-mIntTopGameQuestionWidth*2*18/339 - mIntTopAnswerJianJu*(midi.length() - 1)) / midi.length();
            paddingTop = (mIntTopMaxAnswerHeight-answerGridSize)/2;
        }
		// Squares come from the pool by index, or are created and pooled when the answer is longer
		// than any earlier one; each gets its correct character, its position and STATUS_NORMAL.
		for (int i = 0; i < midi.length(); i++) {
			TopGrid topGrid;
			if (i < mListTopTotalGrid.size()) {
				topGrid = mListTopTotalGrid.get(i);
			} else {
				topGrid = new TopGrid(GameActivity.this);
				mListTopTotalGrid.add(topGrid);
			}
			topGrid.setmStringRightText(""+midi.charAt(i));
			// Left edge of square i, centering the row in the panel width. With 7 squares of 107
			// and gaps of 20 the row is 869 px wide, so the first starts at (972-869)/2 = 51 and
			// square i at 51 + 127*i.
			int startLeft = (mIntTopGameQuestionWidth - mIntTopAnswerJianJu * (midi.length() - 1)-midi.length()*answerGridSize)/2 + (mIntTopAnswerJianJu + answerGridSize) * i;
			topGrid.setGridParentAndParams(mFrameTopAnswerContainer, answerGridSize, answerGridSize, startLeft,paddingTop);
			topGrid.setmIntStatus(TopGrid.STATUS_NORMAL);
			mListTopCurrentGrid.add(topGrid);
		}

		// The tile set is every answer character plus the decoded grx characters, one tile per
		// char, put in random order.
		String grxStr = gameLevelBean.getGrx();
		String filtAnswer;
		if (!TextUtils.isEmpty(grxStr)){
			filtAnswer = midi + URLDecoder.decode(grxStr);
		} else {
			filtAnswer = midi;
		}
		char[] tileChars = filtAnswer.toCharArray();
		List<String> textList=new ArrayList<>();
		if (tileChars!=null){
			for (int j = 0; j < tileChars.length; j++) {
				textList.add(""+tileChars[j]);
			}
		}
		Collections.shuffle(textList);
		// Each index in fills is shown pre-filled with its answer character, and one tile with
		// that character leaves the set (List.remove drops the first match). The whole list is
		// skipped when longer than the answer, and indexes past the last square are ignored.
		List<Integer> fills = gameLevelBean.getFills();
		if (fills!=null&&fills.size()<=midi.length()){
			for (int j = 0; j < fills.size(); j++) {
                int fillIndex = fills.get(j);
                if (fillIndex<mListTopCurrentGrid.size()){
                    TopGrid topGrid = mListTopCurrentGrid.get(fillIndex);
                    if (topGrid!=null) {
                        topGrid.setText("" + midi.charAt(fillIndex));
                        topGrid.setmIntStatus(TopGrid.STATUS_DEFAULT_FILL);
                        if (textList.contains("" + midi.charAt(fillIndex))) {
                            textList.remove("" + midi.charAt(fillIndex));
                        }
                    }
                }
            }
		}
        mFrameBottomGridContainer.removeAllViews();
        LinearLayout.LayoutParams tvlevelbottomParams = (LinearLayout.LayoutParams) mFrameBottomGridContainer.getLayoutParams();
        // The container fits all rows: 10 tiles make ceil(10/6) = 2 rows, 2*124 + 25 = 273 px on a
        // 1080 px screen.
        int rowCount = (int) Math.ceil(textList.size()*1.0 /mIntBottomGridLineNum);
        tvlevelbottomParams.height=rowCount*mIntBottomGridSize+((rowCount-1)*mIntBottomGridJianju);
        mFrameBottomGridContainer.setLayoutParams(tvlevelbottomParams);

        int bottomlevelCnt = textList.size();
		mListCurrentBottomGrid.clear();
        // Left offset that centers six columns on the screen: (1080-6*124-5*25)/2 = 105 px. Tile i
        // goes to row i/6 and column i%6.
        int startLeft = (mIntScreenWidth-mIntBottomGridSize*mIntBottomGridLineNum-(mIntBottomGridLineNum-1)*mIntBottomGridJianju)/2;
		for (int i = 0; i < bottomlevelCnt; i++) {
			BottomGrid bottomGrid;
			if (mListTotalBottomGrid.size()>i){
				bottomGrid = mListTotalBottomGrid.get(i);
			} else {
				bottomGrid = new BottomGrid(GameActivity.this);
				mListTotalBottomGrid.add(bottomGrid);
			}
			int row = i/mIntBottomGridLineNum;
			int column = i%mIntBottomGridLineNum;
			bottomGrid.setGridParentAndParams(mFrameBottomGridContainer, mIntBottomGridSize, startLeft + column * (mIntBottomGridJianju+mIntBottomGridSize), row*(mIntBottomGridSize+mIntBottomGridJianju));
			bottomGrid.setText(textList.get(i));

		}
		// The first empty square in answer order starts out selected; pre-filled squares are
		// skipped.
		if (mListTopCurrentGrid!=null&&mListTopCurrentGrid.size()>0){
            for (TopGrid topGrid:mListTopCurrentGrid){
                if (topGrid!=null&&topGrid.getmIntStatus()==TopGrid.STATUS_NORMAL){
                    mGridSelected=topGrid;
                    mGridSelected.setmIntStatus(TopGrid.STATUS_SELECTED);
                    break;
                }
            }
        }
        // Each JS level load replaces the pending tick, so the next second is counted from when
        // the level appears.
        if (mIntGameType==TYPE_GAME_JS){
            startAddGameTime();
        }
		// VIP users get no feed ad. For others the ad loads only when the container is still empty
		// and an id is stored, so later levels keep the existing one.
		if (UserAccountUtil.canUseVip(this)){
            try {
                AdPlayUtil.getInstance(this).hideXXLAd();
            } catch (Exception e){
                e.printStackTrace();
            }
        } else {
            mStringXXLid = LzAdAndOcpcSharedPreferencesUtil.getInstance(this).getCsjXxlId();
            if (mFrameXXL.getChildCount()<=0&&!TextUtils.isEmpty(mStringXXLid)){
                // Waits for layout to learn the bottom area's height. The ad is the screen width
                // less 24dp with a 375:211 shape, cut to the area height less 12dp when taller:
                // 1008 px wide gives 567 px, and a 500 px area caps it at 464.
                mFrameBottom.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mFrameBottom.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int h = mFrameBottom.getHeight();
                        if (h<=0) return;
                        int w = mIntScreenWidth-ScreenUtils.dp2px(GameActivity.this,24);
                        mIntXxlWidthDp = ScreenUtils.px2dp(GameActivity.this,w);
                        int xxlH = w*211/375;
                        if (h<ScreenUtils.dp2px(GameActivity.this,12)+xxlH){
                            xxlH = h - ScreenUtils.dp2px(GameActivity.this,12);
                        }
                        FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) mFrameXXL.getLayoutParams();
                        fl.height=xxlH;
                        mFrameXXL.setLayoutParams(fl);

                        mIntXxlHeightDp = ScreenUtils.px2dp(GameActivity.this,xxlH);
                        // Sizes go to the ad call in dp; a shown ad is reported as an "xxl" action
                        // with its code id.
                        AdPlayUtil.getInstance(GameActivity.this).showXxlAd(GameActivity.this, mFrameXXL,mIntXxlWidthDp, mIntXxlHeightDp, new AdPlayUtil.AdPlayStatus() {
                            @Override
                            public void playSuccess(AdSuccessBean successBean) {

                            }

                            @Override
                            public void playShow(AdShowBean adShowBean) {
                                if (adShowBean!=null){
                                    String codeid = adShowBean.getCodeid();
                                    GameActionUpLoadUtil.submitAdAction(GameActivity.this,"xxl","type_csj_xxl",codeid,0);
                                }
                            }

                            @Override
                            public void playFailed(AdErrorBean adFailedBean) {

                            }
                        });
                    }
                });
            }
        }
		// The board is complete, so taps are accepted from here.
		mBooleanCanGameClick = true;

	}

    /**
     * Handles a tap on an answer square. Pre-filled squares and the current selection are ignored.
     * An empty or filled square becomes the selection: the old one returns to STATUS_NORMAL, a
     * placed tile goes back to the grid and the text is cleared, so tapping a filled square takes
     * its character back.
     */
    public void onTopGridClick(TopGrid topGrid) {
        if (topGrid==null||!mBooleanCanGameClick){
            return;
        }
        mBooleanCanGameClick=false;
	    int topGridStatus = topGrid.getmIntStatus();
	    if (topGridStatus==TopGrid.STATUS_DEFAULT_FILL||topGridStatus==TopGrid.STATUS_SELECTED){
            mBooleanCanGameClick=true;
            return;
        } else if (topGridStatus==TopGrid.STATUS_NORMAL||topGridStatus==TopGrid.STATUS_FILLED){
            SoundPoolUtil.getInstance().playSelGrid(GameActivity.this);
            if (mGridSelected!=null){
                mGridSelected.setmIntStatus(TopGrid.STATUS_NORMAL);
                mGridSelected=null;
            }
            BottomGrid bottomGrid = topGrid.getmBottomGrid();
            if (bottomGrid!=null){
                bottomGrid.setmIntStatus(BottomGrid.STATUS_DEFAULT);
                topGrid.setmBottomGrid(null);
            }
            topGrid.setText("");
            topGrid.setmIntStatus(TopGrid.STATUS_SELECTED);
            mGridSelected=topGrid;
            mBooleanCanGameClick=true;
            return;
        }
        mBooleanCanGameClick=true;
    }

    /**
     * Puts the tapped tile's character into the selected square and links the tile to it so it can
     * be returned later. It then checks every square: the board is complete when each is
     * pre-filled or filled, and correct when isFilledRight holds for each.
     */
    public void onBottomGridClick(BottomGrid bottomGrid) {
        if (bottomGrid==null||mGridSelected==null||!mBooleanCanGameClick){
            return;
        }
        mBooleanCanGameClick=false;
	    TextView textView = bottomGrid.getmTextView();
	    // The character is copied, not moved: the tile keeps its place with STATUS_FILL, and the
	    // link lets a later tap or reset set it back to STATUS_DEFAULT.
	    mGridSelected.setText(textView.getText().toString());
	    mGridSelected.setmIntStatus(TopGrid.STATUS_FILLED);
	    bottomGrid.setmIntStatus(BottomGrid.STATUS_FILL);
	    mGridSelected.setmBottomGrid(bottomGrid);
        boolean isAllFill = true;
        boolean isAllTrue = true;
        for (TopGrid topGrid:mListTopCurrentGrid){
            if (!topGrid.isFilledRight()){
                isAllTrue = false;
            }
            int topGridStatus = topGrid.getmIntStatus();
            if (topGridStatus!=TopGrid.STATUS_DEFAULT_FILL&&topGridStatus!=TopGrid.STATUS_FILLED){
                isAllFill = false;
            }
        }
        // Not complete yet: the selection moves to the first empty square in answer order, which
        // may lie before the one just filled.
        if (!isAllFill){
            SoundPoolUtil.getInstance().playFillChar(GameActivity.this);
            for (TopGrid topGrid:mListTopCurrentGrid){
                if (topGrid!=null&&topGrid.getmIntStatus()==TopGrid.STATUS_NORMAL){
                    topGrid.setmIntStatus(TopGrid.STATUS_SELECTED);
                    mGridSelected=topGrid;
                    break;
                }
            }
            mBooleanCanGameClick=true;
            return;
        }
	    // Correct answer. JD clears the charged flag so the next level is charged again; DK saves
	    // the advanced index at once so a same-day restart resumes after this item; JS stores the
	    // counter as the best score when it is higher.
	    if (isAllTrue) {
			if (mIntGameType==TYPE_GAME_JD){
                SharedPreferencesUtil.getInstance(GameActivity.this).setHasCutLifeByUser(mStringClassid,false);
            }
		    if (mIntGameType==TYPE_GAME_DK){
                mIntDkTxh++;
                SharedPreferencesUtil.getInstance(this).setDkTXHByUser(mIntDkTxh);
            }
		    SoundPoolUtil.getInstance().playFillOk(GameActivity.this);
		    if (mIntGameType==TYPE_GAME_JS){
                String jingSuLevelBest = SharedPreferencesUtil.getInstance(GameActivity.this).getJingSuBestResultByUser();
                int bestJingSuResult=Integer.parseInt(jingSuLevelBest);
                if (bestJingSuResult<mIntJsLevel){
                    SharedPreferencesUtil.getInstance(GameActivity.this).setJingSuBestResultByUser(mIntJsLevel+"");
                }
            }
		    // Each square plays its success animation 100 ms after the one before: 0, 100, 200 ms
		    // and so on.
		    for (int i=0;i<mListTopCurrentGrid.size();i++){
		        TopGrid topGrid = mListTopCurrentGrid.get(i);
                if (topGrid!=null)
			    mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (topGrid!=null)
                        topGrid.fillOkAnim();
                    }
                },i*100);
            }
		    // The collect guide is stopped and hidden so it does not stay over the next level.
		    if (mGuidePicAnimation!=null&&mGuidePicAnimation.isRunning()){
				mGuidePicAnimation.stop();
			}
			if (mImageScGuide!=null)
            mImageScGuide.setVisibility(View.GONE);
		    // DK moves on after 1.5 s and reports no level to the server.
		    if (mIntGameType==TYPE_GAME_DK){
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A collect mark is written only here, after a correct answer, and only if
                        // the xhy is not already stored. Collecting by the icon alone writes nothing.
                        if (mBooleanHasCollection){
                            String finalMiMian = mStringMiMian;
                            String finalMiDi = mStringMiDi;
                            String finalXhyId = mStringXhyid;
                            ThreadPoolUtils.execute(new Runnable() {
                                @Override
                                public void run() {
                                    boolean hasCollectXhy = DbService.getInstance(GameActivity.this).hasCollectXhy(finalXhyId);
                                    if (!hasCollectXhy){
                                        XhyBean xhyBean = new XhyBean();
                                        xhyBean.setXhyid(finalXhyId);
                                        xhyBean.setMimian(finalMiMian);
                                        xhyBean.setTips(finalMiDi);
                                        boolean addCollect = CollectionUtils.getInstance().addCollect(GameActivity.this, xhyBean);
                                        if (!addCollect){
                                            // When addCollect returns false, a purchase action is
                                            // kept that switches the screen to VIP and retries the
                                            // add after a successful payment.
                                            mRunnableAfterCzVip = new Runnable() {
                                                @Override
                                                public void run() {
                                                    mFrameTiLiBtn.setOnClickListener(null);
                                                    mTextTiLiCutDown.reset();
                                                    mTextTiLiCutDown.setText("");
                                                    mTextTiliCnt.setText("");
                                                    mImageAddTiliIcon.setVisibility(View.GONE);
                                                    mImageWuXianTiliIcon.setVisibility(View.VISIBLE);
                                                    mImageTishiIcon.setVisibility(View.GONE);
                                                    try {
                                                        AdPlayUtil.getInstance(GameActivity.this).hideXXLAd();
                                                    } catch (Exception e){
                                                        e.printStackTrace();
                                                    }
                                                    if (xhyBean!=null){
                                                        CollectionUtils.getInstance().addCollect(GameActivity.this,xhyBean);
                                                    }
                                                }
                                            };
                                        }
                                    }
                                }
                            });
                        }
                        getLevelData();
                    }
                }, 1500);
            } else {
                // Except for TYPE_GAME_DK, the next level waits for upDateUserLevel. That method
                // reports success for any response, whatever its status. On a network failure it
                // shows a toast and gives the board its input back.
                upDateUserLevel(new ISuccess() {
                    @Override
                    public void success() {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
								if (mBooleanHasCollection){
									String finalMiMian = mStringMiMian;
									String finalMiDi = mStringMiDi;
									String finalXhyId = mStringXhyid;
                                    ThreadPoolUtils.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            boolean hasCollectXhy = DbService.getInstance(GameActivity.this).hasCollectXhy(finalXhyId);
                                            if (!hasCollectXhy){
                                                XhyBean xhyBean = new XhyBean();
                                                xhyBean.setXhyid(finalXhyId);
                                                xhyBean.setMimian(finalMiMian);
                                                xhyBean.setTips(finalMiDi);
                                                boolean addCollect = CollectionUtils.getInstance().addCollect(GameActivity.this, xhyBean);
                                                if (!addCollect){
                                                    mRunnableAfterCzVip = new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            mFrameTiLiBtn.setOnClickListener(null);
                                                            mTextTiLiCutDown.reset();
                                                            mTextTiLiCutDown.setText("");
                                                            mTextTiliCnt.setText("");
                                                            mImageAddTiliIcon.setVisibility(View.GONE);
                                                            mImageWuXianTiliIcon.setVisibility(View.VISIBLE);
                                                            mImageTishiIcon.setVisibility(View.GONE);
                                                            try {
                                                                AdPlayUtil.getInstance(GameActivity.this).hideXXLAd();
                                                            } catch (Exception e){
                                                                e.printStackTrace();
                                                            }
                                                            if (xhyBean!=null){
                                                                CollectionUtils.getInstance().addCollect(GameActivity.this,xhyBean);
                                                            }
                                                        }
                                                    };
                                                }
                                            }
                                        }
                                    });
								}
								// JD users without VIP are charged again through cutLife before
								// the next level; VIP users and JS load the next level directly.
								if (mIntGameType == TYPE_GAME_JD) {
                                    if (UserAccountUtil.canUseVip(GameActivity.this)){
                                        getLevelData();
                                    } else {
                                        cutLife();
                                    }
                                } else {
                                    getLevelData();
                                }
                            }
                        }, 1500);
                    }
                });
            }
		    // The solved level is also logged to the local database on a worker thread, tagged by
		    // mode: "0" for DK, "1" or "3" for JD depending on classid, and "2" for JS.
		    ThreadPoolUtils.execute(new Runnable() {
			    @Override
			    public void run() {

				    try {
                        String type = null;
                        if (mIntGameType==TYPE_GAME_DK){
                            type="0";
                        } else if (mIntGameType==TYPE_GAME_JD){
                            if ("10".equals(mStringClassid)){
                                // 成语
                                type="3";
                            } else {
                                // 经典
                                type="1";
                            }
                        } else {
                            type="2";
                        }
					    DbService.getInstance(GameActivity.this).insertXhyid(mStringXhyid, mStringMiMian, mStringMiDi, type);
				    } catch (Exception e) {
					    e.printStackTrace();
				    }
			    }
		    });
            // The gate stays closed here; the next setLevelData opens it.
            return;
	    } else {
            // Wrong answer: every square shakes and the error sound plays.
            for (TopGrid topGrid : mListTopCurrentGrid){
                topGrid.shakeGrid();
            }
			SoundPoolUtil.getInstance().playFillError(GameActivity.this);
		    // JD and DK let the player retry: the wrong-answer image fades over 1 s, and after 500
		    // ms every square except pre-filled ones is emptied, its tile returned, the first
		    // empty square selected and the gate reopened. The fade's end or cancel also clears
		    // mBooleanIsShowTishi.
		    if (mIntGameType==TYPE_GAME_JD||mIntGameType==TYPE_GAME_DK){
                if (mGuidePicAnimation!=null&&mGuidePicAnimation.isRunning()){
                    mGuidePicAnimation.stop();
                }
				if (mImageScGuide!=null)
                mImageScGuide.setVisibility(View.GONE);
                if (mErrorPicAnimation!=null&&mErrorPicAnimation.isRunning()){
                    mErrorPicAnimation.stop();
                }
                // Alpha goes back to 1 because the previous fade left the image transparent.
                mImageErrorTishi.setAlpha(1);
                mImageErrorTishi.setVisibility(View.VISIBLE);
                mErrorPicAnimation = YoYo.with(Techniques.FadeOut).interpolate(new AccelerateInterpolator(10f))
                        .duration(1000)
                        .withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                mBooleanIsShowTishi=false;
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                mBooleanIsShowTishi=false;
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        }).playOn(mImageErrorTishi);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (TopGrid topGrid : mListTopCurrentGrid){
                            if (topGrid.getmIntStatus()!=TopGrid.STATUS_DEFAULT_FILL) {
                                topGrid.setText("");
                                topGrid.setmIntStatus(TopGrid.STATUS_NORMAL);
                                BottomGrid bottomGrid = topGrid.getmBottomGrid();
                                if (bottomGrid!=null){
                                    bottomGrid.setmIntStatus(BottomGrid.STATUS_DEFAULT);
                                    topGrid.setmBottomGrid(null);
                                }
                            }
                        }
                        for (TopGrid topGrid : mListTopCurrentGrid){
                            if (topGrid!=null&&topGrid.getmIntStatus()==TopGrid.STATUS_NORMAL){
                                mGridSelected=topGrid;
                                mGridSelected.setmIntStatus(TopGrid.STATUS_SELECTED);
                                break;
                            }
                        }
                        mBooleanCanGameClick=true;
                    }
                }, 500);
				return;
            }
		    // In JS a wrong answer ends the run: the clock stops and the panel shows mIntJsLevel -
		    // 1 answered, since the level on screen was not solved; failing on the fourth level
		    // shows 3.
		    cancelAddGameTime();
			mFrameErrorPage.setVisibility(View.VISIBLE);
            mFrameTimeEndPage.setVisibility(View.GONE);
			mTextErrorHasDati.setText(""+(mIntJsLevel-1));
			mTextErrorBestDati.setText(SharedPreferencesUtil.getInstance(GameActivity.this).getJingSuBestResultByUser());
		    // The replay button shows the ad icon only when today's start count has reached the
		    // limit; onClick then needs a rewarded ad before replaying.
		    boolean timeSame = CalendarUtil.isSameDate(System.currentTimeMillis(), SharedPreferencesUtil.getInstance(GameActivity.this).getSpentTiliTimeByUser());
		    if (!timeSame){
				mImageErrorReplayAdIcon.setVisibility(View.INVISIBLE);
		    } else {
                int jsTiLiCnt = SharedPreferencesUtil.getInstance(GameActivity.this).getSpendTiLiCntByUser();
                if (mIntTLNum>0&&jsTiLiCnt>=mIntTLNum){
                    mImageErrorReplayAdIcon.setVisibility(View.VISIBLE);
                } else {
                    mImageErrorReplayAdIcon.setVisibility(View.INVISIBLE);
                }
            }
			// Same one-time rounded background as the other panels, drawn once the error panel has
			// its size.
			mLinearErrorFloat.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					mLinearErrorFloat.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					int w = mLinearErrorFloat.getWidth();
					int h = mLinearErrorFloat.getHeight();
					if (w > 0 && h > 0) {
						Drawable drawable = mLinearErrorFloat.getBackground();
						// 将Drawable转换为Bitmap
						Bitmap originalBitmap = Bitmap.createBitmap(w, h,
								drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
						Canvas canvas = new Canvas(originalBitmap);
						drawable.setBounds(0, 0, w, h);
						drawable.draw(canvas);

						// 创建新的圆角Bitmap
						Bitmap roundedBitmap = Bitmap.createBitmap(originalBitmap.getWidth(),
								originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
						float radius = w * 14 / 280;
						Canvas roundedCanvas = new Canvas(roundedBitmap);
						Paint paint = new Paint();
						Rect rect = new Rect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
						RectF rectf = new RectF(rect);

						paint.setAntiAlias(true);
						roundedCanvas.drawARGB(0, 0, 0, 0);
						paint.setColor(0xff424242);

						roundedCanvas.drawRoundRect(rectf, radius, radius, paint);

						paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
						roundedCanvas.drawBitmap(originalBitmap, rect, rect, paint);

						// 设置圆角后的Drawable
						mLinearErrorFloat.setBackground(new BitmapDrawable(getResources(), roundedBitmap));

					}
				}
			});
			mLinearErrorFloat.clearAnimation();
			Animation animation = AnimationUtils.loadAnimation(GameActivity.this, R.anim.main_in);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The gate reopens once the panel is in place, so relive and replay can be
					// tapped.
					mBooleanCanGameClick=true;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
			mLinearErrorFloat.startAnimation(animation);
        }
    }

    /**
     * Ends a JS run when the clock reaches zero: stops the clock, sets the replay ad icon by the
     * same daily-limit rule as the error panel, and shows the time-up panel with levels answered
     * and the best score.
     */
    private void gameEnd() {
		mBooleanCanGameClick=false;
		cancelAddGameTime();
		boolean timeSame = CalendarUtil.isSameDate(System.currentTimeMillis(), SharedPreferencesUtil.getInstance(GameActivity.this).getSpentTiliTimeByUser());
		if (!timeSame){
			mImageTimeendReplayAdIcon.setVisibility(View.INVISIBLE);
		} else {
            int jsTiLiCnt = SharedPreferencesUtil.getInstance(GameActivity.this).getSpendTiLiCntByUser();
            if (mIntTLNum>0&&jsTiLiCnt>=mIntTLNum){
                mImageTimeendReplayAdIcon.setVisibility(View.VISIBLE);
            } else {
                mImageTimeendReplayAdIcon.setVisibility(View.INVISIBLE);
            }
        }
        mFrameErrorPage.setVisibility(View.GONE);
		mFrameTimeEndPage.setVisibility(View.VISIBLE);
		// mIntJsLevel includes the unsolved level on screen, hence the minus one.
		mTextTimeEndHasDati.setText(""+(mIntJsLevel-1));
		mTextTimeEndBestDati.setText(SharedPreferencesUtil.getInstance(GameActivity.this).getJingSuBestResultByUser());
		mLinearTimeEndFloat.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				mLinearTimeEndFloat.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				int w = mLinearTimeEndFloat.getWidth();
				int h = mLinearTimeEndFloat.getHeight();
				if (w > 0 && h > 0) {
					Drawable drawable = mLinearTimeEndFloat.getBackground();
					// 将Drawable转换为Bitmap
					Bitmap originalBitmap = Bitmap.createBitmap(w, h,
							drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
					Canvas canvas = new Canvas(originalBitmap);
					drawable.setBounds(0, 0, w, h);
					drawable.draw(canvas);

					// 创建新的圆角Bitmap
					Bitmap roundedBitmap = Bitmap.createBitmap(originalBitmap.getWidth(),
							originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
					float radius = w * 14 / 280;
					Canvas roundedCanvas = new Canvas(roundedBitmap);
					Paint paint = new Paint();
					Rect rect = new Rect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
					RectF rectf = new RectF(rect);

					paint.setAntiAlias(true);
					roundedCanvas.drawARGB(0, 0, 0, 0);
					paint.setColor(0xff424242);

					roundedCanvas.drawRoundRect(rectf, radius, radius, paint);

					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
					roundedCanvas.drawBitmap(originalBitmap, rect, rect, paint);

					// 设置圆角后的Drawable
					mLinearTimeEndFloat.setBackground(new BitmapDrawable(getResources(), roundedBitmap));

				}
			}
		});
		mLinearTimeEndFloat.clearAnimation();
		Animation animation = AnimationUtils.loadAnimation(GameActivity.this, R.anim.main_in);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mBooleanCanGameClick=true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		mLinearTimeEndFloat.startAnimation(animation);
    }

    /**
     * Reports the level just solved, read from the level label's text, so it has to run before the
     * next setLevelData changes that label. Non-JD modes send "js" with classid "0".
     */
    private void upDateUserLevel(ISuccess iOnSuccess) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action","updateUserLevel");
        map.put("level",mTextLevel.getText().toString());
        if (mIntGameType==TYPE_GAME_JD){
            if ("10".equals(mStringClassid)){
                // 成语
                map.put("mtype","cy");
            } else {
                // 经典
                map.put("mtype","jd");
            }
            map.put("classid",mStringClassid);
        } else {
            // 竞速
            map.put("mtype","js");
            map.put("classid","0");
        }
        HttpUtil.getInstance().postFormRequest(this, "https://games.example//miniapp/xhy/xhy.ashx", map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (iOnSuccess!=null){
                    iOnSuccess.success();
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("网络异常，请检查当前网络");
                // The solved board takes input again, so placing its last character again sends
                // the level once more.
                mBooleanCanGameClick=true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // mAntiShake.check returns true for a tap it rejects, and such taps are dropped before any
        // branch runs.
        if (mAntiShake.check(v))return;
        // Every close or back control just finishes the activity; finish then stops timers and the
        // feed ad.
        if (v.getId()==R.id.iv_back||v.getId()==R.id.iv_js_start_page_back
		||v.getId()==R.id.tv_error_close||v.getId()==R.id.tv_time_end_close||v.getId()==R.id.tv_dk_end_close
		||v.getId()==R.id.iv_dk_start_back||v.getId()==R.id.tv_dt_end_close
        ){
            finish();
        } else if (v.getId()==R.id.tv_dt_end_again){ // 答题结束页面点击重新答题
			againDt();
		} else if (v.getId()==R.id.tv_start_dk){ // 打卡页面点击开始打卡
	        // The start button is disabled so it cannot start twice; the start page fades out
	        // while the first level loads behind it.
	        mTextStartDk.setClickable(false);
	        Animation animation= AnimationUtils.loadAnimation(this, R.anim.splash_out);
	        animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mLinearDkStartPage.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
	        mLinearDkStartPage.startAnimation(animation);
	        getLevelData();
        } else if (v.getId()==R.id.fl_tishi_btn){ // 点击提示按钮
			// Hint tap. The JS clock pauses while a choice is pending. VIP users see the answer at
			// once; other users get the choice panel, and the clock stays paused until they close
			// it or watch an ad.
			if (mBooleanIsShowTishi)return;
			// 避免点击答案格子
			if (!mBooleanCanGameClick)return;
			mBooleanCanGameClick=false;
			if (mIntGameType==TYPE_GAME_JS){ // 竞速取消计时
                cancelAddGameTime();
            }
            if (UserAccountUtil.canUseVip(this)){
                mBooleanIsShowTishi=true;
				if (mIntGameType==TYPE_GAME_JS){ // 竞速恢复计时
					startAddGameTime();
				}
				if (mTishiAnimation!=null&&mTishiAnimation.isRunning()){
                    mTishiAnimation.stop();
                }
                mFrameTishiFuceng.setAlpha(1.0f);
                mFrameTishiFuceng.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(mStringAnswer)){
                    mTextTishi.setText(mStringAnswer);
                }
                // AccelerateInterpolator(10f) maps time t to t^20, so the overlay stays nearly
                // opaque for most of the 5 s: at 90% of the time the fade has only reached 0.9^20,
                // about 0.12.
                mTishiAnimation = YoYo.with(Techniques.FadeOut).interpolate(new AccelerateInterpolator(10f))
                        .duration(5000)
                        .withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                mBooleanIsShowTishi=false;
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                mBooleanIsShowTishi=false;
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        }).playOn(mFrameTishiFuceng);
				mBooleanCanGameClick=true;
            } else {
                mFrameAddTiliWholePage.setVisibility(View.GONE);
				mFrameNoTili.setVisibility(View.GONE);
				mLinearJsStartPage.setVisibility(View.GONE);
				mFrameSeleTiShiFloat.setVisibility(View.VISIBLE);
				mFrameSeleTiShiContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						mFrameSeleTiShiContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						int w = mFrameSeleTiShiContent.getWidth();
						int h = mFrameSeleTiShiContent.getHeight();
						if (w > 0 && h > 0) {
							Drawable drawable = mFrameSeleTiShiContent.getBackground();
							// 将Drawable转换为Bitmap
							Bitmap originalBitmap = Bitmap.createBitmap(w, h,
									drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
							Canvas canvas = new Canvas(originalBitmap);
							drawable.setBounds(0, 0, w, h);
							drawable.draw(canvas);

							// 创建新的圆角Bitmap
							Bitmap roundedBitmap = Bitmap.createBitmap(originalBitmap.getWidth(),
									originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
							float radius = w * 14 / 280;
							Canvas roundedCanvas = new Canvas(roundedBitmap);
							Paint paint = new Paint();
							Rect rect = new Rect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
							RectF rectf = new RectF(rect);

							paint.setAntiAlias(true);
							roundedCanvas.drawARGB(0, 0, 0, 0);
							paint.setColor(0xff424242);

							roundedCanvas.drawRoundRect(rectf, radius, radius, paint);

							paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
							roundedCanvas.drawBitmap(originalBitmap, rect, rect, paint);

							// 设置圆角后的Drawable
							mFrameSeleTiShiContent.setBackground(new BitmapDrawable(getResources(), roundedBitmap));

						}
					}
				});
				mFrameSeleTiShiContent.clearAnimation();
				Animation animation = AnimationUtils.loadAnimation(GameActivity.this, R.anim.main_in);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mBooleanCanGameClick=true;
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});
				mFrameSeleTiShiContent.startAnimation(animation);
            }
		} else if (v.getId()==R.id.iv_select_tishi_close){ // 选择提示点击关闭
			// Closing the choice panel resumes the JS clock paused by the hint tap.
			if (!mBooleanCanGameClick)return;
			mBooleanCanGameClick=false;
			mFrameSeleTiShiFloat.setVisibility(View.GONE);
			if (mIntGameType==TYPE_GAME_JS){
				startAddGameTime();
			}
            mBooleanCanGameClick=true;
		} else if (v.getId()==R.id.fl_select_tishi_see_ad_btn){ // 选择提示看广告看提示
			if (mBooleanIsShowTishi)return;
			// 避免点击答案格子
			if (!mBooleanCanGameClick)return;
			mBooleanCanGameClick=false;
			if (mIntGameType==TYPE_GAME_JS){ // 竞速取消计时
                cancelAddGameTime();
            }
			mFrameSeleTiShiFloat.setVisibility(View.GONE);
            // runTishi shows the answer overlay and resumes the JS clock; it runs only after the
            // rewarded ad succeeds, and the success is reported as a "ts" action.
            Runnable runTishi = new Runnable() {
                @Override
                public void run() {
                    mBooleanIsShowTishi=true;
					if (mIntGameType==TYPE_GAME_JS){ // 竞速恢复计时
						startAddGameTime();
					}
					if (mTishiAnimation!=null&&mTishiAnimation.isRunning()){
                        mTishiAnimation.stop();
                    }
                    mFrameTishiFuceng.setAlpha(1.0f);
                    mFrameTishiFuceng.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(mStringAnswer)){
                        mTextTishi.setText(mStringAnswer);
                    }
                    mTishiAnimation = YoYo.with(Techniques.FadeOut).interpolate(new AccelerateInterpolator(10f))
                            .duration(5000)
                            .withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    mBooleanIsShowTishi=false;
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                    mBooleanIsShowTishi=false;
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            }).playOn(mFrameTishiFuceng);
					mBooleanCanGameClick=true;
                }
            };
            AdPlayUtil.AdPlayStatus adPlayStatus = new AdPlayUtil.AdPlayStatus() {
                @Override
                public void playSuccess(AdSuccessBean adSuccessBean) {
                    runTishi.run();
                    if (adSuccessBean!=null){
                        String codeid = adSuccessBean.getCodeid();
                        String type_jd_jl = adSuccessBean.getType();
                        int clickcnt = adSuccessBean.getClickCnt();
                        GameActionUpLoadUtil.submitAdAction(GameActivity.this,"ts",type_jd_jl,codeid,clickcnt);
                    }
                }

                @Override
                public void playShow(AdShowBean adShowBean) {

                }

                @Override
                public void playFailed(AdErrorBean adFailedBean) {
					// A failed ad reopens the gate and resumes the clock; an error code of -1 gets
					// no toast.
					mBooleanCanGameClick=true;
					if (mIntGameType==TYPE_GAME_JS){ // 竞速恢复计时
						startAddGameTime();
					}
			        if (adFailedBean!=null&&adFailedBean.getErrorCode()!=-1){
                        ToastUtils.showShortToast("广告加载失败");
                    }
                }
            };
            AdPlayUtil.getInstance(this).playJlAd(this,adPlayStatus);
            
        } else if (v.getId()==R.id.ll_select_tishi_czvip){ // 充值会员永久提示
            // Purchase from the hint panel: the stored action switches the screen to VIP and shows
            // the hint, and it runs from onActivityResult after a successful payment. ClickUtil
            // starts the purchase with method czVip.
            mRunnableAfterCzVip = new Runnable() {
				@Override
				public void run() {
                    mFrameTiLiBtn.setOnClickListener(null);
                    mTextTiLiCutDown.reset();
                    mTextTiLiCutDown.setText("");
                    mTextTiliCnt.setText("");
                    mImageAddTiliIcon.setVisibility(View.GONE);
                    mImageWuXianTiliIcon.setVisibility(View.VISIBLE);
                    mImageTishiIcon.setVisibility(View.GONE);
					mFrameSeleTiShiFloat.setVisibility(View.GONE);
                    try {
                        AdPlayUtil.getInstance(GameActivity.this).hideXXLAd();
                    } catch (Exception e){
                        e.printStackTrace();
                    }

					mBooleanIsShowTishi=true;
					if (mIntGameType==TYPE_GAME_JS){ // 竞速恢复计时
						startAddGameTime();
					}
					if (mTishiAnimation!=null&&mTishiAnimation.isRunning()){
						mTishiAnimation.stop();
					}
					mFrameTishiFuceng.setAlpha(1.0f);
					mFrameTishiFuceng.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(mStringAnswer)){
						mTextTishi.setText(mStringAnswer);
					}
					mTishiAnimation = YoYo.with(Techniques.FadeOut).interpolate(new AccelerateInterpolator(10f))
							.duration(5000)
							.withListener(new Animator.AnimatorListener() {
								@Override
								public void onAnimationStart(Animator animation) {

								}

								@Override
								public void onAnimationEnd(Animator animation) {
									mBooleanIsShowTishi=false;
								}

								@Override
								public void onAnimationCancel(Animator animation) {
									mBooleanIsShowTishi=false;
								}

								@Override
								public void onAnimationRepeat(Animator animation) {

								}
							}).playOn(mFrameTishiFuceng);
                }
            };
	        ClickBean clickBean = new ClickBean();
	        clickBean.setMethod("czVip");
	        ClickUtil.click(this,clickBean);
        } else if (v.getId()==R.id.iv_add_tili_close||v.getId()==R.id.fl_add_tili_float){ // 点击补充体力页面或者关闭按钮
            if (!mBooleanCanGameClick)return;
			mBooleanCanGameClick=false;
			mFrameAddTiliWholePage.setVisibility(View.GONE);
			mBooleanCanGameClick=true;
		} else if (v.getId()==R.id.fl_add_tili_page_btn){ // 看广告补充体力
            // Ad for more tili: on success the panel closes, the server adds mVideoRecoverTili,
            // and the count is fetched again without reloading the level.
            if (!mBooleanCanGameClick)return;
            mBooleanCanGameClick=false;
            AdPlayUtil.AdPlayStatus adPlayStatus = new AdPlayUtil.AdPlayStatus() {
                @Override
                public void playSuccess(AdSuccessBean adSuccessBean) {
                    mBooleanCanGameClick=true;
					mFrameAddTiliWholePage.setVisibility(View.GONE);
					addTili(new ISuccess() {
                        @Override
                        public void success() {
                            ToastUtils.showShortToast("成功补充体力！");
                            getTiliData(false);
                        }
                    });
                    if (adSuccessBean!=null){
                        String codeid = adSuccessBean.getCodeid();
                        String type_jd_jl = adSuccessBean.getType();
                        int clickcnt = adSuccessBean.getClickCnt();
                        GameActionUpLoadUtil.submitAdAction(GameActivity.this,"add_tili",type_jd_jl,codeid,clickcnt);
                    }

                }

                @Override
                public void playShow(AdShowBean adShowBean) {

                }

                @Override
                public void playFailed(AdErrorBean adFailedBean) {
					mBooleanCanGameClick=true;
                    if (adFailedBean!=null&&adFailedBean.getErrorCode()!=-1){
						ToastUtils.showShortToast("广告加载失败");
                    }
                }
            };
            AdPlayUtil.getInstance(this).playJlAd(this,adPlayStatus);
        } else if (v.getId()==R.id.ll_add_tili_page_czvip){ // 充值会员永久去除限制
            // Purchase from the add-tili panel: after payment the stored action switches the tili
            // display to VIP, closes the panel and hides the feed ad.
            mRunnableAfterCzVip = new Runnable() {
				@Override
				public void run() {
                    mFrameTiLiBtn.setOnClickListener(null);
                    mTextTiLiCutDown.reset();
                    mTextTiLiCutDown.setText("");
                    mTextTiliCnt.setText("");
                    mImageAddTiliIcon.setVisibility(View.GONE);
                    mImageWuXianTiliIcon.setVisibility(View.VISIBLE);
                    mImageTishiIcon.setVisibility(View.GONE);
                    mFrameAddTiliWholePage.setVisibility(View.GONE);
                    try {
                        AdPlayUtil.getInstance(GameActivity.this).hideXXLAd();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
				}
			};
            ClickBean clickBean = new ClickBean();
            clickBean.setMethod("czVip");
            ClickUtil.click(this,clickBean);
        } else if (v.getId()==R.id.fl_notili_page_get_tili){ // 没有体力页面点击看广告获取
            // The ad on the no-tili panel uses its own gate. On success the server adds tili, then
            // cutLife charges one play and loads the level that was blocked.
            if (!mBooleanCanClickGetTiliInNotili)return;
            mBooleanCanClickGetTiliInNotili=false;
            
            AdPlayUtil.AdPlayStatus adPlayStatus = new AdPlayUtil.AdPlayStatus() {
                @Override
                public void playSuccess(AdSuccessBean adSuccessBean) {
                    mBooleanCanClickGetTiliInNotili=true;
					mFrameNoTili.setVisibility(View.GONE);
					addTili(new ISuccess() {
                        @Override
                        public void success() {
                            ToastUtils.showShortToast("体力获取成功！");
							cutLife();
                        }
                    });
                    if (adSuccessBean!=null){
                        String codeid = adSuccessBean.getCodeid();
                        String type_jd_jl = adSuccessBean.getType();
                        int clickcnt = adSuccessBean.getClickCnt();
                        GameActionUpLoadUtil.submitAdAction(GameActivity.this,"add_tili",type_jd_jl,codeid,clickcnt);
                    }

                }

                @Override
                public void playShow(AdShowBean adShowBean) {

                }

                @Override
                public void playFailed(AdErrorBean adFailedBean) {
					mBooleanCanClickGetTiliInNotili=true;
					if (adFailedBean!=null&&adFailedBean.getErrorCode()!=-1){
						ToastUtils.showShortToast("广告加载失败");
					}
                }
            };
            AdPlayUtil.getInstance(this).playJlAd(this,adPlayStatus);
        } else if (v.getId()==R.id.ll_notili_page_czvip){ // 体力超限充会员
            // Purchase from the no-tili panel: after payment the level loads directly, with no
            // charge.
            mRunnableAfterCzVip = new Runnable() {
				@Override
				public void run() {
                    mFrameTiLiBtn.setOnClickListener(null);
                    mTextTiLiCutDown.reset();
                    mTextTiLiCutDown.setText("");
                    mTextTiliCnt.setText("");
                    mImageAddTiliIcon.setVisibility(View.GONE);
                    mImageWuXianTiliIcon.setVisibility(View.VISIBLE);
					mFrameNoTili.setVisibility(View.GONE);
                    mImageTishiIcon.setVisibility(View.GONE);
					getLevelData();
				}
			};
            ClickBean clickBean = new ClickBean();
            clickBean.setMethod("czVip");
            ClickUtil.click(this,clickBean);
        } else if (v.getId()==R.id.tv_notili_backindex){ // 没有体力页面点击返回按钮
            // Also closes SelectTiKuActivity when AppManager still holds one.
            try {
                Activity activity = AppManager.getInstance().getActivity(SelectTiKuActivity.class);
                if (activity!=null){
                    activity.finish();
                }
                finish();
            } catch (Exception e){
                e.printStackTrace();
            }
        } else if (v.getId()==R.id.tv_js_start_page_start_btn||v.getId()==R.id.fl_js_start_page_no_tili_btn){ // 竞速开始页面点击开始按钮
			// Starting a JS run counts one use for today and stores the time; the start page is
			// shown and faded out while the first level loads. The no-tili button needs a rewarded
			// ad whose success sets the count to 0 before the run adds one, so with a limit of 3
			// two more plain starts remain that day.
			if (!mBooleanCanGameClick)return;
			mBooleanCanGameClick=false;
			Runnable run = new Runnable() {
                @Override
                public void run() {
                    getLevelData();
                    int spendTiLiCnt = SharedPreferencesUtil.getInstance(GameActivity.this).getSpendTiLiCntByUser() + 1;
                    SharedPreferencesUtil.getInstance(GameActivity.this).setSpendTiLiCntByUser(spendTiLiCnt);
                    SharedPreferencesUtil.getInstance(GameActivity.this).setSpentTiliTimeByUser(System.currentTimeMillis());

					mLinearJsStartPage.setVisibility(View.VISIBLE);
					mFrameAddTiliWholePage.setVisibility(View.GONE);
					mFrameNoTili.setVisibility(View.GONE);
					mFrameSeleTiShiFloat.setVisibility(View.GONE);
					Animation animation= AnimationUtils.loadAnimation(GameActivity.this, R.anim.splash_out);
					animation.setAnimationListener(new Animation.AnimationListener() {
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
					mLinearJsStartPage.startAnimation(animation);
                }
            };

			if (v.getId()==R.id.tv_js_start_page_start_btn){
                run.run();
            } else {
                AdPlayUtil.AdPlayStatus adStatus = new AdPlayUtil.AdPlayStatus() {
                    @Override
                    public void playSuccess(AdSuccessBean adSuccessBean) {
						SharedPreferencesUtil.getInstance(GameActivity.this).setSpendTiLiCntByUser(0);
                        run.run();
                        if (adSuccessBean!=null){
                            String codeid = adSuccessBean.getCodeid();
                            String type_jd_jl = adSuccessBean.getType();
                            int clickcnt = adSuccessBean.getClickCnt();
							GameActionUpLoadUtil.submitAdAction(GameActivity.this,"more_chance",type_jd_jl,codeid,clickcnt);
                        }
                    }

                    @Override
                    public void playShow(AdShowBean adShowBean) {

                    }

                    @Override
                    public void playFailed(AdErrorBean adFailedBean) {
						mBooleanCanGameClick=true;
						if (adFailedBean!=null&&adFailedBean.getErrorCode()!=-1){
							ToastUtils.showShortToast("广告加载失败");
						}
                    }
                };
                AdPlayUtil.getInstance(GameActivity.this).playJlAd(this,adStatus);
            }
        } else if (v.getId()==R.id.fl_error_relive){ // 竞速答错页面点击复活按钮
			// Relive after an ad: the error panel closes, the squares except pre-filled ones are
			// emptied, the first empty one is selected and the clock resumes with its remaining
			// time. The run's counter and time are kept.
			if (!mBooleanCanGameClick)return;
			mBooleanCanGameClick=false;
			AdPlayUtil.AdPlayStatus adPlayStatus = new AdPlayUtil.AdPlayStatus() {
                @Override
                public void playSuccess(AdSuccessBean adSuccessBean) {
                    mFrameErrorPage.setVisibility(View.GONE);
                    for (TopGrid topGrid : mListTopCurrentGrid){
                        if (topGrid.getmIntStatus()!=TopGrid.STATUS_DEFAULT_FILL) {
                            topGrid.setText("");
                            topGrid.setmIntStatus(TopGrid.STATUS_NORMAL);
                            BottomGrid bottomGrid = topGrid.getmBottomGrid();
                            if (bottomGrid!=null){
                                bottomGrid.setmIntStatus(BottomGrid.STATUS_DEFAULT);
                                topGrid.setmBottomGrid(null);
                            }
                        }
                    }
                    for (TopGrid topGrid : mListTopCurrentGrid){
                        if (topGrid!=null&&topGrid.getmIntStatus()==TopGrid.STATUS_NORMAL){
                            mGridSelected=topGrid;
                            mGridSelected.setmIntStatus(TopGrid.STATUS_SELECTED);
                            break;
                        }
                    }
                    startAddGameTime();
					mBooleanCanGameClick=true;
                    if (adSuccessBean!=null){
                        String codeid = adSuccessBean.getCodeid();
                        String type_jd_jl = adSuccessBean.getType();
                        int clickcnt = adSuccessBean.getClickCnt();
						GameActionUpLoadUtil.submitAdAction(GameActivity.this,"fh",type_jd_jl,codeid,clickcnt);
                    }
                }

                @Override
                public void playShow(AdShowBean adShowBean) {

                }

                @Override
                public void playFailed(AdErrorBean adFailedBean) {
            	mBooleanCanGameClick=true;
			if (adFailedBean!=null&&adFailedBean.getErrorCode()!=-1){
                        ToastUtils.showShortToast("广告加载失败");
                    }
                }
            };
            AdPlayUtil.getInstance(GameActivity.this).playJlAd(this,adPlayStatus);
        } else if (v.getId()==R.id.fl_error_replay){ // 竞速答错页面点击重来按钮
            // Replay starts a new run: one more daily use, time back to 180 s, counter to 0, then
            // a fresh level. When the ad icon is visible the replay waits for a rewarded ad, whose
            // success sets the count to 0 first.
            if (!mBooleanCanGameClick)return;
            mBooleanCanGameClick=false;
            Runnable runnableReplay = new Runnable() {
                @Override
                public void run() {
					mFrameErrorPage.setVisibility(View.GONE);
					int spendTiLiCnt = SharedPreferencesUtil.getInstance(GameActivity.this).getSpendTiLiCntByUser()+1;
					SharedPreferencesUtil.getInstance(GameActivity.this).setSpendTiLiCntByUser(spendTiLiCnt);
					SharedPreferencesUtil.getInstance(GameActivity.this).setSpentTiliTimeByUser(System.currentTimeMillis());
					// Resetting the counter before the load makes setLevelData number the first
					// level 1 again.
					mIntJsTime=180;
					mIntJsLevel=0;
					getLevelData();
                }
            };
            if(mImageErrorReplayAdIcon.getVisibility()==View.VISIBLE){
                AdPlayUtil.getInstance(GameActivity.this).playJlAd(this, new AdPlayUtil.AdPlayStatus() {
                    @Override
                    public void playSuccess(AdSuccessBean adSuccessBean) {
						SharedPreferencesUtil.getInstance(GameActivity.this).setSpendTiLiCntByUser(0);
                        runnableReplay.run();
                        if (adSuccessBean!=null){
                            String codeid = adSuccessBean.getCodeid();
                            String type_jd_jl = adSuccessBean.getType();
                            int clickcnt = adSuccessBean.getClickCnt();
		                    GameActionUpLoadUtil.submitAdAction(GameActivity.this,"replay",type_jd_jl,codeid,clickcnt);
                        }
                    }

                    @Override
                    public void playShow(AdShowBean adShowBean) {

                    }

                    @Override
                    public void playFailed(AdErrorBean adFailedBean) {
                	mBooleanCanGameClick=true;
			if (adFailedBean!=null&&adFailedBean.getErrorCode()!=-1){
                            ToastUtils.showShortToast("广告加载失败");
                        }
                    }
                });
            } else {
                runnableReplay.run();
            }
        }else if (v.getId()==R.id.fl_time_end_replay){ // 竞速时间到重来按钮
			// Same replay flow as the error panel, started from the time-up panel.
			if (!mBooleanCanGameClick)return;
			mBooleanCanGameClick=false;
			Runnable runnableReplay = new Runnable() {
				@Override
				public void run() {
					mFrameTimeEndPage.setVisibility(View.GONE);
					int spendTiLiCnt = SharedPreferencesUtil.getInstance(GameActivity.this).getSpendTiLiCntByUser()+1;
					SharedPreferencesUtil.getInstance(GameActivity.this).setSpendTiLiCntByUser(spendTiLiCnt);
					SharedPreferencesUtil.getInstance(GameActivity.this).setSpentTiliTimeByUser(System.currentTimeMillis());
					mIntJsTime=180;
					mIntJsLevel=0;
					getLevelData();
				}
			};
			if(mImageTimeendReplayAdIcon.getVisibility()==View.VISIBLE){
				AdPlayUtil.getInstance(GameActivity.this).playJlAd(this, new AdPlayUtil.AdPlayStatus() {
					@Override
					public void playSuccess(AdSuccessBean adSuccessBean) {
						SharedPreferencesUtil.getInstance(GameActivity.this).setSpendTiLiCntByUser(0);
						runnableReplay.run();
						if (adSuccessBean!=null){
							String codeid = adSuccessBean.getCodeid();
							String type_jd_jl = adSuccessBean.getType();
							int clickcnt = adSuccessBean.getClickCnt();
							GameActionUpLoadUtil.submitAdAction(GameActivity.this,"replay",type_jd_jl,codeid,clickcnt);
						}
					}

					@Override
					public void playShow(AdShowBean adShowBean) {

					}

					@Override
					public void playFailed(AdErrorBean adFailedBean) {
						mBooleanCanGameClick=true;
						if (adFailedBean!=null&&adFailedBean.getErrorCode()!=-1){
							ToastUtils.showShortToast("广告加载失败");
						}
					}
				});
			} else {
				runnableReplay.run();
			}
		} else if (v.getId()==R.id.iv_sc) {
			// 收藏点击。

            if (mBooleanHasCollection) { // 取消收藏
                // Removing a collect deletes it on a worker thread right away.
                mBooleanHasCollection = false;
                mImageSc.setImageResource(R.mipmap.public_icon_sd);
                ThreadPoolUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        CollectionUtils.getInstance().removeCollect(GameActivity.this, mStringXhyid);
                    }
                });
            } else {
                // Adding a collect only sets the flag and icon here; a worker checks capacity and
                // clears the pending purchase action when checkVolumeEnough returns false.
                mBooleanHasCollection=true;
                mImageSc.setImageResource(R.mipmap.public_icon_sded);
                ThreadPoolUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        boolean checkVolumeEnough = CollectionUtils.getInstance().checkVolumeEnough(GameActivity.this);
                        if (!checkVolumeEnough){
                            mRunnableAfterCzVip=null;
                        }
                    }
                });
                // The guide image appears on this user's first collect only: the shown flag is
                // saved first, and the image fades over 7 s and is hidden at the end.
                boolean hasShowGuideByUser = SharedPreferencesUtil.getInstance(this).getHasShowGuideByUser();
                if (!hasShowGuideByUser) {
                    SharedPreferencesUtil.getInstance(this).setHasShowGuideByUser(true);
                    if (mGuidePicAnimation != null && mGuidePicAnimation.isRunning()) {
                        mGuidePicAnimation.stop();
                    }
                    mImageScGuide.setVisibility(View.VISIBLE);

                    mGuidePicAnimation = YoYo.with(Techniques.FadeOut).interpolate(new AccelerateInterpolator(10f))
                            .duration(7000)
                            .withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    mImageScGuide.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            }).playOn(mImageScGuide);
                }
            }
		}
    }

    /**
     * Asks the server to restart the class from its first level. Only JD acts, and a tap while the
     * request runs is ignored. On status 0 VIP users load the level at once; others get tili
     * added, then cutLife charges and loads the level.
     */
    private void againDt() {
        if (mIntGameType==TYPE_GAME_JD&&!mBooleanIsAgainLevel){
            mBooleanIsAgainLevel=true;
            HashMap<String, String> map = new HashMap<>();
            if ("10".equals(mStringClassid)){
                // 成语
                map.put("mtype","cy");
            } else {
                // 经典
                map.put("mtype","jd");
            }
            map.put("classid",mStringClassid);
            map.put("action","resetUserLevel");
            HttpUtil.getInstance().postFormRequest(this, "https://games.example//miniapp/xhy/xhy.ashx", map, "", new HttpUtil.DataCallBack() {
                @Override
                public void requestSuccess(String result) throws Exception {
                    if (JsonUtil.getIntInJson(new JSONObject(result), "status", -1) == 0) {
                        if (UserAccountUtil.canUseVip(GameActivity.this)){
                            getLevelData();
                        } else {
                            addTili(new ISuccess() {
                                @Override
                                public void success() {
                                    cutLife();
                                }
                            });
                        }
                    } else {
                        RequestFailStausUtil.handlerRequestErrorStatus(GameActivity.this, result);
                    }
                    mBooleanIsAgainLevel=false;
                }

                @Override
                public void requestFailure(Request request, IOException e) {
                    mBooleanIsAgainLevel=false;
                    ToastUtils.showShortToast("网络异常，请检查当前网络");
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 10001 carrying paysuccess true runs the pending
        // purchase action, once, then clears it; any other result leaves it stored.
        if (data==null)return;
        switch (requestCode){
            case 10001:
                if (RESULT_OK==resultCode){
                    if (data.getBooleanExtra("paysuccess",false)){
                        if (mRunnableAfterCzVip!=null){
                            mRunnableAfterCzVip.run();
                            mRunnableAfterCzVip=null;
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the add-tili panel first; other panels are not handled here, so back leaves
        // the activity.
        if (mFrameAddTiliWholePage.getVisibility()==View.VISIBLE){ // 关闭补充体力页面
			mFrameAddTiliWholePage.setVisibility(View.GONE);
			return;
		}
        super.onBackPressed();
    }

    /**
     * Message code for one countdown tick on mHandler.
     */
    private static final int ADD_TIME_GAME = 102;
	/**
	 * Container for the feed ad; its child count tells setLevelData whether an ad is already in
	 * place.
	 */
	private FrameLayout mFrameXXL;
	private String mStringXXLid;
	private int mIntXxlWidthDp;
	private int mIntXxlHeightDp;
	private FrameLayout mFrameSeleTiShiContent;
	LinearLayout mLinearAddTiliPageDes;
    private LinearLayout mLinearDkEndFloat;
    private TextView mTextTodayHasDkCnt;
    private TextView mTextDkEndClose;
    private FrameLayout mFrameDkEndPage;
    /**
     * Saved after each correct DK answer and set back to 0 by the finish panel or by a start on a
     * new day.
     */
    private int mIntDkTxh;//当前打卡题库的第几条数据。
    private List<DkWordsListBean.ItemsBean> mListDakaItems;
    private FrameLayout mFrameDtEndPage;
	private LinearLayout mLinearDtEndFloat;
	/**
	 * Levels loaded in the current run; replay sets it back to 0.
	 */
	private int mIntJsLevel;


	/**
	 * Asks the server to add mVideoRecoverTili for the current mode and calls iSuccess only on
	 * status 0. Other statuses go to the shared error handler, and a network failure shows a
	 * toast.
	 */
	private void addTili(ISuccess iSuccess) {
        HashMap map = new HashMap<String, String>();
        map.put("action", "addTili");
        if (mIntGameType==TYPE_GAME_JD){
            if ("10".equals(mStringClassid)){
                // 成语
                map.put("mtype","cy");
            } else {
                // 经典
                map.put("mtype","jd");
            }
        } else {
            // 竞速
            map.put("mtype","js");
        }
        map.put("tl", "" + mVideoRecoverTili);
        HttpUtil.getInstance().postFormRequest(this, "https://games.example//miniapp/com/tili.ashx", map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) return;
                TiLiBean tiLiBean = new Gson().fromJson(result, TiLiBean.class);
                if (tiLiBean == null) {
                    return;
                }
                if (tiLiBean.getStatus() == 0) {
                    if (iSuccess != null) {
                        iSuccess.success();
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(GameActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("网络异常，请检查当前网络");
            }
        });
    }

	@Override
	public void finish() {
		// After super.finish it drops every pending message and post (countdown ticks, delayed
		// level loads, board resets), stops the tili countdown, hides the feed ad and releases the
		// sound pool.
		super.finish();
		if (mHandler!=null){
			mHandler.removeCallbacksAndMessages(null);
		}
		if (mTextTiLiCutDown!=null){
			mTextTiLiCutDown.reset();
		}
		try {
			AdPlayUtil.getInstance(this).hideXXLAd();
		} catch (Exception e){
			e.printStackTrace();
		}
		SoundPoolUtil.getInstance().release();
	}

	/**
	 * Replaces any pending tick with one a second from now, so repeated calls never make the clock
	 * run faster.
	 */
	private void startAddGameTime(){
        if (mHandler==null)return;
        mHandler.removeMessages(ADD_TIME_GAME);
        mHandler.sendEmptyMessageDelayed(ADD_TIME_GAME,1*1000);
    }

    private void cancelAddGameTime(){
        if (mHandler==null)return;
        mHandler.removeMessages(ADD_TIME_GAME);
    }

    /**
     * Formats seconds as mm:ss, or as hh:mm:ss from an hour up, each part two digits: 180 gives
     * 03:00, 65 gives 01:05, 3725 gives 01:02:05.
     */
    private String second2TimeSecond(long timeSecond) {
        long h = timeSecond / 3600;
        long d = timeSecond % 3600 / 60;
        long s = timeSecond % 60;
        String sh = h<10 ? ((h==0)?"00":"0" + h) : "" + h;
        String sd = d<10 ? ((d==0)?"00":"0" + d) : "" + d;
        String ss = s<10 ? ((s==0)?"00":"0" + s) : "" + s;
        if (h>0){
            return sh + ":" + sd + ":" + ss;
        } else {
            return sd + ":" + ss;
        }
    }

    /**
     * Floats a 37dp cut icon up from the top edge of view while fading it, then removes it. Window
     * positions are turned into groupRoot coordinates because the image moves by translation from
     * groupRoot's top-left corner.
     */
    private void cutDownAnimation(Context context, FrameLayout groupRoot, View view) {
        if (context==null||groupRoot==null||view==null)return;
            // 创建一个ImageView
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.mipmap.cut_1);
            int imageSize = ScreenUtils.dp2px(context,37);
            // 添加ImageView到groupRoot
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageSize, imageSize);
            groupRoot.addView(imageView, layoutParams);

            // 计算groupRoot的全局位置
            int[] groupRootLocation = new int[2];
            groupRoot.getLocationInWindow(groupRootLocation);
            // 计算view的全局位置
            int[] viewLocation = new int[2];
            view.getLocationInWindow(viewLocation);

            // 计算动画相对于groupRoot的起始位置：横向居中于view，纵向位于view顶部
            final int startX = (viewLocation[0] - groupRootLocation[0] + view.getWidth() / 2) - imageSize / 2;
            final int startY = (viewLocation[1] - groupRootLocation[1]) - imageSize / 2;

            // 计算动画的结束位置
            float endY = startY - ScreenUtils.dp2px(context,25);

            // 创建一个Path对象，用于定义图片移动的路径
            final Path path = new Path();
            // 使用二阶贝塞尔曲线定义路径
            path.moveTo(startX, startY);
            // The control point ((startX+startX)/2, startY) equals the start point, so the curve
            // is a straight upward move of 25dp.
            path.quadTo((startX+startX) / 2f, startY, startX, endY);
			final PathMeasure mPathMeasure = new PathMeasure(path,false);
            final float[] mCurrentPosition = new float[2];
			// The animated value runs along the path length, 75 px at density 3.
			float length = mPathMeasure.getLength();

            // 设置动画
            ValueAnimator animator = ValueAnimator.ofFloat(0, length);
            animator.setDuration(1000); // 动画持续时间
            animator.setInterpolator(new AccelerateInterpolator()); // 加速动画
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
					float animatorValue = (float) animation.getAnimatedValue();
					if (mPathMeasure!=null&&imageView!=null){
						mPathMeasure.getPosTan(animatorValue,mCurrentPosition,null);
						imageView.setTranslationX(mCurrentPosition[0]);
						imageView.setTranslationY(mCurrentPosition[1]);

						// Alpha falls with distance but stays at 0.3 or above: at 60 of 75 px it
						// would be 0.2, so 0.3 is used.
						float alp = 1 - animatorValue/length;
						if (alp<=0.3f){
							alp=0.3f;
						}
						imageView.setAlpha(alp);
					}
                }
            });
            // start() comes before the end listener below is added; that listener still fires,
            // because the animation ends on a later frame.
            animator.start();

            // 在动画结束后，从groupRoot中移除ImageView
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (groupRoot!=null&&imageView!=null){
                        groupRoot.removeView(imageView);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
    }
}
