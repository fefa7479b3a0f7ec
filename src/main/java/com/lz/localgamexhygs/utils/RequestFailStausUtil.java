/*
 * Turns a failed response body into a user action. The unregistered status opens the WeChat login
 * float on IndexActivity, the buy-vip status dispatches the czVip click, and any other status
 * toasts the server's msg.
 */
package com.lz.localgamexhygs.utils;

import android.app.Activity;
import android.content.Context;

import com.lz.localgamexhygs.activity.IndexActivity;
import com.lz.localgamexhygs.bean.ClickBean;
import com.lz.localgamexhygs.bean.Config;

import org.json.JSONObject;

/**
 * 请求失败状态处理：10000 未注册弹出登录，10001 未开通会员去开通，其他提示 msg
 */
public class RequestFailStausUtil {

    public static void handlerRequestErrorStatus(Context context, String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing status becomes -1, which falls through to the toast branch.
            int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
            if (status == Config.TAG_UNREGISTER) {
                // When the caller is not IndexActivity, the running one is fetched from
                // AppManager; if none exists, nothing is shown.
                Activity activity = context instanceof IndexActivity ? (Activity) context : AppManager.getInstance().getActivity(IndexActivity.class);
                if (activity != null) {
                    IndexActivity indexActivity = (IndexActivity) activity;
                    FloatShowUtil.showWxLoginFloat(indexActivity, indexActivity.getmFrameFloat(), indexActivity.getiOnWxLoginOrBind());
                }
            } else if (status == Config.TAG_BUY_VIP) {
                ClickBean clickBean = new ClickBean();
                clickBean.setMethod("czVip");
                ClickUtil.click(context, clickBean);
            } else {
                ToastUtils.showShortToast(context, JsonUtil.getStringInJson(jsonObject, "msg", ""));
            }
        } catch (Exception e) {
            // Unparseable or null JSON lands here and is only logged, so the user sees nothing.
            e.printStackTrace();
        }
    }
}
