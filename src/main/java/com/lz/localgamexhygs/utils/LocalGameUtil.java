/*
 * Runs one-time start-up for a local game: it sets up file download and toasts, saves the company
 * and game name in shared preferences, then passes the ad and conversion ids on to
 * AdAndOcpcInitUtil.
 */
package com.lz.localgamexhygs.utils;

import android.app.Application;

import com.lz.localgamexhygs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexhygs.utils.FileDownLoad.FileDownLoadUtil;
import com.lz.lzadutis.utils.AdAndOcpcInitUtil;

/**
 * 初始化main通用
 * 本地相关游戏
 */
public class LocalGameUtil {

    public static void init(Application application, String tt_or_gdt_appid, String ocpcClient, long ocpcServer, String mediaid, String app_known_name, String company) {
        // A null application skips every step.
        if(application == null) return;
        FileDownLoadUtil.init(application); //文件下载
        ToastUtils.init(application); //吐司工具
        SharedPreferencesUtil.getInstance(application).setAppCompany(company); //归属
        SharedPreferencesUtil.getInstance(application).setAppName(app_known_name); //当前游戏名称
        // The game name is also passed here along with the ad and ocpc ids.
        AdAndOcpcInitUtil.initIds(application, tt_or_gdt_appid, ocpcClient, ocpcServer, mediaid, app_known_name);
    }
}
