// Stands in for the app maker's ad library (com.lz.lzadutis): a plain stand-in. Every ad is
// reported shown and then played to the end at once, on the main thread; the feed ad is a
// plain "广告" text in its container.
package com.lz.lzadutis.utils.AdUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.CacheUtis.LzAdAndOcpcSharedPreferencesUtil;

public class AdPlayUtil {
    private static AdPlayUtil mInstance;
    private TextView mTextXxlAd;

    public static AdPlayUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AdPlayUtil();
        }
        return mInstance;
    }

    /**
     * 开屏广告
     */
    public void playKpAd(Activity activity, FrameLayout container, int width, int height, AdPlayStatus adPlayStatus) {
        play(activity, "type_csj_kp", adPlayStatus);
    }

    /**
     * 激励视频广告
     */
    public void playJlAd(Activity activity, AdPlayStatus adPlayStatus) {
        play(activity, "type_csj_jl", adPlayStatus);
    }

    /**
     * 信息流广告: puts one plain view into the container
     */
    public void showXxlAd(Activity activity, FrameLayout container, int widthDp, int heightDp, AdPlayStatus adPlayStatus) {
        hideXXLAd();
        mTextXxlAd = new TextView(activity);
        mTextXxlAd.setText("广告");
        mTextXxlAd.setGravity(Gravity.CENTER);
        mTextXxlAd.setTextColor(Color.parseColor("#666666"));
        mTextXxlAd.setBackgroundColor(Color.parseColor("#eeeeee"));
        container.addView(mTextXxlAd, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        play(activity, "type_csj_xxl", adPlayStatus);
    }

    public void hideXXLAd() {
        if (mTextXxlAd != null && mTextXxlAd.getParent() != null) {
            ((ViewGroup) mTextXxlAd.getParent()).removeView(mTextXxlAd);
        }
        mTextXxlAd = null;
    }

    private void play(Context context, final String type, final AdPlayStatus adPlayStatus) {
        final String codeid = LzAdAndOcpcSharedPreferencesUtil.getInstance(context).getAdAppId();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adPlayStatus.playShow(new AdShowBean(codeid, type));
                adPlayStatus.playSuccess(new AdSuccessBean(codeid, type, 0));
            }
        });
    }

    public interface AdPlayStatus {
        void playShow(AdShowBean adShowBean);

        void playSuccess(AdSuccessBean adSuccessBean);

        void playFailed(AdErrorBean adErrorBean);
    }
}
