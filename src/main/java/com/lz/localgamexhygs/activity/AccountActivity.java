/*
 * Account page that shows the stored user id and offers an entry into ZhuXiaoActivity for account
 * cancellation. It starts that page for a result and, on RESULT_OK with data, copies the
 * zhuxiao_status flag into its own result and closes, so the page that opened it sees the outcome
 * directly.
 */
package com.lz.localgamexhygs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.lz.localgamexhygs.R;
import com.lz.localgamexhygs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexhygs.utils.ScreenUtils;
import com.lz.localgamexhygs.utils.StatusBarUtil.StatusBarUtils;

/**
 * 账号管理页面, 注销结果(zhuxiao_status)交回给打开它的页面
 */
public class AccountActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the cancellation page; onActivityResult forwards only results that carry
     * this code.
     */
    private static final int REQUEST_ZHUXIAO = 10002;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.ll_zhuxiao).setOnClickListener(this);
        TextView tvUserid = findViewById(R.id.tv_userid);
        tvUserid.setText(SharedPreferencesUtil.getInstance(this).getUserid());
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
            case R.id.ll_zhuxiao:
                startActivityForResult(new Intent(this, ZhuXiaoActivity.class), REQUEST_ZHUXIAO);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A back press or a cancelled ZhuXiaoActivity brings no RESULT_OK or no data, so this page
        // stays open and sets no result. A missing flag is forwarded as false.
        if (REQUEST_ZHUXIAO == requestCode && RESULT_OK == resultCode && data != null) {
            Intent intent = new Intent();
            intent.putExtra("zhuxiao_status", data.getBooleanExtra("zhuxiao_status", false));
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
