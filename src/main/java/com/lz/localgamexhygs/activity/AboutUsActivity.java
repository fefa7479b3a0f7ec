/*
 * Shows the about page: the app name and company read from SharedPreferencesUtil, the installed
 * version from the package manager, and two links that open bundled HTML agreements through
 * ClickUtil. Every tap goes through the anti-shake check from BaseActivity first, so a true result
 * drops the tap.
 */
package com.lz.localgamexhygs.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.lz.localgamexhygs.R;
import com.lz.localgamexhygs.bean.ClickBean;
import com.lz.localgamexhygs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexhygs.utils.ClickUtil;
import com.lz.localgamexhygs.utils.ScreenUtils;
import com.lz.localgamexhygs.utils.StatusBarUtil.StatusBarUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于我们: 应用名称、版本、所属公司、协议
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_xieyi).setOnClickListener(this);
        findViewById(R.id.tv_yinsi).setOnClickListener(this);

        TextView tvAppName = findViewById(R.id.tv_app_name);
        tvAppName.setText(SharedPreferencesUtil.getInstance(this).getAppName());
        TextView tvCompany = findViewById(R.id.tv_company);
        tvCompany.setText(SharedPreferencesUtil.getInstance(this).getAppCompany());
        TextView tvVersion = findViewById(R.id.tv_version);
        // The lookup is for this app's own package; if NameNotFoundException is thrown anyway, the
        // version label keeps whatever text the layout set.
        try {
            tvVersion.setText("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (mAntiShake.check(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_xieyi:// 用户协议
                openAsset("file:///android_asset/yonghuxieyi.html");
                break;
            case R.id.tv_yinsi:// 隐私政策
                openAsset("file:///android_asset/yinsizhengce.html");
                break;
        }
    }

    /**
     * Wraps the asset URL as {"url": url} in the config of a ClickBean whose method is
     * WebViewWithoutParams, then hands it to ClickUtil; "url" is the same key
     * CommonWebViewWithoutParams reads from its config extra. A JSON failure only prints a trace,
     * and nothing opens.
     */
    private void openAsset(String url) {
        try {
            ClickBean clickBean = new ClickBean();
            JSONObject obj = new JSONObject();
            clickBean.setMethod("WebViewWithoutParams");
            obj.put("url", url);
            clickBean.setConfig(obj.toString());
            ClickUtil.click(this, clickBean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
