/*
 * Same web page as CommonWebViewWithoutParams, but it appends the stored userid and token to the
 * URL before loading.
 */
package com.lz.localgamexhygs.activity;

import com.lz.localgamexhygs.utils.CacheUtis.SharedPreferencesUtil;

/**
 * 网页页面: 打开 config 中的 url, 并带上 userid 和 token
 */
public class CommonWebView extends CommonWebViewWithoutParams {

    @Override
    protected String getRealUrl(String url) {
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(this);
        // Uses "&" when the URL already has a query, so "a?x=1" becomes "a?x=1&userid=u&token=t";
        // otherwise it uses "?". Values are appended unescaped.
        return url + (url.contains("?") ? "&" : "?") + "userid=" + sp.getUserid() + "&token=" + sp.getToken();
    }
}
