/*
 * Closes the user's account after two dialogs. The start button opens a warning dialog, and its
 * type 0 reply posts the "WriteOff" action. A status of 0 in the JSON reply opens a second dialog.
 * Its type 0 reply clears the shared preferences, returns RESULT_OK with "zhuxiao_status" set to
 * true, and finishes. A network failure shows a toast, while a non-zero or missing status changes
 * nothing.
 */
package com.lz.localgamexhygs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lz.localgamexhygs.R;
import com.lz.localgamexhygs.interfac.IOnBtnClick;
import com.lz.localgamexhygs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexhygs.utils.DialogUtil;
import com.lz.localgamexhygs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamexhygs.utils.ScreenUtils;
import com.lz.localgamexhygs.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamexhygs.utils.ToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * 注销页面
 */
public class ZhuXiaoActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuxiao);
        initView();
    }

    private void initView(){
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this,true);

        RelativeLayout rlBack=(RelativeLayout)findViewById(R.id.rl_back);
        rlBack.setOnClickListener(this);

        ScrollView scrollView=(ScrollView)findViewById(R.id.scrollview);
        OverScrollDecoratorHelper.setUpOverScroll(scrollView);

        TextView tvStartZhuxiao=(TextView)findViewById(R.id.tv_start_zhuxiao);
        tvStartZhuxiao.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (mAntiShake.check(v))
            return;

        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;

            case R.id.tv_start_zhuxiao:
                DialogUtil.getInstance().showZhuxiaoDialog(this, "温馨提示", "请谨记：注销帐号，你将无法再使用本帐号或找回你添加或绑定的任何内容或信息!", "开始注销", "取消注销", true,
                        new IOnBtnClick() {
                            @Override
                            public void onClick(Object... obj) {
                                // The dialog passes the chosen button's type as its first
                                // argument. Only type 0 starts the request, and an empty or null
                                // argument list does nothing.
                                if (obj != null && obj.length > 0) {
                                    int type = (int) obj[0];
                                    if (type == 0) {
                                        startZhuxiao();
                                    }
                                }
                            }
                        });

                break;
        }
    }

    /**
     * 开始注销
     */
    private void startZhuxiao(){

        Map<String,String> paramMap = new HashMap<>();
        paramMap.put("action", "WriteOff");
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//webservice/account/account.ashx", paramMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result))
                    return;

                // A body that is not valid JSON makes this constructor throw JSONException, which
                // leaves requestSuccess through its declared throws clause.
                JSONObject jsonObject = new JSONObject(result);
                // Starts at -1, so a reply without a status field counts as not successful and no
                // dialog appears.
                int status = -1;
                if (jsonObject.has("status")) {
                    status = jsonObject.getInt("status");
                }

                if (status==0){
                    DialogUtil.getInstance().showZhuxiaoDialog(ZhuXiaoActivity.this, "温馨提示", "感谢使用，您的账号已注销成功！", "知道了", "", false,
                            new IOnBtnClick() {
                                @Override
                                public void onClick(Object... obj) {
                                    if (obj != null && obj.length > 0) {
                                        int type = (int) obj[0];
                                        if (type == 0) {
                                            // Local preferences are cleared before the result is
                                            // set, so stored data is already gone when the caller
                                            // gets "zhuxiao_status".
                                            SharedPreferencesUtil.getInstance(ZhuXiaoActivity.this).clearData();
                                            Intent intent=new Intent();
                                            intent.putExtra("zhuxiao_status",true);
                                            // The caller receives RESULT_OK only on this path; the
                                            // back button finishes without setting a result.
                                            setResult(RESULT_OK,intent);
                                            finish();
                                        }
                                    }
                                }
                            });

                }



            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // Only an IOException leads here; a server-side refusal reported through status
                // comes back as success and shows nothing.
                ToastUtils.showShortToast("网络异常，请检查当前网络");
            }
        });

    }
}
