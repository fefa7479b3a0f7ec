/*
 * Binds the category cards on the select screen. Each card shows a decoded class name and icon,
 * plus a lock badge taken from LockUtil for the scene "fltz_" + classid. A tap passes that lock
 * state to LockUtil.unLockScene. Its callback's gradeid chooses the path: 1 or 3 hand the activity
 * a runnable that unlocks, clears the floating frame, refreshes and enters the game. 0 or 2 save
 * the unlock at once; 0 enters right away, while 2 first posts an addTili request and enters only
 * when its status is 0. Any other gradeid does nothing.
 */
package com.lz.localgamexhygs.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lz.localgamexhygs.R;
import com.lz.localgamexhygs.activity.GameActivity;
import com.lz.localgamexhygs.activity.SelectTiKuActivity;
import com.lz.localgamexhygs.bean.LockPointBean;
import com.lz.localgamexhygs.bean.TiKuClassBean;
import com.lz.localgamexhygs.bean.TiLiBean;
import com.lz.localgamexhygs.interfac.CustClickListener;
import com.lz.localgamexhygs.interfac.ISuccess;
import com.lz.localgamexhygs.interfac.IUnlockSuccess;
import com.lz.localgamexhygs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexhygs.utils.GlideUtils.GlideUtil;
import com.lz.localgamexhygs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamexhygs.utils.LockUtil;
import com.lz.localgamexhygs.utils.RequestFailStausUtil;
import com.lz.localgamexhygs.utils.ToastUtils;
import com.lz.localgamexhygs.view.FitSizeLinearLayout;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

/**
 * 选择题目列表
 */
public class SelectTiKuAdapter extends CommonAdapter<TiKuClassBean> {
    /**
     * The activity supplies the floating frame passed to LockUtil and receives the deferred unlock
     * runnable.
     */
    private SelectTiKuActivity mActivity;

    public SelectTiKuAdapter(SelectTiKuActivity context, int layoutId, List<TiKuClassBean> datas) {
        super(context, layoutId, datas);
        mActivity = context;
    }

    @Override
    protected void convert(ViewHolder holder, final TiKuClassBean tiKuClassBean, int position) {
        FitSizeLinearLayout llContainer = holder.getView(R.id.ll_container);
        View viewJiange = holder.getView(R.id.view_top_jiange);
        // Only positions 0 and 1 show the top spacer view. Both branches set the visibility
        // because view holders are reused for other positions.
        if (position < 2) {
            viewJiange.setVisibility(View.VISIBLE);
        } else {
            viewJiange.setVisibility(View.GONE);
        }
        TextView tvTitle = holder.getView(R.id.tv_title);
        String classname = tiKuClassBean.getClassname();
        if (TextUtils.isEmpty(classname)) {
            classname = "";
        } else {
            classname = URLDecoder.decode(classname);
        }
        tvTitle.setText(classname);
        ImageView ivIcon = holder.getView(R.id.iv_icon);
        String icon = tiKuClassBean.getIcon();
        // The icon string is URL-decoded before GlideUtil loads it. An empty icon clears the
        // drawable so a reused view does not keep the previous card's image.
        if (!TextUtils.isEmpty(icon)) {
            icon = URLDecoder.decode(icon);
            GlideUtil.loadBitmap(mContext, ivIcon, icon);
        } else {
            ivIcon.setImageDrawable(null);
        }
        final ImageView ivIconLock = holder.getView(R.id.iv_lock);
        final String classid = tiKuClassBean.getClassid();
        // The same key is used to check and to save the unlock; for example, classid "12" gives
        // "fltz_12".
        final String lockScene = "fltz_" + classid;
        final LockPointBean lockPointBean = LockUtil.checkUnLockStatus(lockScene);
        // An unlocked card hides the badge. A locked card shows the VIP icon when locktype is "2"
        // and the lock icon for any other locktype.
        if (lockPointBean.isUnlock()) {
            ivIconLock.setVisibility(View.GONE);
        } else {
            ivIconLock.setVisibility(View.VISIBLE);
            if ("2".equals(lockPointBean.getLocktype())) {
                ivIconLock.setImageResource(R.mipmap.gn_vip_icon);
            } else {
                ivIconLock.setImageResource(R.mipmap.gn_suo_icon);
            }
        }
        // Every successful path shares this runnable. It opens GameActivity with this card's
        // classid and type 0.
        final Runnable intoRunnable = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mContext, GameActivity.class);
                intent.putExtra("classid", classid);
                intent.putExtra("type", 0);
                mContext.startActivity(intent);
            }
        };
        llContainer.setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                LockUtil.unLockScene(mActivity, mActivity.getmFrameFloat(), lockPointBean, new IUnlockSuccess() {
                    @Override
                    public void onSuccess(int gradeid) {
                        // A gradeid of 1 or 3 defers everything to the runnable given to the
                        // activity, while 0 or 2 act immediately.
                        switch (gradeid) {
                            case 1:
                            case 3:
                                // 购买会员后解锁并进入
                                mActivity.setmRunnableAfterBuyVip(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The unlock is saved before the overlay frame is hidden
                                        // and emptied. notifyDataSetChanged then makes every card
                                        // re-read its lock status before the game is entered.
                                        SharedPreferencesUtil.getInstance(mContext).setUnLock(lockScene, true);
                                        mActivity.getmFrameFloat().setVisibility(View.GONE);
                                        mActivity.getmFrameFloat().removeAllViews();
                                        notifyDataSetChanged();
                                        intoRunnable.run();
                                    }
                                });
                                break;
                            case 0:
                            case 2:
                                // The unlock is saved first, and only this card's badge is hidden;
                                // the list is not refreshed.
                                SharedPreferencesUtil.getInstance(mContext).setUnLock(lockScene, true);
                                ivIconLock.setVisibility(View.GONE);
                                // gradeid 0 enters at once; gradeid 2 waits for addTili to report
                                // success.
                                if (gradeid == 0) {
                                    intoRunnable.run();
                                } else {
                                    addTili(new ISuccess() {
                                        @Override
                                        public void success() {
                                            intoRunnable.run();
                                        }
                                    });
                                }
                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts a form request with action addTili, mtype jd and tl 1, and calls iSuccess only when
     * the response parses with status 0. An empty body or a null parse ends silently, a non-zero
     * status goes to RequestFailStausUtil, and a network failure shows a toast. In all of these
     * cases the game is not entered.
     */
    private void addTili(final ISuccess iSuccess) {
        HashMap<String, String> requestMap = new HashMap<>();
        requestMap.put("action", "addTili");
        requestMap.put("mtype", "jd");
        requestMap.put("tl", "1");
        HttpUtil.getInstance().postFormRequest(mContext, "https://app.example//miniapp/com/tili.ashx", requestMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                // A malformed body makes Gson throw, and the exception leaves requestSuccess
                // through its throws clause.
                TiLiBean tiLiBean = new Gson().fromJson(result, TiLiBean.class);
                if (tiLiBean == null) {
                    return;
                }
                if (tiLiBean.getStatus() == 0) {
                    if (iSuccess != null) {
                        iSuccess.success();
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(mContext, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // This path only shows a toast; it neither retries nor calls iSuccess.
                ToastUtils.showShortToast("网络异常，请检查当前网络");
            }
        });
    }
}
