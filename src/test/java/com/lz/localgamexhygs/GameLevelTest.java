/*
 * Drives the classic idiom-bank levels end to end under Robolectric, from the home tab through the
 * level screen, and checks LockUtil's lock decisions. Tests reach home through home(), open a
 * level from a home tile, tap answer tiles by their characters, then check the level number,
 * question, stamina count and floats that follow. Server state is changed beforehand through
 * post(), which sends the same form requests the app sends, so a test can use up stamina or mark
 * every level done before the screen opens. mIndex and mHome are filled by home() and reused by
 * openIdiomBank(), so both must refer to the same launch.
 */
package com.lz.localgamexhygs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamexhygs.activity.CzVipActivity;
import com.lz.localgamexhygs.activity.GameActivity;
import com.lz.localgamexhygs.activity.IndexActivity;
import com.lz.localgamexhygs.bean.LockPointBean;
import com.lz.localgamexhygs.bean.XhyBean;
import com.lz.localgamexhygs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexhygs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamexhygs.utils.LockUtil;
import com.lz.localgamexhygs.utils.db.DbService;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/** The classic levels (GameActivity type 0) as the home tab opens them, and the lock rules. */
public class GameLevelTest extends AppTestBase {

    /**
     * post() sends to these endpoints as written, doubled slash included. The first takes the
     * stamina actions and the second takes the level actions.
     */
    private static final String TILI_URL = "https://games.example//miniapp/com/tili.ashx";
    private static final String XHY_URL = "https://games.example//miniapp/xhy/xhy.ashx";

    /**
     * Set only by home(). JUnit builds a new instance for each test, so the field starts as null
     * in every test and openIdiomBank() calls home() only when the test has not already done so.
     */
    private IndexActivity mIndex;
    private View mHome;

    @Test
    public void idiomBankLevelWrongThenRightAnswer() {
        // The first level uses up one of the five starting stamina points, which is why the count
        // already reads 4 before any tile is tapped.
        GameActivity game = openIdiomBank();
        assertEquals("1", text(game, R.id.tv_level));
        assertEquals("十五个吊桶打水", text(game, R.id.tv_game_top_question));
        assertEquals("4", text(game, R.id.tv_tili_count)); // 5 - 1 for the level

        // None of these characters make up the answer, so the wrong marker shows. After 600 ms the
        // placed characters are cleared and the answer row is empty again.
        tapTiles(game, "日风大门");
        assertEquals(View.VISIBLE, game.findViewById(R.id.iv_game_wrong_tishi).getVisibility());
        advance(600);
        assertEquals("", answerRow(game));

        tapTiles(game, "七上八下");
        // Each check moves the clock 100 ms first, so the condition turns true once the 1.5 s
        // delay has passed. Stamina drops again, from 4 to 3, when level 2 loads.
        waitUntil(() -> {
            advance(100); // the next level loads 1.5 s after the server saved this one
            return "2".equals(text(game, R.id.tv_level)) && "3".equals(text(game, R.id.tv_tili_count));
        });
        assertEquals("肉包子打狗", text(game, R.id.tv_game_top_question));
        // A solved level adds its saying to the local study list. Only the one level solved here
        // is stored, under the server id 1001.
        List<XhyBean> study = DbService.getInstance(game).queryAllStudyXhy();
        assertEquals(1, study.size());
        assertEquals("1001", study.get(0).getXhyid());
    }

    @Test
    public void levelNotSavedForANetworkFailureIsSentAgainByPlacingItsLastCharacterAgain() throws Exception {
        // The first three characters are placed while the server is up, so only the final
        // character's save meets the failure.
        GameActivity game = openIdiomBank();
        tapTiles(game, "七上八");
        serverDown();
        tapTiles(game, "下");
        waitUntil(() -> "网络异常，请检查当前网络".equals(ShadowToast.getTextOfLatestToast()));
        serverBack();
        // Moving well past the 1.5 s next-level delay shows that the failed save did not advance
        // the level.
        advance(1600);
        assertEquals("1", text(game, R.id.tv_level));

        ViewGroup cells = game.findViewById(R.id.fl_top_answer_container);
        // Index 3 is the fourth answer cell. Tapping a filled cell takes its character back, so
        // the row returns to three characters and the tile can be placed again, which sends the
        // save again.
        cells.getChildAt(3).findViewById(R.id.rl_grid).performClick();
        assertEquals("七上八", answerRow(game));
        tapTiles(game, "下");
        waitUntil(() -> {
            advance(100);
            return "2".equals(text(game, R.id.tv_level));
        });
    }

    @Test
    public void preFilledCellFromTheServerShowsAndCountsInTheAnswer() {
        home();
        // The sesx tile opens a category whose first level arrives with one answer cell already
        // filled by the server.
        click(mHome.findViewById(R.id.ll_sesx)); // 十二生肖: its first saying has its first answer cell filled
        GameActivity game = follow(mIndex, GameActivity.class);
        waitUntil(() -> !text(game, R.id.tv_game_top_question).isEmpty());
        advance(600);
        assertEquals("黄鼠狼给鸡拜年", text(game, R.id.tv_game_top_question));
        assertEquals("不", answerRow(game));
        ViewGroup cells = game.findViewById(R.id.fl_top_answer_container);
        // A filled cell and an empty cell each keep their own GradientDrawable fill colour.
        assertEquals(0xffffefca, fillColor(cells.getChildAt(0)));
        assertEquals(0xfffffaeb, fillColor(cells.getChildAt(1))); // each cell has its own fill
        // The first answer character is already in place, so its tile is not offered; the assert
        // checks for 11 tiles.
        assertEquals(11, ((ViewGroup) game.findViewById(R.id.fl_level_bottom)).getChildCount()); // 4 + 8 decoys - 1

        // Only the three missing characters are tapped; the pre-filled one still counts, so the
        // answer is complete and the level moves on.
        tapTiles(game, "安好心");
        assertEquals("不安好心", answerRow(game));
        waitUntil(() -> {
            advance(100);
            return "2".equals(text(game, R.id.tv_level));
        });
    }

    @Test
    public void lockedCategoryUnlocksByAd() {
        home();
        // The xysg lock icon shows the lock drawable until that category is unlocked.
        ImageView lock = mHome.findViewById(R.id.iv_xysg_lock_icon);
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertEquals(R.mipmap.gn_suo_icon, shadowOf(lock.getDrawable()).getCreatedFromResId());

        click(mHome.findViewById(R.id.ll_xysg));
        ViewGroup frame = mIndex.getmFrameFloat();
        assertEquals(View.VISIBLE, frame.getVisibility());
        // Watching the ad in the lock float hides both the float and the lock icon at once. The
        // level screen is then started asynchronously, hence the wait on the next started
        // activity.
        click(frame.findViewById(R.id.tv_ad));
        assertEquals(View.GONE, frame.getVisibility());
        assertEquals(View.GONE, lock.getVisibility());

        waitUntil(() -> shadowOf(mIndex).peekNextStartedActivity() != null);
        GameActivity game = follow(mIndex, GameActivity.class);
        waitUntil(() -> !text(game, R.id.tv_game_top_question).isEmpty());
        assertEquals("猪八戒照镜子", text(game, R.id.tv_game_top_question));
        // The ad adds one stamina point before the level takes one, so the count goes 5 → 6 → 5.
        assertEquals("5", text(game, R.id.tv_tili_count)); // 5 + 1 for the ad - 1 for the level

        game.finish();
        IndexActivity again = launch(); // the next start of the app
        View home = again.getSupportFragmentManager().getFragments().get(0).getView();
        // The lswh lock becoming visible shows that the relaunched home has applied its lock
        // config. Only then is it meaningful that xysg stays unlocked, which shows the unlock
        // outlived the first launch.
        waitUntil(() -> home.findViewById(R.id.iv_lswh_lock_icon).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.iv_xysg_lock_icon).getVisibility());
    }

    @Test
    public void hintByAdShowsTheAnswer() {
        GameActivity game = openIdiomBank();
        click(game.findViewById(R.id.fl_tishi_btn));
        assertEquals(View.VISIBLE, game.findViewById(R.id.fl_select_tishi_float).getVisibility());
        // The hint layer is INVISIBLE rather than GONE until the ad is watched.
        assertEquals(View.INVISIBLE, game.findViewById(R.id.fl_tishi_fuceng).getVisibility());

        click(game.findViewById(R.id.fl_select_tishi_see_ad_btn));
        assertEquals(View.GONE, game.findViewById(R.id.fl_select_tishi_float).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.fl_tishi_fuceng).getVisibility());
        assertEquals("七上八下", text(game, R.id.tv_tishi));
    }

    @Test
    public void outOfStaminaRefillByAd() {
        home();
        // Five deductions take the starting stamina from 5 to 0 on the server before the level
        // screen opens, so the screen shows the no-stamina float and no question.
        for (int i = 0; i < 5; i++) post(TILI_URL, "deductTili", "mtype", "cy");
        GameActivity game = openIdiomBank();
        waitUntil(() -> game.findViewById(R.id.fl_no_tili_float).getVisibility() == View.VISIBLE);
        assertEquals("0", text(game, R.id.tv_tili_count));
        assertEquals("", text(game, R.id.tv_game_top_question));

        click(game.findViewById(R.id.fl_notili_page_get_tili));
        waitUntil(() -> !text(game, R.id.tv_game_top_question).isEmpty());
        assertEquals("体力获取成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, game.findViewById(R.id.fl_no_tili_float).getVisibility());
        assertEquals("1", text(game, R.id.tv_level));
        // The ad grants two points and loading level 1 spends one, leaving 1.
        waitUntil(() -> "1".equals(text(game, R.id.tv_tili_count))); // 0 + 2 for the ad - 1

        // the stamina clock's thread ends with the screen
        controller(game).pause().stop().destroy();
        // java.util.Timer names its threads Timer-N by default. The wait passes only once every
        // such thread has ended, which ties the stamina clock to the screen's lifetime.
        waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("Timer-")));
    }

    @Test
    public void allLevelsDoneThenAgain() {
        home();
        // Saving level 6 for class 10 makes the server report no level left, so the screen opens
        // on the all-done float instead of a question.
        post(XHY_URL, "updateUserLevel", "mtype", "cy", "classid", "10", "level", "6");
        GameActivity game = openIdiomBank();
        waitUntil(() -> game.findViewById(R.id.fl_no_leve).getVisibility() == View.VISIBLE);
        advance(600);

        // The again button starts the category over from level 1 with its first question.
        click(game.findViewById(R.id.tv_dt_end_again));
        waitUntil(() -> "十五个吊桶打水".equals(text(game, R.id.tv_game_top_question)));
        assertEquals(View.GONE, game.findViewById(R.id.fl_no_leve).getVisibility());
        assertEquals("1", text(game, R.id.tv_level));
    }

    @Test
    public void lockRules() {
        home();
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(mIndex);
        // fltz_101 has no lock entry, so it counts as unlocked. fltz_102 carries lock type 1 (ad)
        // and fltz_111 lock type 2 (VIP).
        assertTrue(LockUtil.checkUnLockStatus("fltz_101").isUnlock()); // no lock in the config
        LockPointBean ad = LockUtil.checkUnLockStatus("fltz_102");
        assertFalse(ad.isUnlock());
        assertEquals("1", ad.getLocktype());
        LockPointBean vip = LockUtil.checkUnLockStatus("fltz_111");
        assertFalse(vip.isUnlock());
        assertEquals("2", vip.getLocktype());
        // An ad lock opens as soon as its point is marked unlocked in shared preferences.
        sp.setUnLock("fltz_102", true);
        assertTrue(LockUtil.checkUnLockStatus("fltz_102").isUnlock());
        sp.setIsVip(true);
        // A VIP lock needs both the VIP flag and the login flag. Both are reset afterwards so the
        // float checks below see the locked state.
        assertFalse(LockUtil.checkUnLockStatus("fltz_111").isUnlock()); // VIP needs WeChat login
        sp.setIsWxLogin(true);
        assertTrue(LockUtil.checkUnLockStatus("fltz_111").isUnlock());
        sp.setIsWxLogin(false);
        sp.setIsVip(false);

        // The callback values of the three unLockScene calls and the taps in their floats are
        // collected in order. They must read exactly 0, 1, 3 at the end.
        List<Integer> codes = new ArrayList<>();
        ViewGroup frame = mIndex.getmFrameFloat();
        LockUtil.unLockScene(mIndex, frame, LockUtil.checkUnLockStatus("fltz_101"), codes::add);
        LockUtil.unLockScene(mIndex, frame, vip, codes::add);
        click(frame.findViewById(R.id.tv_czvip));
        assertEquals(CzVipActivity.class.getName(), shadowOf(mIndex).getNextStartedActivity().getComponent().getClassName());
        // The VIP float is closed before fltz_105 fills the same float view.
        click(frame.findViewById(R.id.iv_close));
        LockUtil.unLockScene(mIndex, frame, LockUtil.checkUnLockStatus("fltz_105"), codes::add);
        click(frame.findViewById(R.id.tv_czvip));
        assertEquals(CzVipActivity.class.getName(), shadowOf(mIndex).getNextStartedActivity().getComponent().getClassName());
        // After the VIP button on fltz_105's float starts CzVipActivity, the float itself stays
        // open.
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertEquals("[0, 1, 3]", codes.toString());
    }

    /** Launches the app, drops the splash and waits until the home tab shows its locks. */
    private void home() {
        // launch() also starts the splash. Taking that intent here keeps it from being picked up
        // later in place of the level screen.
        mIndex = launch();
        shadowOf(mIndex).getNextStartedActivity();
        mHome = mIndex.getSupportFragmentManager().getFragments().get(0).getView();
        // The xysg lock icon becoming visible shows that home has applied its lock config.
        waitUntil(() -> mHome.findViewById(R.id.iv_xysg_lock_icon).getVisibility() == View.VISIBLE);
    }

    /** Taps the idiom bank on home and waits until its level (or a float) shows. */
    private GameActivity openIdiomBank() {
        if (mIndex == null) home();
        click(mHome.findViewById(R.id.fl_cytk));
        GameActivity game = follow(mIndex, GameActivity.class);
        // The screen can end up in three states: a question, the no-stamina float or the all-done
        // float. Waiting for any of them lets the stamina and all-done tests reuse this helper.
        waitUntil(() -> !text(game, R.id.tv_game_top_question).isEmpty()
                || game.findViewById(R.id.fl_no_tili_float).getVisibility() == View.VISIBLE
                || game.findViewById(R.id.fl_no_leve).getVisibility() == View.VISIBLE);
        // The extra 600 ms lets the level's opening steps finish before tiles are tapped.
        advance(600);
        return game;
    }

    /**
     * For each character, taps the first visible tile showing it, then idles so the tap takes
     * effect before the next search. A placed tile stops being visible, so a repeated character
     * finds the next tile. A character with no visible tile is skipped silently, and the break
     * keeps it to one tap per character.
     */
    private void tapTiles(GameActivity game, String chars) {
        ViewGroup tiles = game.findViewById(R.id.fl_level_bottom);
        for (char c : chars.toCharArray()) {
            for (int i = 0; i < tiles.getChildCount(); i++) {
                TextView tv = tiles.getChildAt(i).findViewById(R.id.tv_grid);
                if (tv.getVisibility() == View.VISIBLE && tv.getText().toString().equals("" + c)) {
                    tiles.getChildAt(i).findViewById(R.id.rl_grid).performClick();
                    idle();
                    break;
                }
            }
        }
    }

    /**
     * Reads the cell's second background layer. This throws ClassCastException if that background
     * is not a GradientDrawable.
     */
    private static int fillColor(View cell) {
        return ((GradientDrawable) cell.findViewById(R.id.view_grid_bg2).getBackground()).getColor().getDefaultColor();
    }

    /**
     * Removes line breaks so the filled cells read as one string, such as 七上八下, and empty cells
     * add nothing.
     */
    private static String answerRow(GameActivity game) {
        return texts(game.findViewById(R.id.fl_top_answer_container)).replace("\n", "");
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Posts one form as the app does (HttpUtil adds userid and token) and waits for the answer. */
    private void post(String url, String action, String... kv) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        for (int i = 0; i < kv.length; i += 2) params.put(kv[i], kv[i + 1]);
        // A one-element array lets the callback set a flag the lambda can read. Either callback
        // ends the wait, so a failed post is not reported here.
        boolean[] done = {false};
        HttpUtil.getInstance().postFormRequest(mIndex, url, params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) {
                done[0] = true;
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                done[0] = true;
            }
        });
        waitUntil(() -> done[0]);
    }
}
