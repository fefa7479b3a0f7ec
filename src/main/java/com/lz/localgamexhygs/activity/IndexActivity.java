/*
 * Home screen that hosts four tab fragments in one container. On a fresh start it opens
 * SplashActivity on top of itself, then runs a fixed chain: guest login if no userid is stored,
 * then the start-app config fetch, then tab setup. Each step moves on after both success and
 * failure, so the tabs always appear. Tabs are tagged "menu"+index and shown or hidden, never
 * replaced, so they keep their state. The activity also relays VIP-purchase and
 * account-cancellation results to the tabs and exposes helpers for floats, sharing and version
 * checks.
 */
package com.lz.localgamexhygs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lz.localgamexhygs.R;
import com.lz.localgamexhygs.bean.StartAppConfigBean;
import com.lz.localgamexhygs.fragment.FragmentDiangu;
import com.lz.localgamexhygs.fragment.FragmentIndex;
import com.lz.localgamexhygs.fragment.FragmentMine;
import com.lz.localgamexhygs.fragment.FragmentXhy;
import com.lz.localgamexhygs.interfac.IOnWxLoginOrBind;
import com.lz.localgamexhygs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexhygs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamexhygs.utils.JsonUtil;
import com.lz.localgamexhygs.utils.LockUtil;
import com.lz.localgamexhygs.utils.ScreenUtils;
import com.lz.localgamexhygs.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamexhygs.utils.ToastUtils;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * 首页: 底部tab(首页/歇后语/典故/我的), 启动时取游客账号和启动配置后加载tab
 */
public class IndexActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tab indices. They also form the fragment tags "menu0".."menu3" and index mTextMenus, so
     * their order must match the menu views.
     */
    public static final int MENU_INDEX = 0;
    public static final int MENU_XHY = 1;
    public static final int MENU_DIANGU = 2;
    public static final int MENU_MINE = 3;

    private FrameLayout mFrameFloat;
    private TextView[] mTextMenus;
    /**
     * -1 means no tab is selected yet, so the first selectMenu call never returns early.
     */
    private int mIntCurrentMenu = -1;
    /**
     * 开通vip成功后执行一次
     */
    private Runnable mRunnableAfterBuyVip;
    /**
     * Only stored here; fragments set it and read it back through the getter and setter.
     */
    private IOnWxLoginOrBind iOnWxLoginOrBind;
    /**
     * 每次启动只检查一次版本
     */
    private boolean mBooleanCanVercheck = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);

        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        mFrameFloat = findViewById(R.id.fl_float);
        mTextMenus = new TextView[]{
                findViewById(R.id.tv_menu_index),
                findViewById(R.id.tv_menu_xhy),
                findViewById(R.id.tv_menu_diangu),
                findViewById(R.id.tv_menu_mine)};

        // 开屏页盖在首页上
        if (savedInstanceState == null) {
            startActivity(new Intent(this, SplashActivity.class));
            // Zero animations make the splash page appear over the home page without a transition.
            overridePendingTransition(0, 0);
        }

        // 第一次启动先取游客账号, 再取启动配置, 之后加载tab
        if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance(this).getUserid())) {
            guestLogin();
        } else {
            getStartAppConfig();
        }
    }

    /**
     * 游客登录, 保存userid和token
     */
    private void guestLogin() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("action", "guestLogin");
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//webservice/account/account.ashx", paramMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The account is stored only when the status is 0; otherwise userid stays
                    // empty and the next launch tries guest login again.
                    if (JsonUtil.getIntInJson(jsonObject, "status", -1) == 0) {
                        SharedPreferencesUtil.getInstance(IndexActivity.this).setUserid(JsonUtil.getStringInJson(jsonObject, "userid", ""));
                        SharedPreferencesUtil.getInstance(IndexActivity.this).setToken(JsonUtil.getStringInJson(jsonObject, "token", ""));
                    }
                } finally {
                    // The finally block runs the config step even if parsing throws, so a bad
                    // response cannot stall startup.
                    getStartAppConfig();
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                getStartAppConfig();
            }
        });
    }

    /**
     * 启动配置, 保存后由 LockUtil.getStartAppConfig 读取
     */
    private void getStartAppConfig() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("action", "getStartAppConfig");
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//webservice/config/appConfig.ashx", paramMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                try {
                    // The raw JSON string is stored only when the status is 0, so a failed or
                    // rejected fetch leaves any config saved on an earlier launch in place.
                    StartAppConfigBean bean = mGson.fromJson(result, StartAppConfigBean.class);
                    if (bean != null && bean.getStatus() == 0) {
                        SharedPreferencesUtil.getInstance(IndexActivity.this).putString("start_app_config", result);
                    }
                } finally {
                    initTabs();
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                initTabs();
            }
        });
    }

    /**
     * Adds every tab fragment hidden in one synchronous commit, skipping tags the FragmentManager
     * already restored after recreation, then shows the home tab. commitNowAllowingStateLoss
     * applies the adds at once so that selectMenu finds them by tag, and the state-loss variant
     * still works if the network callback arrives after the activity saved its state.
     */
    private void initTabs() {
        // Menu taps are wired only here, so no tab can be chosen before the startup chain ends.
        for (TextView textMenu : mTextMenus) {
            textMenu.setOnClickListener(this);
        }
        // 各tab先隐藏加入: 歇后语页在首次显示前已取到分类, 显示时才加载卡片
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int menu = MENU_INDEX; menu <= MENU_MINE; menu++) {
            if (getSupportFragmentManager().findFragmentByTag("menu" + menu) != null) {
                continue; // 页面重建时已恢复
            }
            Fragment fragment = createFragment(menu);
            transaction.add(R.id.fl_index_content, fragment, "menu" + menu).hide(fragment);
        }
        transaction.commitNowAllowingStateLoss();
        selectMenu(MENU_INDEX);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_menu_index:
                selectMenu(MENU_INDEX);
                break;
            case R.id.tv_menu_xhy:
                selectMenu(MENU_XHY);
                break;
            case R.id.tv_menu_diangu:
                selectMenu(MENU_DIANGU);
                break;
            case R.id.tv_menu_mine:
                selectMenu(MENU_MINE);
                break;
        }
    }

    /**
     * 切换tab: 隐藏其他页, 显示(第一次时添加)目标页
     */
    public void selectMenu(int menu) {
        if (menu == mIntCurrentMenu) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 隐藏其他页(页面重建后恢复的页也在内)
        for (int i = 0; i < mTextMenus.length; i++) {
            Fragment other = fragmentManager.findFragmentByTag("menu" + i);
            if (other != null && i != menu) {
                transaction.hide(other);
            }
        }
        // The add branch only runs if the target tag is missing, which does not happen after
        // initTabs has run.
        Fragment target = fragmentManager.findFragmentByTag("menu" + menu);
        if (target == null) {
            transaction.add(R.id.fl_index_content, createFragment(menu), "menu" + menu);
        } else {
            transaction.show(target);
        }
        // The commit runs on a later main-loop pass, while mIntCurrentMenu and the menu colors
        // change at once.
        transaction.commitAllowingStateLoss();
        mIntCurrentMenu = menu;
        for (int i = 0; i < mTextMenus.length; i++) {
            mTextMenus[i].setTextColor(getResources().getColor(i == menu ? R.color.start_menu_text_select : R.color.start_menu_text_normal));
        }
    }

    /**
     * Any index not matched below, MENU_INDEX included, yields FragmentIndex.
     */
    private Fragment createFragment(int menu) {
        switch (menu) {
            case MENU_XHY:
                return new FragmentXhy();
            case MENU_DIANGU:
                return new FragmentDiangu();
            case MENU_MINE:
                return new FragmentMine();
            default:
                return new FragmentIndex();
        }
    }

    public FrameLayout getmFrameFloat() {
        return mFrameFloat;
    }

    /**
     * The stored action runs at most once, on the next paid result with request code 10001.
     */
    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    public void setiOnWxLoginOrBind(IOnWxLoginOrBind iOnWxLoginOrBind) {
        this.iOnWxLoginOrBind = iOnWxLoginOrBind;
    }

    public IOnWxLoginOrBind getiOnWxLoginOrBind() {
        return iOnWxLoginOrBind;
    }

    /**
     * 分享文案, 来自启动配置
     */
    public String getmStringShareInfo() {
        return LockUtil.getStartAppConfig(this).getShare_text();
    }

    /**
     * Turns false as soon as versionCheck is called and never turns back within this activity's
     * life.
     */
    public boolean isCanVercheck() {
        return mBooleanCanVercheck;
    }

    /**
     * 查询最新版本, 比当前版本新时提示
     */
    public void versionCheck() {
        // Cleared before the request, so a failed or ignored check is not retried by this activity
        // instance.
        mBooleanCanVercheck = false;
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("action", "getNewVersion");
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//webservice/config/appConfig.ashx", paramMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                JSONObject jsonObject = new JSONObject(result);
                if (JsonUtil.getIntInJson(jsonObject, "status", -1) != 0) {
                    return;
                }
                String newVersion = JsonUtil.getStringInJson(jsonObject, "version", "");
                // The server version is saved even when it is not newer than the installed one.
                SharedPreferencesUtil.getInstance(IndexActivity.this).setNewVersion(newVersion);
                String currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                // For example, "1.10" against "1.9" compares 10 with 9 and reports a new version,
                // where a plain string comparison would not.
                if (compareVersion(newVersion, currentVersion) > 0) {
                    ToastUtils.showShortToast(IndexActivity.this, "发现新版本 " + newVersion);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
            }
        });
    }

    /**
     * 按点分的数字比较版本号
     */
    private static int compareVersion(String v1, String v2) {
        String[] arr1 = v1.split("\\.");
        String[] arr2 = v2.split("\\.");
        for (int i = 0; i < Math.max(arr1.length, arr2.length); i++) {
            int n1 = i < arr1.length ? Integer.parseInt(arr1[i]) : 0;
            int n2 = i < arr2.length ? Integer.parseInt(arr2[i]) : 0;
            if (n1 != n2) {
                return n1 > n2 ? 1 : -1;
            }
        }
        return 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch below reads extras, so a result without data is ignored completely.
        if (data == null) {
            return;
        }

        //开通VIP
        if (10001 == requestCode && RESULT_OK == resultCode) {
            // The action is cleared after it runs, so a later payment cannot repeat it.
            if (data.getBooleanExtra("paysuccess", false) && mRunnableAfterBuyVip != null) {
                mRunnableAfterBuyVip.run();
                mRunnableAfterBuyVip = null;
            }
        }

        // 注销账号: 由 FragmentMine 发起, 请求码高位是fragment序号
        if (10000 == (requestCode & 0xffff) && RESULT_OK == resultCode) {
            if (data.getBooleanExtra("zhuxiao_status", false)) {
                // The lookup by tag also finds a mine tab that was restored after recreation; it
                // is null only if the tabs were never built.
                FragmentMine fragmentMine = (FragmentMine) getSupportFragmentManager().findFragmentByTag("menu" + MENU_MINE);
                if (fragmentMine != null) {
                    fragmentMine.onZhuXiaoSuccess();
                }
            }
        }
    }
}
