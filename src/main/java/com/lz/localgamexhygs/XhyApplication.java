/*
 * Runs once when the app process starts and gives the shared utility layer its ad, channel, app
 * name and company settings before any page opens.
 */
package com.lz.localgamexhygs;

import android.app.Application;

import com.lz.localgamexhygs.utils.LocalGameUtil;

/**
 * 应用入口, 初始化通用工具和广告id(占位id)
 */
public class XhyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        LocalGameUtil.init(this, "YOUR_AD_APPID", "YOUR_OCPC_CLIENT", 0L, "YOUR_MEDIAID",
                getString(R.string.app_name), "YOUR_COMPANY");
    }
}
