/*
 * Drives the mine tab and the home VIP entry through full user flows, against the `server` of
 * `AppTestBase` and the static paid flag of `BillingStandIn`. Activities are moved by hand: `open`
 * pauses the starting activity and follows what it started, and `back` hands a finished child's
 * result to its parent and resumes it. `wxLogin` starts `WXEntryActivity` with a built SendAuth
 * answer, then resumes the index activity. The tabs reread server state on resume, so every pause
 * must be matched by a resume before the views are checked. The paid flag outlives a test, so
 * `resetBilling` clears it after each one.
 */
package com.lz.localgamexhygs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamexhygs.activity.AboutUsActivity;
import com.lz.localgamexhygs.activity.AccountActivity;
import com.lz.localgamexhygs.activity.ActivityShare;
import com.lz.localgamexhygs.activity.CommonWebViewWithoutParams;
import com.lz.localgamexhygs.activity.CzVipActivity;
import com.lz.localgamexhygs.activity.IndexActivity;
import com.lz.localgamexhygs.activity.MyCollectionActivity;
import com.lz.localgamexhygs.activity.MyStudyActivity;
import com.lz.localgamexhygs.activity.ZhuXiaoActivity;
import com.lz.localgamexhygs.bean.XhyBean;
import com.lz.localgamexhygs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexhygs.utils.UserAccountUtil;
import com.lz.localgamexhygs.utils.db.DbService;
import com.lz.localgamexhygs.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import billing.BillingStandIn;

/** The mine tab and the home VIP entry: login, VIP purchase, counts, lists, agreements, share, account deletion, logout, about. */
public class MineTest extends AppTestBase {

    @After
    public void resetBilling() {
        // `setPaidForTest` is static state; a test that sets it true would otherwise leave later
        // purchases paying.
        BillingStandIn.setPaidForTest(false);
    }

    @Test
    public void homeVipBadgeFollowsTheServerAndItsEntryOpensTheUnpaidPurchase() {
        IndexActivity index = launch();
        View home = index.getSupportFragmentManager().getFragments().get(0).getView();
        ImageView badge = home.findViewById(R.id.iv_vip_tag_icon);
        assertEquals(View.GONE, badge.getVisibility()); // a guest has none
        // Marking the guest id VIP on the server is not enough by itself. The badge only turns
        // visible with the VIP drawable once the WeChat login has come back.
        server.setVip(prefs(index).getUserid(), true);
        wxLogin(index, "code6001");
        waitUntil(() -> badge.getVisibility() == View.VISIBLE && shadowOf(badge.getDrawable()).getCreatedFromResId() == R.mipmap.icon_vip_m);
        // When VIP is withdrawn, the badge stays visible and only its drawable changes to
        // `icon_vip_h`. The pause and resume cycle is what makes the home tab ask the server
        // again.
        server.setVip(prefs(index).getUserid(), false);
        controller(index).pause().resume();
        waitUntil(() -> shadowOf(badge.getDrawable()).getCreatedFromResId() == R.mipmap.icon_vip_h);

        // The paid flag is false here, so the purchase fails. The toast reports it, the purchase
        // screen stays open and no VIP flag is stored.
        click(home.findViewById(R.id.iv_into_vip));
        CzVipActivity vip = open(index, CzVipActivity.class);
        click(vip.findViewById(R.id.tv_buy));
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertFalse(vip.isFinishing());
        assertFalse(prefs(index).getIsVip());
    }

    @Test
    public void loginNeedsAgreementThenWeChatCodeShowsAccount() {
        IndexActivity index = launch();
        View mine = openMine(index);
        TextView name = mine.findViewById(R.id.tv_login_text_and_nickname);
        assertEquals("立即登录", name.getText().toString());

        // Until the agreement checkbox is ticked, a click on the name only toasts the agreement
        // notice and starts no login.
        click(name);
        assertEquals("请先勾选同意用户协议与隐私政策", ShadowToast.getTextOfLatestToast());
        click(mine.findViewById(R.id.iv_check_box));
        click(name);
        // Robolectric has no WeChat app: the SDK reports it missing and the tab says so
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());

        // The id is captured before the login because the login must bind WeChat to this guest
        // account rather than create a new one.
        String userid = prefs(index).getUserid();
        server.setVip(userid, true);
        wxLogin(index, "code1234");

        assertEquals(userid, prefs(index).getUserid()); // bound to the guest account
        // The expected nickname ends with the digits of the code passed in, so "code1234" gives
        // 微信用户1234.
        waitUntil(() -> name.getText().toString().equals("微信用户1234"));
        TextView vipInfo = mine.findViewById(R.id.tv_vip_info);
        waitUntil(() -> vipInfo.getText().toString().startsWith("到期时间 | "));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.iv_vip_tag_icon).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_logout).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.ll_yonghuxieyi_yinsizhengce).getVisibility());
        ImageView head = mine.findViewById(R.id.iv_head);
        // The avatar counts as loaded only when the head drawable comes from a resource other than
        // the default `tx_mr`.
        waitUntil(() -> head.getDrawable() != null && shadowOf(head.getDrawable()).getCreatedFromResId() != R.mipmap.tx_mr);
        assertTrue(UserAccountUtil.canUseVip(index));
    }

    @Test
    public void vipPurchaseUnpaidThenPaidRunsFollowUp() {
        IndexActivity index = launch();
        View mine = openMine(index);
        wxLogin(index, "code2001");
        TextView vipInfo = mine.findViewById(R.id.tv_vip_info);
        // The badge shows after login even without VIP, so its visibility only marks that the
        // login state arrived. The info line still holds the upgrade prompt.
        waitUntil(() -> mine.findViewById(R.id.iv_vip_tag_icon).getVisibility() == View.VISIBLE);
        assertEquals("升级尊享专属权益", vipInfo.getText().toString());

        click(mine.findViewById(R.id.view_click_into_vip_area));
        // The intent is peeked before `open` so that `back` can later deliver `CzVipActivity`'s
        // result against the request that started it.
        Intent request = shadowOf(index).peekNextStartedActivity();
        CzVipActivity vip = open(index, CzVipActivity.class);
        // A one-element array lets the lambda record the call. The runnable is only run once a
        // paid result comes back to the index activity, as checked after `back`.
        boolean[] followUp = {false};
        index.setmRunnableAfterBuyVip(() -> followUp[0] = true);

        click(vip.findViewById(R.id.tv_buy));
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertFalse(vip.isFinishing());
        assertFalse(UserAccountUtil.canUseVip(index));

        // With the flag set, the same button finishes the screen with `RESULT_OK` and a
        // `paysuccess` extra of true.
        BillingStandIn.setPaidForTest(true);
        click(vip.findViewById(R.id.tv_buy));
        waitUntil(vip::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(vip).getResultCode());
        assertTrue(shadowOf(vip).getResultIntent().getBooleanExtra("paysuccess", false));
        // Delivering that result to the index activity is what runs the registered follow-up and
        // refreshes the VIP line.
        back(index, request, vip);
        assertTrue(followUp[0]);
        waitUntil(() -> vipInfo.getText().toString().startsWith("到期时间 | "));
        assertTrue(UserAccountUtil.canUseVip(index));
    }

    @Test
    public void countsAndLevelsShow() throws Exception {
        IndexActivity index = launch();
        DbService db = DbService.getInstance(index);
        // Three study records are added under two different last arguments. The learn count later
        // expects 3, so all of them are counted.
        db.insertXhyid("1", "mimian1", "midi1", "1");
        db.insertXhyid("2", "mimian2", "midi2", "1");
        db.insertXhyid("3", "mimian3", "midi3", "2");
        db.insertCollectXhy(xhy("1", "mimian1", "midi1"));
        // The levels are posted straight to the server as the current user before the tab first
        // opens, so its first load already sees them.
        post(index, "/miniapp/xhy/xhy.ashx", "action=updateUserLevel&mtype=cy&classid=10&level=3");
        post(index, "/miniapp/xhy/xhy.ashx", "action=updateUserLevel&mtype=jd&classid=101&level=2");
        post(index, "/miniapp/xhy/xhy.ashx", "action=updateUserLevel&mtype=js&classid=0&level=5");

        View mine = openMine(index);
        waitUntil(() -> text(mine, R.id.tv_js_best).equals("探花"));
        assertEquals("5", text(mine, R.id.tv_fltz_num));
        waitUntil(() -> text(mine, R.id.tv_learn_cnt).equals("3"));
        assertEquals("1", text(mine, R.id.tv_sc_cnt));
    }

    @Test
    public void collectionsAndStudyRecordsShowTheSayings() {
        IndexActivity index = launch();
        DbService db = DbService.getInstance(index);
        db.insertCollectXhy(xhy("1", "泥菩萨过江", "自身难保"));
        db.insertCollectXhy(xhy("2", "竹篮打水", "一场空"));
        db.insertXhyid("3", "外甥打灯笼", "照舅", "1");
        View mine = openMine(index);
        waitUntil(() -> text(mine, R.id.tv_sc_cnt).equals("2"));

        click(mine.findViewById(R.id.fl_sc));
        MyCollectionActivity sc = open(index, MyCollectionActivity.class);
        RecyclerView list = sc.findViewById(R.id.recyclerview);
        waitUntil(() -> list.getChildCount() == 2);
        assertTrue(texts(list).contains("泥菩萨过江 — 自身难保"));
        assertTrue(texts(list).contains("竹篮打水 — 一场空"));
        // Tapping the star on the first row removes one collection; only the database count is
        // checked, so row order does not matter.
        click(list.getChildAt(0).findViewById(R.id.iv_sc));
        waitUntil(() -> db.queryCollectXhyCnt() == 1);
        click(sc.findViewById(R.id.tv_back));
        // The collection list is not waited on for a result, so the request is null. Only the
        // resume refreshes the count to 1.
        back(index, null, sc);
        waitUntil(() -> text(mine, R.id.tv_sc_cnt).equals("1"));

        click(mine.findViewById(R.id.fl_study));
        MyStudyActivity study = open(index, MyStudyActivity.class);
        RecyclerView studyList = study.findViewById(R.id.recyclerview);
        waitUntil(() -> studyList.getChildCount() == 1);
        // The study list shows the one study record only; the two collections are not in it.
        assertTrue(texts(studyList).contains("外甥打灯笼 — 照舅"));
    }

    @Test
    public void agreementAndPrivacyOpenAssetPages() {
        IndexActivity index = launch();
        View mine = openMine(index);
        // Each link starts `CommonWebViewWithoutParams`. The WebView shadow's last loaded URL
        // tells which asset page it was given.
        click(mine.findViewById(R.id.ll_yhxy));
        CommonWebViewWithoutParams page = follow(index, CommonWebViewWithoutParams.class);
        assertEquals("file:///android_asset/yonghuxieyi.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        click(mine.findViewById(R.id.tv_yinsi));
        page = follow(index, CommonWebViewWithoutParams.class);
        assertEquals("file:///android_asset/yinsizhengce.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void shareShowsShareTextAndCopies() {
        IndexActivity index = launch();
        View mine = openMine(index);
        click(mine.findViewById(R.id.iv_share));
        ActivityShare share = follow(index, ActivityShare.class);
        // The share text travels as the `shareInfo` extra. Copying puts the same text on the
        // clipboard, toasts and finishes the share screen.
        assertEquals("歇后语猜谜，一起来挑战！", share.getIntent().getStringExtra("shareInfo"));
        click(share.findViewById(R.id.tv_copy));
        ClipboardManager cm = (ClipboardManager) index.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("歇后语猜谜，一起来挑战！", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制，快去分享给好友吧", ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
    }

    @Test
    public void accountDeletionReturnsTabToLoggedOut() throws Exception {
        IndexActivity index = launch();
        View mine = openMine(index);
        wxLogin(index, "code3001");
        TextView name = mine.findViewById(R.id.tv_login_text_and_nickname);
        waitUntil(() -> name.getText().toString().equals("微信用户3001"));
        String userid = prefs(index).getUserid();
        // Per-user unlock, life and story flags are set so the deletion can be shown to clear
        // them.
        prefs(index).setUnlockStatusByUser("10", true);
        prefs(index).setHasCutLifeByUser("10", true);
        prefs(index).setDgUnlockByUser("5001", true);

        click(mine.findViewById(R.id.ll_gerenziliao));
        Intent request = shadowOf(index).peekNextStartedActivity();
        AccountActivity account = open(index, AccountActivity.class);
        assertEquals(userid, text(account.getWindow().getDecorView(), R.id.tv_userid));
        click(account.findViewById(R.id.ll_zhuxiao));
        // A second request is peeked because `ZhuXiaoActivity` answers `AccountActivity`, not the
        // index activity.
        Intent zxRequest = shadowOf(account).peekNextStartedActivity();
        ZhuXiaoActivity zhuxiao = open(account, ZhuXiaoActivity.class);
        click(zhuxiao.findViewById(R.id.tv_start_zhuxiao));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        click(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
        // The result dialog replaces the confirm dialog only after the deletion call has returned,
        // so the wait is for a different dialog object.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("感谢使用，您的账号已注销成功！", shadowOf(done).getMessage().toString());
        // The same query that gave status 0 at launch now gives 10000 for the deleted account.
        assertTrue(post(index, "/webservice/account/UserInfo.ashx", "action=getUserInfo").contains("\"status\":10000"));
        click(done.getButton(AlertDialog.BUTTON_POSITIVE));
        // Only the OK press in the result dialog clears the WeChat login and the per-user flags.
        assertFalse(prefs(index).getIsWxLogin());
        assertFalse(prefs(index).getUnlockStatusByUser("10"));
        assertFalse(prefs(index).getHasCutLifeByUser("10"));
        assertFalse(prefs(index).getDgUnlockByUser("5001"));

        // Results unwind one level at a time: `ZhuXiaoActivity` to `AccountActivity`, which is
        // then finishing itself, and then `AccountActivity` to the index activity.
        back(account, zxRequest, zhuxiao);
        assertTrue(account.isFinishing());
        back(index, request, account);
        waitUntil(() -> name.getText().toString().equals("立即登录"));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_yonghuxieyi_yinsizhengce).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.tv_logout).getVisibility());
        // the server no longer knows the account: the app asks to log in, which makes a new one
        waitUntil(() -> texts(index.getmFrameFloat()).contains("微信一键登录"));
        wxLogin(index, "code3001");
        // The same WeChat code now yields a new user id, because the old account no longer exists
        // on the server.
        assertNotEquals(userid, prefs(index).getUserid());
    }

    @Test
    public void aboutShowsNameAndVersion() {
        IndexActivity index = launch();
        View mine = openMine(index);
        click(mine.findViewById(R.id.ll_about_us));
        AboutUsActivity about = follow(index, AboutUsActivity.class);
        String shown = texts(about.getWindow().getDecorView());
        // The shown text is passed as the failure message, so a failed check prints what the page
        // held.
        assertTrue(shown, shown.contains(index.getString(R.string.app_name)));
        assertTrue(shown, shown.contains("1.0.0"));
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void vipCountsOnlyWithWeChatLoginAndPayConfirmGatesThePurchase() {
        IndexActivity index = launch();
        SharedPreferencesUtil sp = prefs(index);
        // Rewrites the stored start config JSON in place to switch `show_pay_confirm` from "0" to
        // "1". If that exact substring is absent, the replace changes nothing and the confirm
        // checks below fail.
        sp.putString("start_app_config", sp.getString("start_app_config", "").replace("\"show_pay_confirm\":\"0\"", "\"show_pay_confirm\":\"1\""));
        View mine = openMine(index);

        // a guest that pays has VIP on the account, usable only once logged in with WeChat
        click(mine.findViewById(R.id.view_click_into_vip_area));
        CzVipActivity vip = open(index, CzVipActivity.class);
        BillingStandIn.setPaidForTest(true);
        click(vip.findViewById(R.id.tv_buy));
        // With the confirm switched on, the buy click only opens `fl_float` with the 12-month
        // item. The purchase completes on `tv_confirm`.
        View floatView = vip.findViewById(R.id.fl_float);
        assertEquals(View.VISIBLE, floatView.getVisibility());
        assertTrue(texts(floatView).contains("VIP会员（12个月）"));
        assertFalse(vip.isFinishing()); // nothing paid before the confirm
        click(vip.findViewById(R.id.tv_confirm));
        waitUntil(vip::isFinishing);
        // `getIsVip` is true while `canUseVip` is false: VIP stored on the account is usable only
        // with a WeChat login.
        assertTrue(sp.getIsVip());
        assertFalse(UserAccountUtil.canUseVip(index));

        back(index, null, vip);
        wxLogin(index, "code5001");
        waitUntil(() -> text(mine, R.id.tv_login_text_and_nickname).equals("微信用户5001"));
        waitUntil(() -> text(mine, R.id.tv_vip_info).startsWith("到期时间 | "));
        assertTrue(UserAccountUtil.canUseVip(index));
        // Logging out turns `canUseVip` false again and hides both the logout link and the badge,
        // while the stored VIP is left in place.
        click(mine.findViewById(R.id.tv_logout));
        waitUntil(() -> text(mine, R.id.tv_login_text_and_nickname).equals("立即登录"));
        assertFalse(UserAccountUtil.canUseVip(index));
        assertEquals(View.GONE, mine.findViewById(R.id.tv_logout).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.iv_vip_tag_icon).getVisibility());
    }

    @Test
    public void weChatCancelKeepsTheTabLoggedOut() {
        IndexActivity index = launch();
        View mine = openMine(index);
        // The index activity is paused first, as it would be behind the WeChat screen.
        controller(index).pause();
        // An empty code with `ERR_USER_CANCEL` makes the entry activity toast and finish without
        // setting the WeChat login.
        WXEntryActivity entry = start(WXEntryActivity.class, wxAnswer(index, "", BaseResp.ErrCode.ERR_USER_CANCEL));
        assertEquals("已取消微信登录", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
        back(index, null, entry);
        assertFalse(prefs(index).getIsWxLogin());
        assertEquals("立即登录", text(mine, R.id.tv_login_text_and_nickname));
    }

    // ---- helpers ----

    private View openMine(IndexActivity index) {
        // The mine fragment is found by the tag "menu" plus `MENU_MINE`. The null check fails if
        // the tab click did not add it.
        click(index.findViewById(R.id.tv_menu_mine));
        Fragment mine = index.getSupportFragmentManager().findFragmentByTag("menu" + IndexActivity.MENU_MINE);
        assertNotNull(mine);
        return mine.getView();
    }

    /** Opens what {@code from} started while {@code from} goes to the background. */
    private <T extends Activity> T open(Activity from, Class<T> cls) {
        // Pausing first puts the starter in the background, so the later `back` resume runs its
        // refresh.
        controller(from).pause();
        return follow(from, cls);
    }

    /** The finished {@code child} hands its result to {@code parent}, which comes back to the front. */
    private void back(Activity parent, Intent request, Activity child) {
        // The child must already have finished. A result is only delivered when a request was
        // peeked, because `receiveResult` matches the result to that started intent.
        assertTrue(child.isFinishing());
        if (request != null) {
            shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        }
        controller(parent).resume();
        idle();
    }

    /** WeChat answers the login request with an auth code; the tab comes back. */
    private void wxLogin(IndexActivity index, String code) {
        // The pause, the wait for the entry activity to finish and the resume match a real app
        // switch. `getIsWxLogin` is checked before the resume, so a failed login fails here rather
        // than at a later view check.
        controller(index).pause();
        WXEntryActivity entry = start(WXEntryActivity.class, wxAnswer(index, code, BaseResp.ErrCode.ERR_OK));
        waitUntil(entry::isFinishing);
        assertTrue(prefs(index).getIsWxLogin());
        controller(index).resume();
        idle();
    }

    /** The intent WeChat sends back for a SendAuth request, as the SDK's handleIntent checks it. */
    private static Intent wxAnswer(Context context, String code, int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "wechat_sdk_login";
        // `toBundle` writes the response fields into the extras that the SDK reads back.
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        int sdkVersion = 0x28000000;
        // The checksum extra is computed from the same content string, version and package as the
        // other extras, so changing one of them means changing it in both places.
        return new Intent(context, WXEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"));
    }

    /**
     * Only id, riddle text and tips are set, and the collection list shows them as "mimian —
     * tips".
     */
    private static XhyBean xhy(String id, String mimian, String tips) {
        XhyBean bean = new XhyBean();
        bean.setXhyid(id);
        bean.setMimian(mimian);
        bean.setTips(tips);
        return bean;
    }

    private static SharedPreferencesUtil prefs(Context context) {
        return SharedPreferencesUtil.getInstance(context);
    }

    private static String text(View root, int id) {
        // The cast throws if the id is not a `TextView`, which fails the test at the lookup.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
