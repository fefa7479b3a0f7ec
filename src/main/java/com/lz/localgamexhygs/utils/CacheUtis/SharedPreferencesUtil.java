/*
 * Persists app and game progress values in one private SharedPreferences file through a
 * process-wide singleton. Typed put methods commit each write at once, and named setters and
 * getters wrap them with fixed keys and defaults. Most game values come in pairs: a global key,
 * and a ByUser key formed by appending the stored userid. setUserid must therefore run before
 * ByUser calls for them to reach the right user's entry. resetData copies global values into the
 * current user's keys once, guarded by has_reset_data, and clearData resets the current user's
 * values and several all-user groups.
 */
package com.lz.localgamexhygs.utils.CacheUtis;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lz.localgamexhygs.utils.UserAccountUtil;

import java.util.Map;

public class SharedPreferencesUtil {

    /**
     * Static, so every getInstance call shares one store; the first Context passed builds it and
     * later Contexts are ignored.
     */
    private static SharedPreferencesUtil mInstance = null;
    private static SharedPreferences mSharedPreferences = null;

    /**
     * One editor is reused by all puts; the synchronized put methods keep each put-then-commit
     * pair from interleaving on the single instance.
     */
    private static SharedPreferences.Editor mEditor = null;
    private static final String SHAREDPREFERENCE_NAME = "sp_kuku_game_plat";//缓存文件名
    private static final String FIRSTINTAG = "firstintag";//第一次进入app时间戳
    private static final String LAUNCHTIMESTAG = "launchtimestag";//app启动次数
    private static final String NEW_VERSION = "new_verison";//最新版本
    private static final String HASSHOWYSXY = "xieyi_zhengce";
    private static final String TOKENTAG = "game_palt_token";
    private static final String USERIDTAG = "game_palt_userid";
    /**
     * Used only for the VIP check in setCardXh and getCardXh; it is the Context first given to
     * getInstance.
     */
    private Context mContext;

    /**
     * 获取 SharedPreferencesUtil 实例
     */
    public static synchronized SharedPreferencesUtil getInstance(Context context) {
        // Created lazily under the class lock, so concurrent first calls still build only one
        // instance.
        if (mInstance == null){
            mInstance = new SharedPreferencesUtil(context);
        }
        return mInstance;
    }

    //初始化缓存接口
    private SharedPreferencesUtil(Context context) {
        // MODE_PRIVATE limits the file to this app; the editor made next serves every later write.
        mSharedPreferences = context.getSharedPreferences(SHAREDPREFERENCE_NAME, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        mContext = context;
    }

    public synchronized boolean putString(String key, String value) {
        mEditor.putString(key, value);
        // commit writes before returning and reports success; every put pays this cost separately,
        // so loops such as clearData commit once per written key.
        return mEditor.commit();
    }

    public synchronized boolean putInt(String key, int value) {
        mEditor.putInt(key, value);
        return mEditor.commit();
    }

    public synchronized boolean putLong(String key, long value) {
        mEditor.putLong(key, value);
        return mEditor.commit();
    }

    public synchronized boolean putFloat(String key, float value) {
        mEditor.putFloat(key, value);
        return mEditor.commit();
    }

    public synchronized boolean putBoolean(String key, boolean value) {
        mEditor.putBoolean(key, value);
        return mEditor.commit();
    }

    public String getString(String key, String defaultValue) {
        // Reads are unsynchronized and answer from the loaded in-memory copy, returning the
        // default when the key is absent; a key stored with another type throws
        // ClassCastException.
        return mSharedPreferences.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return mSharedPreferences.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return mSharedPreferences.getLong(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return mSharedPreferences.getFloat(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mSharedPreferences.getBoolean(key, defaultValue);
    }

    /**
     * The named setters drop commit's boolean result; callers that need it use the put methods
     * directly.
     */
    public void setFirstInTime(String time){
        putString(FIRSTINTAG,time);
    }

    public String getFirstInTime(){
        return getString(FIRSTINTAG,"");
    }

    public void setLaunchTimes(int times){
        putInt(LAUNCHTIMESTAG,times);
    }

    public int getLaunchTimes(){
        return getInt(LAUNCHTIMESTAG,0);
    }

    public void setNewVersion(String version){
        putString(NEW_VERSION,version);
    }

    public String getNewVersion(){
        return getString(NEW_VERSION,"");
    }

    public void setHasshowysxy(boolean hasshow){
        putBoolean(HASSHOWYSXY,hasshow);
    }

    public boolean getHasShowysxy(){
        return getBoolean(HASSHOWYSXY,false);
    }


    public void setHasUploadBaiduOcpc(boolean hasupload){
        putBoolean("baidu_ocpc_upload", hasupload);
    }

    public boolean getHasUploadBaiduOcpc(){
        return getBoolean("baidu_ocpc_upload", false);
    }


    public void setToken(String token){
        putString(TOKENTAG,token);
    }

    public String getToken(){
        return getString(TOKENTAG,"");
    }

    public void setUserid(String userid){
        putString(USERIDTAG,userid);
    }

    public String getUserid(){
        return getString(USERIDTAG,"");
    }

    public void setAppName(String appName){
        putString("appname",appName);
    }

    public String getAppName(){
        return getString("appname","");
    }

    public void setAppCompany(String company){
        putString("company",company);
    }

    public String getAppCompany(){
        return getString("company","");
    }

    public void setJiHuoStatus(boolean jihuostatus){
        putBoolean("jiHuoStatus", jihuostatus);
    }

    public boolean getJiHuoStatus(){
        return getBoolean("jiHuoStatus", false);
    }

    public void setAnZhuoid(String anzhuoid){
        putString("an_zhuo_id", anzhuoid);
    }

    public String getAnZhuoid(){
        return getString("an_zhuo_id", "");
    }


    public void setUnlockStatus(String tag, boolean status){
        putBoolean("unlock_"+tag, status);
    }

    public boolean getUnlockStatus(String tag){
        return getBoolean("unlock_"+tag, false);
    }


    public void setUnlockStatusByUser(String tag, boolean status){
        // Example: tag "a" and userid "42" give key "unlock_a42". While the userid is empty the
        // key equals the global "unlock_a", so both method pairs then share one entry.
        putBoolean("unlock_"+tag+getUserid(), status);
    }

    public boolean getUnlockStatusByUser(String tag){
        return getBoolean("unlock_"+tag+getUserid(), false);
    }

    public void setHasCutLife(String tag, boolean status){
        putBoolean("hasCutLife_"+tag, status);
    }

    public boolean getHasCutLife(String tag){
        return getBoolean("hasCutLife_"+tag, false);
    }

    public void setHasCutLifeByUser(String tag, boolean status){
        putBoolean("hasCutLife_"+tag+getUserid(), status);
    }

    public boolean getHasCutLifeByUser(String tag){
        return getBoolean("hasCutLife_"+tag+getUserid(), false);
    }

    public void setSpentTiliTime(long time){
        putLong("spenttilitime",time);
    }

    public long getSpentTiliTime(){
        return getLong("spenttilitime",0);
    }

    public void setSpentTiliTimeByUser(long time){
        putLong("spenttilitime"+getUserid(),time);
    }

    public long getSpentTiliTimeByUser(){
        return getLong("spenttilitime"+getUserid(),0);
    }

    public void setSpendTiLiCnt(int cnt){
        putInt("spend_tili_cnt_js",cnt);
    }

    public int getSpendTiLiCnt(){
        return getInt("spend_tili_cnt_js",0);
    }

    public void setSpendTiLiCntByUser(int cnt){
        putInt("spend_tili_cnt_js"+getUserid(),cnt);
    }

    public int getSpendTiLiCntByUser(){
        return getInt("spend_tili_cnt_js"+getUserid(),0);
    }

    public void setJingSuUnlock(boolean unlock){
        putBoolean("js_unlock",unlock);
    }

    public boolean getJingSuUnlock(){
        return getBoolean("js_unlock",false);
    }

    public void setJingSuUnlockByUser(boolean unlock){
        putBoolean("js_unlock"+getUserid(),unlock);
    }

    public boolean getJingSuUnlockByUser(){
        return getBoolean("js_unlock"+getUserid(),false);
    }

    public void setJingSuBestResult(String pm){
        putString("js_best_result",pm);
    }

    public String getJingSuBestResult(){
        // The default is the string "0" rather than empty, matching what clearData writes back.
        return getString("js_best_result","0");
    }

    public void setJingSuBestResultByUser(String pm){
        putString("js_best_result"+getUserid(),pm);
    }

    public String getJingSuBestResultByUser(){
        return getString("js_best_result"+getUserid(),"0");
    }


    public void setLastDkTime(long time){
        putLong("last_dk_time",time);
    }

    public long getLastDkTime(){
        return getLong("last_dk_time",0);
    }

    public void setLastDkTimeByUser(long time){
        putLong("last_dk_time"+getUserid(),time);
    }

    public long getLastDkTimeByUser(){
        return getLong("last_dk_time"+getUserid(),0);
    }

    public void setDkDays(int days){
        putInt("dk_days",days);
    }

    public int getDkDays(){
        return getInt("dk_days",0);
    }

    public void setDkDaysByUser(int days){
        putInt("dk_days"+getUserid(),days);
    }

    public int getDkDaysByUser(){
        return getInt("dk_days"+getUserid(),0);
    }

    public void setDkTXH(int txh){
        putInt("dk_txh",txh);
    }

    public int getDkTXH(){
        return getInt("dk_txh",0);
    }

    public void setDkTXHByUser(int txh){
        putInt("dk_txh"+getUserid(),txh);
    }

    public int getDkTXHByUser(){
        return getInt("dk_txh"+getUserid(),0);
    }

    public void setStartDkTime(long time){
        putLong("dk_start_time",time);
    }

    public long getStartDkTime(){
        return getLong("dk_start_time",0);
    }

    public void setStartDkTimeByUser(long time){
        putLong("dk_start_time"+getUserid(),time);
    }

    public long getStartDkTimeByUser(){
        return getLong("dk_start_time"+getUserid(),0);
    }

    public void setXhyPageNum(int pageNum){
        putInt("xht_list_page_num",pageNum);
    }

    public int getXhyPageNum(){
        // Page numbers default to 1, and clearData resets the user's value back to 1.
        return getInt("xht_list_page_num",1);
    }

    public void setXhyPageNumByUser(int pageNum){
        putInt("xht_list_page_num"+getUserid(),pageNum);
    }

    public int getXhyPageNumByUser(){
        return getInt("xht_list_page_num"+getUserid(),1);
    }

    public void setSpentRefreshChanceTime(long time){
        putLong("spentrefreshchancetime",time);
    }

    public long getSpentRefreshChanceTime(){
        return getLong("spentrefreshchancetime",0);
    }

    public void setSpentRefreshChanceTimeByUser(long time){
        putLong("spentrefreshchancetime"+getUserid(),time);
    }

    public long getSpentRefreshChanceTimeByUser(){
        return getLong("spentrefreshchancetime"+getUserid(),0);
    }

    public void setSpendRefreshChanceCnt(int cnt){
        putInt("spend_refresh_chance_cnt",cnt);
    }

    public int getSpendRefreshChanceCnt(){
        return getInt("spend_refresh_chance_cnt",0);
    }

    public void setSpendRefreshChanceCntByUser(int cnt){
        putInt("spend_refresh_chance_cnt"+getUserid(),cnt);
    }

    public int getSpendRefreshChanceCntByUser(){
        return getInt("spend_refresh_chance_cnt"+getUserid(),0);
    }


    public void setDgUnlock(String xhyId, boolean state){
        putBoolean("dg_unlock_stauts_"+xhyId, state);
    }

    public boolean getDgUnlock(String xhyId){
        return getBoolean("dg_unlock_stauts_"+xhyId, false);
    }

    public void setDgUnlockByUser(String xhyId, boolean state){
        putBoolean("dg_unlock_stauts_"+xhyId+getUserid(), state);
    }

    public boolean getDgUnlockByUser(String xhyId){
        return getBoolean("dg_unlock_stauts_"+xhyId+getUserid(), false);
    }

    public void setIsWxLogin(boolean iswxlogin){
        putBoolean("is_wx_login", iswxlogin);
    }

    public boolean getIsWxLogin(){
        return getBoolean("is_wx_login", false);
    }

    public void setIsVip(boolean isvip){
        putBoolean("is_vip", isvip);
    }

    public boolean getIsVip(){
        return getBoolean("is_vip", false);
    }

    public void setSpentSearchTiliTime(long time){
        // Unlike the paired methods, these keys exist only in user form, with an underscore before
        // the userid, e.g. "spentsearchtilitime_42".
        putLong("spentsearchtilitime_"+getUserid(),time);
    }

    public long getSpentSearchTiliTime(){
        return getLong("spentsearchtilitime_"+getUserid(),0);
    }

    public void setSpendNewPersonSearchTiLiCnt(int cnt){
        // No separator here, so userid "42" gives "spend_new_person_search_tili_cnt42".
        putInt("spend_new_person_search_tili_cnt"+getUserid(),cnt);
    }

    public int getSpendNewPersonSearchTiLiCnt(){
        return getInt("spend_new_person_search_tili_cnt"+getUserid(),0);
    }

    public void setSpendSearchTiLiCnt(int cnt){
        putInt("spend_search_tili_cnt_"+getUserid(),cnt);
    }

    public int getSpendSearchTiLiCnt(){
        return getInt("spend_search_tili_cnt_"+getUserid(),0);
    }


    public void setMaxCollectionVolumeByUser(int cnt){
        putInt("max_volume_cnt"+getUserid(),cnt);
    }

    public int getMaxCollectionVolumeByUser(){
        // Default 20; clearData writes 20 back rather than 0.
        return getInt("max_volume_cnt"+getUserid(),20);
    }


    public void setHasShowGuideByUser(boolean hasshow){
        putBoolean("has_show_guide"+getUserid(),hasshow);
    }

    public boolean getHasShowGuideByUser(){
        return getBoolean("has_show_guide"+getUserid(),false);
    }


    public void setUnLock(String challengeId, boolean hasUnLock){
        // Example: challenge "5" and userid "42" give "game_unlock_5_42".
        putBoolean("game_unlock_"+challengeId+"_"+getUserid(), hasUnLock);
    }

    public boolean getUnLock(String challengeId){
        return getBoolean("game_unlock_"+challengeId+"_"+getUserid(), false);
    }


    public void setCardXh(String cardid, int xh){
        // The VIP state at write time picks the key. For card "7" and userid "42", a VIP write
        // goes to "cardxh_742_isvip" and any other write goes to "cardxh_742".
        boolean isvip = UserAccountUtil.canUseVip(mContext);
        putInt("cardxh_"+cardid+getUserid() + (isvip?"_isvip":""),xh);
    }

    public int getCardXh(String cardid){
        boolean isvip = UserAccountUtil.canUseVip(mContext);
        int xh = getInt("cardxh_" + cardid + getUserid()+(isvip?"_isvip":""), 0);
        // A VIP reader whose VIP value is 0 falls back to the non-VIP count, so a value saved
        // before gaining VIP still shows. A stored VIP value of 0 also takes this path.
        if (isvip && xh == 0) {
            xh = getInt("cardxh_" + cardid + getUserid(), 0);
        }
        return xh;
    }


    public void setSelectXhyClassId(String id){
        putString("select_xhy_class_id_"+getUserid(),id);
    }

    public String getSelectXhyClassId(){
        return getString("select_xhy_class_id_"+getUserid(),"");
    }


    /**
     * Resets stored values in place, key by key, instead of removing entries.
     */
    public void clearData(){

        // These five are written for the current userid before the scan, so they reset even if
        // their keys never existed.
        setIsWxLogin(false);
        setIsVip(false);
        setSpentSearchTiliTime(0);
        setSpendNewPersonSearchTiLiCnt(0);
        setSpendSearchTiLiCnt(0);

        // Each matching key triggers a write. Branches that call a ByUser setter reset only the
        // current user's key, whatever user the matched key belongs to. The cardxh_ and
        // game_unlock_ branches reset the matched key itself, so every user's entries there return
        // to 0 or false.
        Map<String, ?> maps = mSharedPreferences.getAll();
        for(String key:maps.keySet()){
            if (TextUtils.isEmpty(key)){
                continue;
            }

            if (key.startsWith("select_xhy_class_id_")){
                setSelectXhyClassId("");
            }
            if (key.startsWith("cardxh_")){
                putInt(key, 0);
            }
            // contains rather than startsWith, so the prefix may sit anywhere in the key.
            if (key.contains("game_unlock_")){
                putBoolean(key, false);
            }

            // Only keys ending in the current userid are cleared. For example with userid "42"
            // "unlock_a42" is cleared, so the shared "unlock_a" itself stays unchanged.
            if (key.startsWith("unlock_") && key.endsWith(getUserid())){
                putBoolean(key, false);
            }

            // Same suffix rule as unlock_ above; with an empty userid endsWith("") is true, so
            // every hasCutLife_ key is reset.
            if (key.startsWith("hasCutLife_") && key.endsWith(getUserid())){
                putBoolean(key, false);
            }

            if (key.startsWith("spenttilitime")){
                setSpentTiliTimeByUser(0);
            }

            if (key.startsWith("spend_tili_cnt_js")){
                setSpendTiLiCntByUser(0);
            }

            if (key.startsWith("js_unlock")){
                setJingSuUnlockByUser(false);
            }

            if (key.startsWith("js_best_result")){
                setJingSuBestResultByUser("0");
            }

            if (key.startsWith("last_dk_time")){
                setLastDkTimeByUser(0);
            }

            if (key.startsWith("dk_days")){
                setDkDaysByUser(0);
            }

            if (key.startsWith("dk_txh")){
                setDkTXHByUser(0);
            }

            if (key.startsWith("dk_start_time")){
                setStartDkTimeByUser(0);
            }

            if (key.startsWith("xht_list_page_num")){
                setXhyPageNumByUser(1);
            }

            if (key.startsWith("spentrefreshchancetime")){
                setSpentRefreshChanceTimeByUser(0);
            }

            if (key.startsWith("spend_refresh_chance_cnt")){
                setSpendRefreshChanceCntByUser(0);
            }

            // Same suffix rule: only unlock states stored for the current userid go back to false.
            if (key.startsWith("dg_unlock_stauts_") && key.endsWith(getUserid())){
                putBoolean(key, false);
            }

            if (key.startsWith("max_volume_cnt")){
                setMaxCollectionVolumeByUser(20);
            }

            if (key.startsWith("has_show_guide")){
                setHasShowGuideByUser(false);
            }


        }

    }

    /**
     * Marks that resetData's one-time copy has run; resetData sets it only after its loop.
     */
    public void setHasResetData(boolean hasReset){
        putBoolean("has_reset_data",hasReset);
    }

    public boolean getHasResetData(){
        return getBoolean("has_reset_data",false);
    }

    /**
     * Copies global progress values into the current user's keys once. Example: with userid "42"
     * and stored "unlock_a" = true, it writes "unlock_a42" = true.
     */
    public void resetData(){
        // The early return makes later calls no-ops once the flag is stored.
        if (getHasResetData()){
            return;
        }
        Map<String, ?> maps = mSharedPreferences.getAll();
        for(String key:maps.keySet()){
            if (TextUtils.isEmpty(key)){
                continue;
            }

            // Any key with this prefix is copied to the same key plus the current userid, keeping
            // its boolean value.
            if (key.startsWith("unlock_")){
                putBoolean(key+getUserid(), getBoolean(key,false));
            }

            if (key.startsWith("hasCutLife_")){
                putBoolean(key+getUserid(), getBoolean(key, false));
            }

            // The fixed-key branches read the global getter, so when several keys match, e.g.
            // "spenttilitime" and "spenttilitime42", each match writes the same global value
            // again.
            if (key.startsWith("spenttilitime")){
                setSpentTiliTimeByUser(getSpentTiliTime());
            }

            if (key.startsWith("spend_tili_cnt_js")){
                setSpendTiLiCntByUser(getSpendTiLiCnt());
            }

            if (key.startsWith("js_unlock")){
                setJingSuUnlockByUser(getJingSuUnlock());
            }

            if (key.startsWith("js_best_result")){
                setJingSuBestResultByUser(getJingSuBestResult());
            }

            if (key.startsWith("last_dk_time")){
                setLastDkTimeByUser(getLastDkTime());
            }

            if (key.startsWith("dk_days")){
                setDkDaysByUser(getDkDays());
            }

            if (key.startsWith("dk_txh")){
                setDkTXHByUser(getDkTXH());
            }

            if (key.startsWith("dk_start_time")){
                setStartDkTimeByUser(getStartDkTime());
            }

            if (key.startsWith("xht_list_page_num")){
                setXhyPageNumByUser(getXhyPageNum());
            }

            if (key.startsWith("spentrefreshchancetime")){
                setSpentRefreshChanceTimeByUser(getSpentRefreshChanceTime());
            }

            if (key.startsWith("spend_refresh_chance_cnt")){
                setSpendRefreshChanceCntByUser(getSpendRefreshChanceCnt());
            }

            if (key.startsWith("dg_unlock_stauts_")){
                putBoolean(key+getUserid(), getBoolean(key,false));
            }

        }

        // Set only after the loop, so if the scan throws, the flag stays false and the copy runs
        // again on the next call. With an empty userid each copy lands on its source key, yet the
        // flag is still set.
        setHasResetData(true);
    }

}
