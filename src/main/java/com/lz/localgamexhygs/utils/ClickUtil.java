/*
 * Dispatches a ClickBean to the action named by its method string. Depending on that string, it
 * opens one of two in-app web pages with the decoded config, views a URL, opens a chat URI, asks
 * the WeChat open SDK for a customer-service chat, or starts the VIP recharge screen. Share
 * methods and unknown methods do nothing, and each failure is caught and printed rather than
 * thrown.
 */
package com.lz.localgamexhygs.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lz.localgamexhygs.activity.CommonWebView;
import com.lz.localgamexhygs.activity.CommonWebViewWithoutParams;
import com.lz.localgamexhygs.activity.CzVipActivity;
import com.lz.localgamexhygs.bean.ClickBean;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLDecoder;

/**
 * 通用跳转工具类
 */

public class ClickUtil {


    /**
     * Returns silently for a null context, a null bean or an empty method. The outer catch means
     * no exception from any branch reaches the caller.
     */
    public static void click(Context context, ClickBean clickbean) {
        try {
            if (context == null){
                return;
            }
            if (clickbean == null){
                return;
            }
            String method = clickbean.getMethod();
            if (TextUtils.isEmpty(method)){
                return;
            }
            if ("ShowSharePannel".equals(method)) {
                //分享 不处理
            } else if ("Share".equals(method)) {
                //分享 不处理
            } else if ("WebView".equals(method)) {
                Intent intent = new Intent(context, CommonWebView.class);

                // URLDecoder's single-argument form resolves percent escapes and turns plus signs
                // into spaces before the web activity reads the config extra.
                intent.putExtra("config", URLDecoder.decode(clickbean.getConfig()));
                context.startActivity(intent);
            } else if ("WebViewWithoutParams".equals(method)){
                Intent intent = new Intent(context, CommonWebViewWithoutParams.class);
                intent.putExtra("config", URLDecoder.decode(clickbean.getConfig()));
                context.startActivity(intent);
            } else if ("Browser".equals(method)) {
                String url = clickbean.getUrl();
                // An empty URL is skipped. The inner catch covers the case where no installed app
                // accepts the ACTION_VIEW intent.
                if (!TextUtils.isEmpty(url)) {
                    try {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(url));
                        intent.setAction(Intent.ACTION_VIEW);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if ("OpenQQ".equals(method)) {
                try {
                    // The value from getQq is concatenated into the URI without escaping.
                    String qqurl = "mqqwpa://im/chat?chat_type=crm&uin=" + clickbean.getQq() + "&version=1&src_type=web&web_src=oicqzone.com";
                    context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(qqurl)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("OpenWxfk".equals(method)) {
                IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
                if (!iwxapi.isWXAppInstalled()) {
                    ToastUtils.showShortToast("您的设备未安装微信客户端");
                } else if (iwxapi.getWXAppSupportAPI() >= Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {
                    WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                    req.corpId = "YOUR_CORP_ID"; // 企业ID
                    req.url = "https://work.weixin.qq.com/kfid/YOUR_KFID"; // 客服URL
                    iwxapi.sendReq(req);
                } else {
                    ToastUtils.showShortToast(context, "微信版本过低，请先升级微信");
                }
            }else if ("czVip".equals(method)){
                //充值VIP
                if (context instanceof Activity){
                    Activity activity = (Activity) context;
                    Intent intent = new Intent(activity, CzVipActivity.class);
                    // Only an Activity can start another for a result, so other contexts do
                    // nothing here. The caller's onActivityResult receives request code 10001.
                    activity.startActivityForResult(intent, 10001);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
