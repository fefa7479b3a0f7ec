/*
 * Web page that reads a URL from the JSON in its "config" extra, loads it in a WebView and copies
 * each page title into the header. Subclasses only override getRealUrl to adjust the URL before
 * loading.
 */
package com.lz.localgamexhygs.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lz.localgamexhygs.R;
import com.lz.localgamexhygs.utils.JsonUtil;
import com.lz.localgamexhygs.utils.ScreenUtils;
import com.lz.localgamexhygs.utils.StatusBarUtil.StatusBarUtils;

/**
 * 网页页面: 原样打开 config 中的 url (如本地协议页面)
 */
public class CommonWebViewWithoutParams extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_webview);
        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        findViewById(R.id.tv_back).setOnClickListener(this);
        final TextView tvTitle = findViewById(R.id.tv_title);

        WebView webView = findViewById(R.id.webview);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The header follows the title of whatever page the WebView is currently showing,
                // including pages reached by links.
                tvTitle.setText(title);
            }
        });
        String url = JsonUtil.getStringInJson(JsonUtil.JsonStringFormat(getIntent().getStringExtra("config")), "url", "");
        webView.loadUrl(getRealUrl(url));
    }

    /**
     * Hook for subclasses such as CommonWebView; here it returns the URL unchanged.
     */
    protected String getRealUrl(String url) {
        return url;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }
}
