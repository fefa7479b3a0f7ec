/*
 * Sends real form requests through HttpUtil and feeds error answers to RequestFailStausUtil,
 * checking what the app does with each. callBack() stores the success text or the failed request
 * in fields, together with whether the callback ran on the main looper; tests wait until one of
 * those fields is set. JUnit gives each test a new instance, so the fields start empty every time.
 * The failure test also shows that requests go to the server address in the xhy.server property,
 * whatever host the URL names.
 */
package com.lz.localgamexhygs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.lz.localgamexhygs.activity.CzVipActivity;
import com.lz.localgamexhygs.activity.IndexActivity;
import com.lz.localgamexhygs.activity.SplashActivity;
import com.lz.localgamexhygs.fragment.FragmentDiangu;
import com.lz.localgamexhygs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexhygs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamexhygs.utils.RequestFailStausUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/** HttpUtil against the server stand-in, and the app's handling of failed answers. */
public class HttpTest extends AppTestBase {

    private String mResult;
    private Request mFailed;
    private boolean mOnMain;

    @Test
    public void requestAndAnswerEndToEnd() throws Exception {
        IndexActivity index = launch();
        Map<String, String> params = new HashMap<>();
        params.put("action", "searchXhy");
        params.put("keyword", "司马昭");
        HttpUtil.getInstance().postFormRequest(index, "https://app.example//miniapp/xhy/xhy.ashx", params, "", callBack());
        waitUntil(() -> mResult != null);

        assertTrue(mOnMain);
        JSONObject json = new JSONObject(mResult);
        assertEquals(0, json.getInt("status"));
        JSONObject item = json.getJSONArray("items").getJSONObject(0);
        assertFalse(item.getString("mimian").contains("司"));
        assertEquals("司马昭之心", URLDecoder.decode(item.getString("mimian"), "UTF-8"));
        assertEquals("路人皆知", URLDecoder.decode(item.getString("midi"), "UTF-8"));
    }

    @Test
    public void serverDownGivesRequestFailure() throws Exception {
        serverDown(); // each test's setup points the app back at the server
        // serverDown() leaves the unreachable address in this property, and the failed request is
        // compared against it below.
        String down = System.getProperty("xhy.server");
        // 服务器不通: 仍进入首页, 典故页提示网络
        IndexActivity index = launch();
        // With the server unreachable, no user id is ever stored, yet home still opens.
        assertEquals("", SharedPreferencesUtil.getInstance(index).getUserid());
        click(index.findViewById(R.id.tv_menu_diangu));
        waitUntil(() -> "请检查当前网络".equals(ShadowToast.getTextOfLatestToast()));
        // The diangu tab still gets its fragment under the tag "menu" + MENU_DIANGU even though
        // its data could not load.
        assertTrue(index.getSupportFragmentManager().findFragmentByTag("menu" + IndexActivity.MENU_DIANGU) instanceof FragmentDiangu);

        HttpUtil.getInstance().postFormRequest(index, "https://app.example//miniapp/xhy/xhy.ashx", new HashMap<>(), "", callBack());
        waitUntil(() -> mFailed != null);
        assertTrue(mOnMain);
        assertNull(mResult);
        // The request went to the configured local port rather than the host in the URL. Its path
        // keeps the doubled slash.
        assertEquals(down, "http://127.0.0.1:" + mFailed.url().port());
        assertEquals("//miniapp/xhy/xhy.ashx", mFailed.url().encodedPath());
    }

    @Test
    public void failStatusBranches() {
        IndexActivity index = launch();
        SplashActivity splash = follow(index, SplashActivity.class);

        // 10000 未注册: 首页浮层弹出微信登录, 再来一次不叠加
        RequestFailStausUtil.handlerRequestErrorStatus(splash, "{\"status\":10000,\"msg\":\"请先登录\"}");
        RequestFailStausUtil.handlerRequestErrorStatus(index, "{\"status\":10000,\"msg\":\"请先登录\"}");
        assertEquals(View.VISIBLE, index.getmFrameFloat().getVisibility());
        assertEquals(1, index.getmFrameFloat().getChildCount());
        assertNotNull(index.getmFrameFloat().findViewById(R.id.tv_login));

        // 10001 未开通会员: 去开通
        RequestFailStausUtil.handlerRequestErrorStatus(index, "{\"status\":10001,\"msg\":\"\"}");
        // Status 10001 opens CzVipActivity for a result, using the status itself as the request
        // code.
        ShadowActivity.IntentForResult vip = shadowOf(index).getNextStartedActivityForResult();
        assertEquals(CzVipActivity.class.getName(), vip.intent.getComponent().getClassName());
        assertEquals(10001, vip.requestCode);

        // 其他: 提示msg
        RequestFailStausUtil.handlerRequestErrorStatus(index, "{\"status\":100,\"msg\":\"体力不足\"}");
        // Any other status just shows its msg as a toast.
        assertEquals("体力不足", ShadowToast.getTextOfLatestToast());
    }

    private HttpUtil.DataCallBack callBack() {
        return new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) {
                // Records which thread the callback ran on, so tests can check that answers are
                // delivered on the main looper.
                mOnMain = Looper.myLooper() == Looper.getMainLooper();
                mResult = result;
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                mOnMain = Looper.myLooper() == Looper.getMainLooper();
                mFailed = request;
            }
        };
    }
}
