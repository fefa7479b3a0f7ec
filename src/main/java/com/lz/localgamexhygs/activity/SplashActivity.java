/*
 * Shows the splash layout and plays an opening ad into splash_container at full screen width. When
 * the ad reports success or failure, the splash layout fades out with the splash_out animation,
 * the ad views are removed, and the activity finishes without a window transition. A successful
 * play with a result bean is also reported through GameActionUpLoadUtil under the tag "kp2".
 */
package com.lz.localgamexhygs.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lz.localgamexhygs.R;
import com.lz.localgamexhygs.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamexhygs.utils.ScreenUtils;
import com.lz.localgamexhygs.utils.StatusBarUtil.StatusBarUtils;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

/**
 * 开屏页
 */
public class SplashActivity extends BaseActivity {

    private int mIntScreenWidth;
    private int mIntKpAdHeight;
    private FrameLayout mFrameLayoutSplashAdContainer;
    private LinearLayout mLinearSplash;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this,true);

        mIntScreenWidth = ScreenUtils.getScreenWidth(SplashActivity.this);
        // The ad height is the screen height plus the status bar height. For example, 1920 + 72
        // gives 1992 px, so the ad also fills the area behind the translucent status bar.
        mIntKpAdHeight = ScreenUtils.getScreenHeight(SplashActivity.this)
                + StatusBarUtils.getStatusBarHeight(this);

        mFrameLayoutSplashAdContainer = (FrameLayout) this.findViewById(R.id.splash_container);
        mLinearSplash = (LinearLayout) findViewById(R.id.ll_splashad);


        //播放开屏广告
        AdPlayUtil.getInstance(this).playKpAd(this, mFrameLayoutSplashAdContainer,
                mIntScreenWidth, mIntKpAdHeight, new AdPlayUtil.AdPlayStatus() {
                    @Override
                    public void playShow(AdShowBean bean) {

                    }

                    @Override
                    public void playSuccess(AdSuccessBean adSuccessBean) {
                        // Success and failure both end in hideSplashAd, so the splash closes after
                        // either; playShow does nothing.
                        hideSplashAd();
                        // With a null bean the splash still closes, but nothing is reported.
                        if (adSuccessBean!=null){
                            String adCodeId = adSuccessBean.getCodeid();
                            String sdkType = adSuccessBean.getType();
                            int clickCnt = adSuccessBean.getClickCnt();
                            // Sends the fixed slot tag "kp2" together with the SDK type, code id
                            // and click count taken from the bean.
                            GameActionUpLoadUtil.submitAdAction(
                                    SplashActivity.this,
                                    "kp2",
                                    sdkType,
                                    adCodeId,
                                    clickCnt);
                        }
                    }

                    @Override
                    public void playFailed(AdErrorBean adErrorBean) {
                        hideSplashAd();
                    }
                });
    }


    /**
     * 隐藏开屏广告
     */
    private void hideSplashAd()
    {
        //开屏出去动画
        Animation animationSplashOut = AnimationUtils.loadAnimation(SplashActivity.this,R.anim.splash_out);
        animationSplashOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLinearSplash.setVisibility(View.GONE);
                // The ad container's views are removed before finishing, so the ad view is gone
                // before the activity closes.
                if (mFrameLayoutSplashAdContainer!=null)
                    mFrameLayoutSplashAdContainer.removeAllViews();
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mLinearSplash.startAnimation(animationSplashOut);
    }


    @Override
    public void finish() {
        // Turns off the exit transition before finishing, because the splash_out animation has
        // already played the exit.
        overridePendingTransition(0, 0);
        super.finish();
    }
}
