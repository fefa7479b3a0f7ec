/*
 * Holds constants shared across the app: platform app credentials and a package name, two status
 * codes, ad scene strings and lock types.
 */
package com.lz.localgamexhygs.bean;

public class Config {

    public static final String wx_appid  = "YOUR_WX_APPID";
    public static final String wx_appkey  = "YOUR_WX_APPKEY";
    public static final String WeChatPackageName = "com.tencent.mm";

    public static final int TAG_UNREGISTER = 10000;//未注册
    public static final int TAG_BUY_VIP = 10001;//未开通会员



    /**
     * Scene codes passed with ad actions; for example, XhyDgAdapter sends jiesuo, "js", to
     * GameActionUpLoadUtil.submitAdAction after a finished unlock ad.
     */
    public static class AdScene {
        public static final String jihuo = "jh";//激活
        public static final String tishi = "ts";//提示

        public static final String splash1 = "kp1";//开屏广告位1
        public static final String splash2 = "kp2";//开屏广告位2
        public static final String xxl = "xxl";


        public static final String add_tili = "add_tili";//增加体力
        public static final String more_chance = "more_chance";//再来一次机会
        public static final String fh = "fh";//复活
        public static final String end_cp = "end_cp";//结束猜谜 插屏广告

        public static final String search = "search";//搜索位置
        public static final String start_cp = "start_cp";//开始猜谜位置 插屏广告
        public static final String jiesuo = "js";//典故解锁
        public static final String replay = "replay";//再来一局位置
        public static final String add_collection = "add_collection";//增加收藏位置
    }

    /**
     * Text values matched against LockPointBean's locktype, which is also a String.
     */
    public static class LockType {
        public static final String TYPE_AD = "1";
        public static final String TYPE_VIP = "2";
    }



}
