// Stands in for the app maker's ad library (com.lz.lzadutis): a plain stand-in that only keeps
// the ids it is handed; no ad SDK is started.
package com.lz.lzadutis.utils;

import android.app.Application;

import com.lz.lzadutis.utils.CacheUtis.LzAdAndOcpcSharedPreferencesUtil;

public class AdAndOcpcInitUtil {

    public static void initIds(Application application, String tt_or_gdt_appid, String ocpcClient, long ocpcServer, String mediaid, String app_known_name) {
        LzAdAndOcpcSharedPreferencesUtil util = LzAdAndOcpcSharedPreferencesUtil.getInstance(application);
        util.setAdAppId(tt_or_gdt_appid);
        util.setOcpcInfo(ocpcClient, ocpcServer, mediaid, app_known_name);
    }
}
