// Stands in for the app maker's ad library (com.lz.lzadutis): a plain stand-in that keeps the
// ids handed to AdAndOcpcInitUtil.initIds in SharedPreferences.
package com.lz.lzadutis.utils.CacheUtis;

import android.content.Context;
import android.content.SharedPreferences;

public class LzAdAndOcpcSharedPreferencesUtil {
    private SharedPreferences mSharedPreferences;

    private LzAdAndOcpcSharedPreferencesUtil(Context context) {
        mSharedPreferences = context.getApplicationContext().getSharedPreferences("lz_ad_ocpc", Context.MODE_PRIVATE);
    }

    // A fresh wrapper each call, so no Context outlives its app.
    public static LzAdAndOcpcSharedPreferencesUtil getInstance(Context context) {
        return new LzAdAndOcpcSharedPreferencesUtil(context);
    }

    public void setAdAppId(String appid) {
        mSharedPreferences.edit().putString("ad_appid", appid).apply();
    }

    public String getAdAppId() {
        return mSharedPreferences.getString("ad_appid", "");
    }

    public void setOcpcInfo(String ocpcClient, long ocpcServer, String mediaid, String appName) {
        mSharedPreferences.edit().putString("ocpc_client", ocpcClient).putLong("ocpc_server", ocpcServer)
                .putString("mediaid", mediaid).putString("app_name", appName).apply();
    }

    /**
     * 信息流广告位id: the stand-in has one id only, the ad app id handed to initIds.
     */
    public String getCsjXxlId() {
        return getAdAppId();
    }
}
