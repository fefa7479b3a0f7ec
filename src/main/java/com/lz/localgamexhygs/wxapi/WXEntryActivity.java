/*
 * Receives WeChat SDK results for login. onCreate and onNewIntent hand the intent to IWXAPI, which
 * calls onReq or onResp. An approved SendAuth response has its code posted to the account service.
 * On status 0 the returned userid, token and login flag are saved in SharedPreferencesUtil, and
 * IndexActivity's login listener is told. The activity finishes on every path; while a login is in
 * progress, that waits until the request completes.
 */
package com.lz.localgamexhygs.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lz.localgamexhygs.activity.BaseActivity;
import com.lz.localgamexhygs.activity.IndexActivity;
import com.lz.localgamexhygs.bean.UserAccountBean;
import com.lz.localgamexhygs.interfac.IOnWxLoginOrBind;
import com.lz.localgamexhygs.utils.AppManager;
import com.lz.localgamexhygs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexhygs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamexhygs.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * 微信回调页面：登录授权结果
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI mWxApi;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        // An intent the SDK cannot handle leaves nothing to wait for, so the page closes at once.
        if (!mWxApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest intent when this activity is reused
        // rather than recreated.
        setIntent(intent);
        if (!mWxApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests sent from WeChat are not handled; the page just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp instanceof SendAuth.Resp) {
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                wxLogin(((SendAuth.Resp) baseResp).code);
                // Returns without finishing so the page lives until wxLogin's request ends. Every
                // other outcome, including responses that are not login results, falls through to
                // finish.
                return;
            }
            if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                ToastUtils.showShortToast(this, "已取消微信登录");
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                ToastUtils.showShortToast(this, "微信授权被拒绝");
            } else {
                ToastUtils.showShortToast(this, "微信登录失败");
            }
        }
        finish();
    }

    /**
     * 把微信授权码交给服务器, 绑定到当前账号
     */
    private void wxLogin(String code) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("action", "wxLogin");
        paramMap.put("code", code);
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//webservice/account/account.ashx", paramMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // The page closes before the body is read, so an empty body ends the login with no
                // message.
                finish();
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                UserAccountBean bean = mGson.fromJson(result, UserAccountBean.class);
                // Status 0 is the only success. The saved login flag is what
                // UserAccountUtil.canUseVip checks.
                if (bean.getStatus() == 0) {
                    SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(WXEntryActivity.this);
                    sp.setUserid(bean.getUserid());
                    sp.setToken(bean.getToken());
                    sp.setIsWxLogin(true);
                    // If IndexActivity is not running, the values are still saved but no listener
                    // is told.
                    IndexActivity indexActivity = (IndexActivity) AppManager.getInstance().getActivity(IndexActivity.class);
                    if (indexActivity != null) {
                        IOnWxLoginOrBind iOnWxLoginOrBind = indexActivity.getiOnWxLoginOrBind();
                        if (iOnWxLoginOrBind != null) {
                            iOnWxLoginOrBind.onBindOrLoginResult(bean);
                        }
                    }
                } else {
                    ToastUtils.showShortToast(WXEntryActivity.this, "微信登录失败");
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // A network failure saves nothing and closes the page after the toast.
                ToastUtils.showShortToast(WXEntryActivity.this, "请检查当前网络!");
                finish();
            }
        });
    }
}
