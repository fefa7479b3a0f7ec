/*
 * A singleton holding one OkHttpClient that sends form POSTs asynchronously. postFormRequest
 * builds the body from params plus the stored userid and token, rewrites the URL through
 * getRealUrl and enqueues the call. OkHttp runs the Callback on a background thread, and every
 * outcome is re-posted through mHandler so DataCallBack methods always run on the main thread.
 */
package com.lz.localgamexhygs.utils.HTTPUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lz.localgamexhygs.utils.CacheUtis.SharedPreferencesUtil;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求（表单POST），回调在主线程
 * 设置了系统属性 xhy.server 时，用它替换地址的协议和主机，路径不变
 */
public class HttpUtil {

    private static HttpUtil mInstance;
    private OkHttpClient mOkHttpClient;
    private Handler mHandler;

    private HttpUtil() {
        mOkHttpClient = new OkHttpClient();
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static synchronized HttpUtil getInstance() {
        if (mInstance == null) {
            mInstance = new HttpUtil();
        }
        return mInstance;
    }

    /**
     * requestSuccess may throw. The exception is caught and printed, and requestFailure is not
     * called for it.
     */
    public interface DataCallBack {
        void requestSuccess(String result) throws Exception;

        void requestFailure(Request request, IOException e);
    }

    /**
     * 表单POST，附带 userid 和 token
     */
    public void postFormRequest(Context context, String url, Map<String, String> params, String tag, final DataCallBack callBack) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries with null values are skipped instead of sent. A null params map sends
                // only userid and token.
                if (entry.getValue() != null) {
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
        }
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(context);
        // These are added after the caller's params, so a caller that also passes userid or token
        // puts the field in the body twice.
        builder.add("userid", sp.getUserid());
        builder.add("token", sp.getToken());
        final Request request = new Request.Builder().url(getRealUrl(url)).tag(tag).post(builder.build()).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(request, e, callBack);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // Non-2xx responses become failures with an IOException carrying the
                        // status code, for example "http 500".
                        deliverFailure(request, new IOException("http " + response.code()), callBack);
                        return;
                    }
                    // The body is read here on the background thread, before the finally block
                    // closes the response. Only the finished string is passed to the main thread.
                    final String result = response.body().string();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                callBack.requestSuccess(result);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (IOException e) {
                    deliverFailure(request, e, callBack);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliverFailure(final Request request, final IOException e, final DataCallBack callBack) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.requestFailure(request, e);
            }
        });
    }

    /**
     * xhy.server 替换协议和主机：https://a.b//x/y.ashx -> http://127.0.0.1:PORT//x/y.ashx
     */
    private String getRealUrl(String url) {
        String server = System.getProperty("xhy.server");
        if (TextUtils.isEmpty(server)) {
            return url;
        }
        // With no "://" in the URL, indexOf gives -1 and start becomes 2; otherwise start points
        // just past the scheme separator.
        int start = url.indexOf("://") + 3;
        int pathStart = url.indexOf('/', start);
        // pathStart is the first slash after the host. The server value replaces everything before
        // it, and the rest, including a doubled leading slash, is kept. With no slash after the
        // host, the server string is used alone.
        return pathStart < 0 ? server : server + url.substring(pathStart);
    }
}
