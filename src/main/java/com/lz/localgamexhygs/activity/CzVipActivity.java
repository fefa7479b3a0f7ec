/*
 * VIP purchase page for a single yearly product. Buying shows a confirmation float first when the
 * stored start config's show_pay_confirm is "1", then calls BillingStandIn.pay. On a paid result
 * it saves the VIP flag locally, sets RESULT_OK with paysuccess=true, and reports the purchase to
 * the server before closing. IndexActivity and MyCollectionActivity read that extra to resume an
 * action that was waiting on payment.
 */
package com.lz.localgamexhygs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lz.localgamexhygs.R;
import com.lz.localgamexhygs.interfac.IOnBtnClick;
import com.lz.localgamexhygs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexhygs.utils.FloatShowUtil;
import com.lz.localgamexhygs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamexhygs.utils.LockUtil;
import com.lz.localgamexhygs.utils.ScreenUtils;
import com.lz.localgamexhygs.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamexhygs.utils.ToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import billing.BillingStandIn;
import okhttp3.Request;

/**
 * 开通vip页面, 支付成功时返回 RESULT_OK 及 paysuccess=true
 */
public class CzVipActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The product id goes to both the billing call and the server report; the price and
     * description are only display strings, shown on this page and in the confirmation float.
     */
    private static final String PRODUCT_VIP = "vip_year";
    private static final String PRICE_VIP = "18";
    private static final String DES_VIP = "VIP会员（12个月）";

    private FrameLayout mFrameFloat;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cz_vip);
        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_buy).setOnClickListener(this);
        TextView tvPrice = findViewById(R.id.tv_price);
        tvPrice.setText("¥" + PRICE_VIP + " / 12个月");
        // Container the confirmation float is drawn into.
        mFrameFloat = findViewById(R.id.fl_float);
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
            case R.id.tv_buy:
                // 启动配置要求时先弹出确认支付框
                if ("1".equals(LockUtil.getStartAppConfig(this).getShow_pay_confirm())) {
                    FloatShowUtil.showConfirmPayFloat(this, mFrameFloat, PRICE_VIP, DES_VIP, new IOnBtnClick() {
                        @Override
                        public void onClick(Object... obj) {
                            pay();
                        }
                    });
                } else {
                    pay();
                }
                break;
        }
    }

    /**
     * A false result leaves the page open with a toast so the user can try again; nothing is
     * saved.
     */
    private void pay() {
        BillingStandIn.pay(this, PRODUCT_VIP, new BillingStandIn.Callback() {
            @Override
            public void onResult(boolean paid) {
                if (paid) {
                    onPaySuccess();
                } else {
                    ToastUtils.showShortToast(CzVipActivity.this, "支付未完成");
                }
            }
        });
    }

    /**
     * 支付成功: 保存vip状态并通知服务器
     */
    private void onPaySuccess() {
        // The VIP flag and the activity result are set before the network call, so the purchase
        // counts locally even if the report never reaches the server.
        SharedPreferencesUtil.getInstance(this).setIsVip(true);
        Intent intent = new Intent();
        intent.putExtra("paysuccess", true);
        setResult(RESULT_OK, intent);

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("action", "buyVip");
        paramMap.put("product", PRODUCT_VIP);
        // Both callbacks show the same toast and close the page, so the caller always receives the
        // result set above.
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//miniapp/com/vip/vip.ashx", paramMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                ToastUtils.showShortToast(CzVipActivity.this, "会员开通成功");
                finish();
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast(CzVipActivity.this, "会员开通成功");
                finish();
            }
        });
    }
}
