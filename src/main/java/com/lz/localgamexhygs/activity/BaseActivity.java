/*
 * Base for every page here. Each page gets its own Gson for parsing and an AntiShake for click
 * throttling. It registers with AppManager in onCreate and unregisters in onDestroy, so AppManager
 * tracks only live pages.
 */
package com.lz.localgamexhygs.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;
import com.lz.localgamexhygs.utils.AntiShake;
import com.lz.localgamexhygs.utils.AppManager;

/**
 * 页面基类
 */
public class BaseActivity extends FragmentActivity {

    protected Gson mGson;
    protected AntiShake mAntiShake;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGson = new Gson();
        mAntiShake = new AntiShake();
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
