/*
 * Posts one ad action report as a form through HttpUtil and ignores the outcome. Both callbacks
 * are empty, so success, server errors and network failures all look the same to the caller.
 */
package com.lz.localgamexhygs.utils.HTTPUtils;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

/**
 * 上报广告行为
 */
public class GameActionUpLoadUtil {

    public static void submitAdAction(Context context, String scene, String adType, String codeId, int clickCnt) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "submitAdAction");
        params.put("scene", scene);
        params.put("adtype", adType);
        params.put("codeid", codeId);
        // clickCnt is sent as text. Null scene, adType or codeId values are dropped by HttpUtil
        // rather than sent.
        params.put("clickcnt", clickCnt + "");
        HttpUtil.getInstance().postFormRequest(context, "https://app.example//webservice/config/adConfig.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {

            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }
}
