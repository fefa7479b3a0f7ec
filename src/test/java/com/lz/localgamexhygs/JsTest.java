/*
 * Plays the speed quiz on JsActivity end to end. openJs() taps the home tile, watching the unlock
 * ad when the lock float appears. start() then keeps tapping a start button until the start page
 * leaves. Each question is answered by finding its answer in the server's data file and tapping an
 * option that does or does not match. The daily round counter and its timestamp are set directly
 * in SharedPreferencesUtil to test the free limit, next-day renewal, ad refills and VIP. Time
 * moves in 100 ms steps so timers that post themselves again keep firing, and the fixed screen
 * size keeps the layout the same.
 */
package com.lz.localgamexhygs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.lz.localgamexhygs.activity.IndexActivity;
import com.lz.localgamexhygs.activity.JsActivity;
import com.lz.localgamexhygs.utils.CacheUtis.SharedPreferencesUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/** The home tab's speed quiz (behind the jstz lock): rounds, clock, score and the daily tries. */
@Config(qualifiers = "w360dp-h720dp")
public class JsTest extends AppTestBase {

    /**
     * Parallel arrays: index i in each refers to the same one of the four options.
     */
    private static final int[] ANSWERS = {R.id.fl_answer1, R.id.fl_answer2, R.id.fl_answer3, R.id.fl_answer4};
    private static final int[] TEXTS = {R.id.tv_answer1, R.id.tv_answer2, R.id.tv_answer3, R.id.tv_answer4};
    private static final int[] RIGHT = {R.id.iv_right1, R.id.iv_right2, R.id.iv_right3, R.id.iv_right4};
    private static final int[] WRONG = {R.id.iv_wrong1, R.id.iv_wrong2, R.id.iv_wrong3, R.id.iv_wrong4};

    @Test
    public void speedQuizUnlocksByAdAndScoresARoundOfTen() throws Exception {
        IndexActivity index = launchHome();
        View home = index.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_js_lock).getVisibility());
        JsActivity js = openJs(index);
        assertEquals(View.GONE, home.findViewById(R.id.iv_js_lock).getVisibility());
        assertEquals(View.VISIBLE, js.findViewById(R.id.ll_js_start_page).getVisibility());
        start(js, R.id.tv_js_start_page_start_btn);

        // 1: right; 2: wrong; 3: the clock runs out; 4..10: right
        waitForQuestion(js, 1);
        // The right mark appears as soon as the click is handled.
        int right = option(js, true);
        click(js.findViewById(ANSWERS[right]));
        assertEquals(View.VISIBLE, js.findViewById(RIGHT[right]).getVisibility());
        waitForQuestion(js, 2);
        // The right option's index is read before the wrong tap, because after a wrong answer the
        // right one is marked as well.
        int wrong = option(js, false);
        int shown = option(js, true);
        js.findViewById(ANSWERS[wrong]).performClick();
        idle();
        assertEquals(View.VISIBLE, js.findViewById(WRONG[wrong]).getVisibility());
        waitFor(() -> js.findViewById(RIGHT[shown]).getVisibility() == View.VISIBLE); // the right one shows too
        waitForQuestion(js, 3);
        TextView clock = js.findViewById(R.id.tv_cutdown_time);
        // After 9 s the countdown reads 1. One more second ends it, which moves on to question 4
        // with nothing counted.
        pass(9000);
        assertEquals("1", clock.getText().toString());
        pass(1000); // time is up: the next question comes without a right answer counted
        for (int n = 4; n <= 10; n++) {
            waitForQuestion(js, n);
            click(js.findViewById(ANSWERS[option(js, true)]));
        }
        waitFor(() -> js.findViewById(R.id.fl_time_end_float).getVisibility() == View.VISIBLE);
        // All ten questions count as answered, but only eight are right: question 1 plus questions
        // 4 to 10. That eight becomes both the round's best and the stored best.
        assertEquals("10", text(js, R.id.tv_time_end_has_dati));
        assertEquals("8", text(js, R.id.tv_time_end_best_dati));
        assertEquals("8", SharedPreferencesUtil.getInstance(js).getJingSuBestResultByUser());
        click(js.findViewById(R.id.tv_time_end_close));
        assertTrue(js.isFinishing());
    }

    @Test
    public void speedQuizHintByAdShowsTheAnswer() throws Exception {
        JsActivity js = openJs(launchHome());
        start(js, R.id.tv_js_start_page_start_btn);
        waitForQuestion(js, 1);
        // The answer is looked up from the question shown before the hint is opened, then compared
        // with the hint text.
        String answer = answerOf(text(js, R.id.tv_game_top_question).replace("\n", ""));
        click(js.findViewById(R.id.fl_tishi_btn));
        assertEquals(View.VISIBLE, js.findViewById(R.id.fl_select_tishi_float).getVisibility());
        click(js.findViewById(R.id.fl_select_tishi_see_ad_btn));
        assertEquals(View.GONE, js.findViewById(R.id.fl_select_tishi_float).getVisibility());
        assertEquals(View.VISIBLE, js.findViewById(R.id.fl_tishi_fuceng).getVisibility());
        assertEquals(answer, text(js, R.id.tv_tishi));
    }

    @Test
    public void speedQuizGoesOnAfterAnEmptyAdConfigAndAnUnsavedAnswer() throws Exception {
        IndexActivity index = launchHome();
        // Port 0 lets the system pick a free port. Each request gets status 200 with length -1,
        // meaning no body, so the ad config answer comes back empty.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        System.setProperty("xhy.server", "http://127.0.0.1:" + empty.getAddress().getPort());
        JsActivity js = openJs(index);
        settle();
        // The app is pointed back at the real server only after the screen has fetched its config
        // from the empty one.
        serverBack();
        empty.stop(0);
        start(js, R.id.tv_js_start_page_start_btn); // the empty ad config still opens the start

        // the right answer is not saved: the clock runs on and the next question comes when it ends
        waitForQuestion(js, 1);
        // The answer's save fails while the server is down. The test expects a network toast and
        // then the next question once the clock runs out.
        serverDown();
        click(js.findViewById(ANSWERS[option(js, true)]));
        waitFor(() -> "网络异常，请检查当前网络".equals(ShadowToast.getTextOfLatestToast()));
        serverBack();
        waitForQuestion(js, 2);
    }

    @Test
    public void speedQuizTriesPerDayComeFromAdConfigAndAnAdGivesMore() {
        IndexActivity index = launchHome();
        // the server's tl_num is 5: five rounds a day start free
        for (int i = 1; i <= 5; i++) {
            JsActivity js = openJs(index);
            start(js, R.id.tv_js_start_page_start_btn);
            assertEquals(i, SharedPreferencesUtil.getInstance(js).getSpendTiLiCntByUser());
            click(js.findViewById(R.id.iv_back));
        }
        JsActivity js = openJs(index);
        // On the sixth open the start button is hidden and the no-stamina button and note are
        // shown.
        waitFor(() -> js.findViewById(R.id.fl_js_start_page_no_tili_btn).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, js.findViewById(R.id.tv_js_start_page_start_btn).getVisibility());
        assertEquals(View.VISIBLE, js.findViewById(R.id.tv_js_start_page_no_tili_des).getVisibility());
        // the ad resets the day's count and starts this round as the first
        click(js.findViewById(R.id.fl_js_start_page_no_tili_btn));
        // Watching the ad sets the count straight to 1 and starts the round.
        assertEquals(1, SharedPreferencesUtil.getInstance(js).getSpendTiLiCntByUser());
        waitForQuestion(js, 1);
    }

    @Test
    public void speedQuizAtTheDayLimitReplaysByAdAndKeepsAHigherBest() throws Exception {
        IndexActivity index = launchHome();
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(index);
        // The stored best is set above anything this round reaches. Four rounds are marked spent
        // today, so this start is the fifth.
        sp.setJingSuBestResultByUser("9");
        sp.setSpendTiLiCntByUser(4);
        sp.setSpentTiliTimeByUser(System.currentTimeMillis());
        JsActivity js = openJs(index);
        start(js, R.id.tv_js_start_page_start_btn); // the fifth and last free round today
        for (int n = 1; n <= 10; n++) {
            waitForQuestion(js, n);
            click(js.findViewById(ANSWERS[option(js, false)]));
        }
        waitFor(() -> js.findViewById(R.id.fl_time_end_float).getVisibility() == View.VISIBLE);
        // Every answer is wrong, so the round scores 0, and the stored best of 9 is kept because
        // it is higher.
        assertEquals("0", text(js, R.id.tv_time_end_best_dati));
        assertEquals("9", sp.getJingSuBestResultByUser());
        assertEquals(View.VISIBLE, js.findViewById(R.id.iv_time_end_replay_ad_icon).getVisibility());
        assertEquals(View.VISIBLE, js.findViewById(R.id.ll_time_end_page_czvip_btn).getVisibility());
        // Taps before 500 ms has passed after the end page opens are expected to be ignored.
        pass(500); // the end page takes taps once it has opened
        click(js.findViewById(R.id.fl_time_end_replay));
        assertEquals(View.GONE, js.findViewById(R.id.fl_time_end_float).getVisibility());
        // Replaying through the ad sets the count back to 1.
        assertEquals(1, sp.getSpendTiLiCntByUser());
        waitForQuestion(js, 1);
    }

    @Test
    public void speedQuizTriesRenewNextDayAndVipHasNoLimit() {
        IndexActivity index = launchHome();
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(index);
        sp.setSpendTiLiCntByUser(5);
        // A timestamp exactly one day old is no longer today, so the spent count of 5 no longer
        // blocks the start and restarts at 1.
        sp.setSpentTiliTimeByUser(System.currentTimeMillis() - 24 * 3600 * 1000L);
        JsActivity js = openJs(index);
        start(js, R.id.tv_js_start_page_start_btn);
        assertEquals(1, sp.getSpendTiLiCntByUser());
        click(js.findViewById(R.id.iv_back));

        sp.setSpendTiLiCntByUser(5);
        // VIP is set on the server as well as in local flags, along with the login flag that VIP
        // also needs.
        server.setVip(sp.getUserid(), true);
        sp.setIsWxLogin(true);
        sp.setIsVip(true);
        JsActivity vip = openJs(index);
        assertEquals(View.VISIBLE, vip.findViewById(R.id.tv_js_start_page_start_btn).getVisibility());
        assertEquals(View.GONE, vip.findViewById(R.id.fl_js_start_page_no_tili_btn).getVisibility());
        click(vip.findViewById(R.id.tv_js_start_page_start_btn));
        waitForQuestion(vip, 1);
        // A VIP round does not add to the daily count, which stays at 5.
        assertEquals(5, sp.getSpendTiLiCntByUser());
    }

    private IndexActivity launchHome() {
        IndexActivity index = launch();
        // Takes the splash intent so that follow() later finds the quiz screen and not the splash.
        shadowOf(index).getNextStartedActivity(); // the splash, which finishes by itself
        return index;
    }

    /** Taps the speed-quiz tile; while it is locked, watches the unlock ad in the float. */
    private JsActivity openJs(IndexActivity index) {
        View home = index.getSupportFragmentManager().getFragments().get(0).getView();
        click(home.findViewById(R.id.ll_jstz));
        // Once the quiz is unlocked, tapping the tile opens no float, so there is no ad button.
        View ad = index.getmFrameFloat().findViewById(R.id.tv_ad);
        if (ad != null) {
            click(ad);
        }
        return follow(index, JsActivity.class);
    }

    /** Taps a start button until the start page leaves (taps before the ad config answers are ignored). */
    private void start(JsActivity js, int button) {
        View page = js.findViewById(R.id.ll_js_start_page);
        // Each check taps again. The page counts as gone once it has an animation or is GONE.
        waitUntil(() -> {
            click(js.findViewById(button));
            return page.getAnimation() != null || page.getVisibility() == View.GONE;
        });
    }

    private void waitForQuestion(JsActivity js, int n) {
        // Also waits for option 1 to be clickable, because the options can refuse taps between
        // questions.
        waitFor(() -> text(js, R.id.tv_level).equals("" + n) && js.findViewById(R.id.fl_answer1).isClickable());
    }

    /** The index of an option that is (or is not) the answer to the question shown. */
    private int option(JsActivity js, boolean right) throws Exception {
        // Returns the first index whose text matches the answer when right is true, or the first
        // that does not when it is false. It throws if no option fits.
        String answer = answerOf(text(js, R.id.tv_game_top_question).replace("\n", ""));
        for (int i = 0; i < 4; i++) {
            if (text(js, TEXTS[i]).equals(answer) == right) return i;
        }
        throw new AssertionError("no such option");
    }

    private static String text(JsActivity js, int id) {
        return ((TextView) js.findViewById(id)).getText().toString();
    }

    /** Lets time pass in small steps, so timers that post again keep running. */
    private void pass(long millis) {
        // 9000 ms runs as 90 steps of 100 ms. An amount that is not a multiple of 100 is rounded
        // up to the next step.
        for (long t = 0; t < millis; t += 100) advance(100);
    }

    private void waitFor(BooleanSupplier condition) {
        // Moves the clock 100 ms before every check, so conditions that depend on timers can
        // become true.
        waitUntil(() -> {
            advance(100);
            return condition.getAsBoolean();
        });
    }

    private static String answerOf(String mimian) throws Exception {
        // Columns are tab-separated: the third holds the saying and the fourth its answer. Lines
        // with four or fewer fields are skipped, and the first match wins.
        for (String line : Files.readAllLines(Paths.get("stubs/gameserver/xhy-data.tsv"), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (f.length > 3 && f[2].equals(mimian)) return f[3];
        }
        throw new AssertionError("unknown saying " + mimian);
    }
}
