/*
 * Binds each XhyBean to a row that shows its decoded mimian, midi and story, covers a locked entry
 * with an ad overlay, and opens XhyDetailActivity on tap. For a locked row, the tap first plays a
 * reward ad through AdPlayUtil. A finished ad records the unlock for that xhyid in
 * SharedPreferencesUtil, so later binds of the same id leave the overlay hidden. The lock state is
 * read in convert and checked again at click time, because VIP status or the overlay can change in
 * between.
 */
package com.lz.localgamexhygs.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lz.localgamexhygs.R;
import com.lz.localgamexhygs.activity.XhyDetailActivity;
import com.lz.localgamexhygs.bean.Config;
import com.lz.localgamexhygs.bean.XhyBean;
import com.lz.localgamexhygs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexhygs.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamexhygs.utils.ScreenUtils;
import com.lz.localgamexhygs.utils.ToastUtils;
import com.lz.localgamexhygs.utils.UserAccountUtil;
import com.lz.localgamexhygs.utils.XhyTextUtil;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.net.URLDecoder;
import java.util.List;

public class XhyDgAdapter extends CommonAdapter<XhyBean> {

    /**
     * Cap in pixels on the midi view's width, computed once from the screen width when the adapter
     * is built.
     */
    private int mIntMaxMidiWidth;//谜底最大宽度


    public XhyDgAdapter(Context context, int layoutId, List<XhyBean> datas) {
        super(context, layoutId, datas);
        // 70% of the screen width, truncated to int; a reported width of 1080 gives a cap of 756.
        mIntMaxMidiWidth = (int) (ScreenUtils.getScreenWidth(context)*0.7);
    }

    @Override
    protected void convert(ViewHolder holder, XhyBean xhyBean, int position) {
        String mimian = xhyBean.getMimian();
        String midi = xhyBean.getMidi();
        String story = xhyBean.getStory();

        TextView tvMimian = holder.getView(R.id.tv_mimian);
        TextView tvMidi = holder.getView(R.id.tv_midi);
        tvMidi.setMaxWidth(mIntMaxMidiWidth);
        TextView tvStory = holder.getView(R.id.tv_story);

        // These fields arrive URL-encoded and are decoded here. A null or empty field empties its
        // view, so a recycled row keeps no text of the row before.
        if (!TextUtils.isEmpty(mimian)) {
            tvMimian.setText(URLDecoder.decode(mimian));
        } else {
            tvMimian.setText("");
        }
        if (!TextUtils.isEmpty(midi)) {
            tvMidi.setText(URLDecoder.decode(midi));
        } else {
            tvMidi.setText("");
        }
        if (!TextUtils.isEmpty(story)) {
            XhyTextUtil.setDGStoryText(mContext,tvStory, URLDecoder.decode(story), 21, 2, 3, 9);
        } else {
            tvStory.setText("");
        }

        FrameLayout flAd = holder.getView(R.id.fl_ad);
        String islock = xhyBean.getIslock();
        String xhyid = xhyBean.getXhyid();
        // The stored flag is keyed by xhyid and is set true in playSuccess below, so an entry
        // unlocked once stays open on every later bind.
        boolean dgUnlockByUser = SharedPreferencesUtil.getInstance(mContext).getDgUnlockByUser(xhyid);
        // Both branches set the visibility, so a recycled row that showed the overlay for a locked
        // entry hides it when reused for an open one.
        if ("1".equals(islock)&&!dgUnlockByUser&&!UserAccountUtil.canUseVip(mContext)) {//1.当前典故锁定2.未存储解锁状态3.非vip
            flAd.setVisibility(View.VISIBLE);
        } else {
            flAd.setVisibility(View.GONE);
        }


        FrameLayout flItem = holder.getView(R.id.fl_item);
        flItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The launch is wrapped in one Runnable so the ad callbacks and the direct path
                // open the detail the same way; the bean travels as a Serializable extra under the
                // key "xhybean".
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(mContext, XhyDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("xhybean", xhyBean);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                };

                // Checked again at click time: a user who gained VIP after the row was bound skips
                // the ad, and a row whose overlay a finished ad already hid opens directly.
                if ("1".equals(islock)&&flAd.getVisibility()==View.VISIBLE&&!UserAccountUtil.canUseVip(mContext)) {
                    // The cast requires the adapter's context to be an Activity; any other Context
                    // throws ClassCastException here.
                    AdPlayUtil.getInstance(mContext).playJlAd((Activity) mContext, new AdPlayUtil.AdPlayStatus() {
                        @Override
                        public void playSuccess(AdSuccessBean adSuccessBean) {
                            //视频播放完成，发送奖励
                            SharedPreferencesUtil.getInstance(mContext).setDgUnlockByUser(xhyid,true);
                            // The unlock is stored before the detail opens, and this row's overlay
                            // is hidden at once instead of waiting for the next bind.
                            flAd.setVisibility(View.GONE);
                            r.run();
                            //上传数据
                            if (adSuccessBean != null) {
                                String codeid = adSuccessBean.getCodeid();
                                String type = adSuccessBean.getType();
                                int clickCnt = adSuccessBean.getClickCnt();
                                // Reported under scene Config.AdScene.jiesuo with the ad type,
                                // code id and click count from the callback; a null success bean
                                // skips the report, but the unlock is already stored.
                                GameActionUpLoadUtil.submitAdAction(mContext,Config.AdScene.jiesuo,type,codeid,clickCnt);
                            }
                        }

                        @Override
                        public void playShow(AdShowBean adShowBean) {
                            //视频展示回调
                            ToastUtils.showShortToast("观看广告，解锁此典故！");
                        }

                        @Override
                        public void playFailed(AdErrorBean adErrorBean) {
                            //播放失败回调
                            if (adErrorBean != null) {
                                int error = adErrorBean.getErrorCode();
                                // A null error bean or code -1 leaves the user on the list with
                                // the entry still locked; any other code opens the detail without
                                // storing the unlock, so the next tap plays the ad again.
                                if (error != -1) {
                                    r.run();
                                }
                            }
                        }
                    });
                }else{
                    // The entry is not locked, was already unlocked, or the user has VIP, so the
                    // detail opens at once.
                    r.run();
                }

            }
        });

    }


}
