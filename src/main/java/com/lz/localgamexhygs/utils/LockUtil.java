/*
 * Decides whether a feature scene is locked and runs its unlock flow. checkUnLockStatus reads
 * locked_points from the cached start config and builds a LockPointBean for the scene. The caller
 * passes that bean to unLockScene, which either reports success at once or shows a vip or ad float
 * through FloatShowUtil. It then reports the chosen path through IUnlockSuccess. Both vip routes
 * dispatch the same czVip click action.
 */
package com.lz.localgamexhygs.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.lz.localgamexhygs.bean.ClickBean;
import com.lz.localgamexhygs.bean.Config;
import com.lz.localgamexhygs.bean.LockPointBean;
import com.lz.localgamexhygs.bean.StartAppConfigBean;
import com.lz.localgamexhygs.interfac.IOnBtnClick;
import com.lz.localgamexhygs.interfac.IUnlockSuccess;
import com.lz.localgamexhygs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexhygs.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

/**
 * 功能锁定/解锁（锁定配置来自启动配置的 locked_points）
 * unLockScene 回调：0 免费，1 vip弹窗开通会员，2 看完广告，3 广告弹窗开通会员
 */
public class LockUtil {

    /**
     * 启动配置，没有时返回空的配置
     */
    public static StartAppConfigBean getStartAppConfig(Context context) {
        // An absent key yields an empty string, so no parse is tried. Gson returns null for the
        // literal JSON null, which the next line also turns into an empty bean, so callers never
        // get null. Malformed JSON makes Gson throw.
        String json = SharedPreferencesUtil.getInstance(context).getString("start_app_config", "");
        StartAppConfigBean bean = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, StartAppConfigBean.class);
        return bean == null ? new StartAppConfigBean() : bean;
    }

    /**
     * 场景的锁定状态（SharedPreferencesUtil 已在 Application 中初始化）
     */
    public static LockPointBean checkUnLockStatus(String scene) {
        // The result starts unlocked, so a scene missing from locked_points, or listed with a lock
        // type other than ad or vip, is free.
        LockPointBean result = new LockPointBean();
        result.setScene(scene);
        result.setUnlock(true);
        StartAppConfigBean config = getStartAppConfig(null);
        if (config.getLocked_points() == null) {
            return result;
        }
        // Only the first matching entry counts; later entries for the same scene are ignored.
        for (LockPointBean point : config.getLocked_points()) {
            if (scene.equals(point.getScene())
                    && (Config.LockType.TYPE_AD.equals(point.getLocktype()) || Config.LockType.TYPE_VIP.equals(point.getLocktype()))) {
                result.setScenename(point.getScenename());
                result.setLocktype(point.getLocktype());
                // A matched scene is open when the vip check passes or an unlock flag is stored
                // for this scene.
                result.setUnlock(UserAccountUtil.canUseVip(null) || SharedPreferencesUtil.getInstance(null).getUnLock(scene));
                break;
            }
        }
        return result;
    }

    /**
     * 解锁场景：已解锁直接回调0，否则弹出vip/广告解锁弹窗
     */
    public static void unLockScene(final Activity activity, final ViewGroup frameFloat, LockPointBean bean, final IUnlockSuccess iUnlockSuccess) {
        if (bean.isUnlock()) {
            iUnlockSuccess.onSuccess(0);
            return;
        }
        // A vip lock offers only the purchase route. Code 1 is reported as soon as the czVip
        // action is dispatched, without waiting for its outcome.
        if (Config.LockType.TYPE_VIP.equals(bean.getLocktype())) {
            FloatShowUtil.showVipUnLockFloat(activity, frameFloat, new IOnBtnClick() {
                @Override
                public void onClick(Object... args) {
                    buyVip(activity);
                    iUnlockSuccess.onSuccess(1);
                }
            });
            return;
        }
        // Any other lock type reaching here gets the ad float, whose click passes 1 in args[0]
        // when the user picks vip instead of the ad.
        FloatShowUtil.showAdUnLockFloat(activity, frameFloat, new IOnBtnClick() {
            @Override
            public void onClick(Object... args) {
                if ((int) args[0] == 1) {
                    buyVip(activity);
                    iUnlockSuccess.onSuccess(3);
                    return;
                }
                AdPlayUtil.getInstance(activity).playJlAd(activity, new AdPlayUtil.AdPlayStatus() {
                    @Override
                    public void playSuccess(AdSuccessBean adSuccessBean) {
                        // The float is hidden and emptied before the success callback runs.
                        frameFloat.setVisibility(View.GONE);
                        frameFloat.removeAllViews();
                        iUnlockSuccess.onSuccess(2);
                        if (adSuccessBean != null) {
                            // The ad action is reported under the jiesuo scene only when the SDK
                            // supplied a result bean.
                            GameActionUpLoadUtil.submitAdAction(activity, Config.AdScene.jiesuo, adSuccessBean.getType(), adSuccessBean.getCodeid(), adSuccessBean.getClickCnt());
                        }
                    }

                    @Override
                    public void playShow(AdShowBean adShowBean) {

                    }

                    @Override
                    public void playFailed(AdErrorBean adFailedBean) {
                        // A failure with errorCode -1 shows no toast. The float stays open after
                        // any failure.
                        if (adFailedBean != null && adFailedBean.getErrorCode() != -1) {
                            ToastUtils.showShortToast("广告加载失败");
                        }
                    }
                });
            }
        });
    }

    /**
     * The same czVip click action that RequestFailStausUtil sends for the buy-vip status.
     */
    private static void buyVip(Activity activity) {
        ClickBean clickBean = new ClickBean();
        clickBean.setMethod("czVip");
        ClickUtil.click(activity, clickBean);
    }
}
