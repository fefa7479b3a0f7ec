/*
 * Covers the home tab of IndexActivity on a phone-sized screen: the daily check-in run and its
 * streak, collecting sayings inside a level against a limited collection room, and locked
 * categories in SelectTiKuActivity. Tests launch the app, follow the activities it starts, and
 * answer levels by tapping the tiles that show each character. Expected answers and ids come from
 * the server's tab-separated data file through sayingField. Streak and day state are written
 * directly to SharedPreferencesUtil and picked up by pausing and resuming IndexActivity through
 * backTo. waitFor differs from waitUntil by moving the looper clock 100 ms on each poll, for steps
 * that wait on the app's delays.
 */
package com.lz.localgamexhygs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lz.localgamexhygs.activity.GameActivity;
import com.lz.localgamexhygs.activity.IndexActivity;
import com.lz.localgamexhygs.activity.SelectTiKuActivity;
import com.lz.localgamexhygs.bean.DkWordsListBean;
import com.lz.localgamexhygs.bean.XhyBean;
import com.lz.localgamexhygs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexhygs.utils.db.DbService;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/** The home tab's daily check-in and collecting a saying inside a level (on a phone-sized screen). */
@Config(qualifiers = "w360dp-h720dp")
public class GameDailyTest extends AppTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void dailyCheckInRunsAllWordsAndCountsTheStreakOncePerDay() throws Exception {
        IndexActivity index = launchHome();
        View home = homeView(index);
        // The progress text 1/5 appears once the day's words have arrived, and the streak starts
        // at 0.
        waitUntil(() -> texts(home).contains("1/5"));
        assertEquals("0", ((TextView) home.findViewById(R.id.tv_dk_days)).getText().toString());

        click(home.findViewById(R.id.tv_learn_status));
        GameActivity game = follow(index, GameActivity.class);
        // The day's words reach GameActivity as a Serializable extra; the test uses their order as
        // the expected order of levels.
        List<DkWordsListBean.ItemsBean> words = (List<DkWordsListBean.ItemsBean>) game.getIntent().getSerializableExtra("items");
        assertEquals(5, words.size());
        // the start page lists the day's words, each as "mimian — tips"
        RecyclerView list = game.findViewById(R.id.recycler_dk_start);
        assertEquals(5, list.getAdapter().getItemCount());
        String startPage = texts(game.findViewById(R.id.ll_dk_start_page));
        for (DkWordsListBean.ItemsBean w : words) {
            // Questions and answers are URL-encoded in the bean, so they are decoded before being
            // compared with the screen.
            assertTrue(startPage, startPage.contains(URLDecoder.decode(w.getMimian(), "UTF-8") + " — "));
        }

        click(game.findViewById(R.id.tv_start_dk));
        for (int i = 0; i < words.size(); i++) {
            String mimian = URLDecoder.decode(words.get(i).getMimian(), "UTF-8");
            TextView question = game.findViewById(R.id.tv_game_top_question);
            // The question may wrap with line breaks, which are removed before comparing.
            waitUntil(() -> question.getText().toString().replace("\n", "").equals(mimian));
            // tv_level counts from 1, one level per word.
            assertEquals("" + (i + 1), ((TextView) game.findViewById(R.id.tv_level)).getText().toString());
            answer(game, URLDecoder.decode(words.get(i).getMidi(), "UTF-8"));
            // Moves the looper clock past the app's pause after a correct answer, before the next
            // word.
            advance(1600);
        }
        waitUntil(() -> game.findViewById(R.id.fl_dk_end).getVisibility() == View.VISIBLE);
        // The end panel reports all 5 words answered.
        assertEquals("5", ((TextView) game.findViewById(R.id.tv_dk_end_has_dati)).getText().toString());
        click(game.findViewById(R.id.tv_dk_end_close));
        // In Robolectric, finishing only marks the activity as finishing, so backTo resumes
        // IndexActivity by hand.
        assertTrue(game.isFinishing());

        backTo(index);
        // After one full run the streak is 1 and the button changes; a second tap only toasts and
        // starts no activity.
        assertEquals("1", ((TextView) home.findViewById(R.id.tv_dk_days)).getText().toString());
        assertEquals("明日再来", ((TextView) home.findViewById(R.id.tv_learn_status)).getText().toString());
        click(home.findViewById(R.id.tv_learn_status));
        assertEquals("请明日再来", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(index).getNextStartedActivity());
    }

    @Test
    public void collectInLevelSavesTheSayingAndTheTwentyFirstAsksForRoom() throws Exception {
        IndexActivity index = launchHome();
        XhyBean first = new XhyBean();
        // The first level's question is known from the server data, so its id is collected before
        // the level opens.
        first.setXhyid(idOf("十五个吊桶打水"));
        // insertCollectXhy can return false while another collect write runs, so it is retried
        // until accepted.
        waitUntil(() -> DbService.getInstance(index).insertCollectXhy(first));
        click(homeView(index).findViewById(R.id.fl_cytk));
        GameActivity game = follow(index, GameActivity.class);
        String mimian = waitForQuestion(game);
        // collected before: the icon takes it out of the collections, then marks it again
        click(game.findViewById(R.id.iv_sc));
        waitFor(() -> !DbService.getInstance(game).hasCollectXhy(first.getXhyid()));
        click(game.findViewById(R.id.iv_sc));
        // The collect marked again by the icon is saved when the level is answered, so the row is
        // awaited only after answering.
        answer(game, answerOf(mimian));
        waitFor(() -> !DbService.getInstance(game).queryAllCollectXhy().isEmpty());
        // get(0) must be this question: the row collected beforehand was removed, and nothing else
        // was collected yet.
        assertEquals(mimian, DbService.getInstance(game).queryAllCollectXhy().get(0).getMimian());

        // 19 more collected earlier make 20, the free room; the next level's collect asks for more
        String next = waitForQuestion(game, mimian);
        // Adds 19 rows with ids 9001 to 9019, making 20 with the one saved above.
        for (int i = 1; i < 20; i++) collectedEarlier(index, i);
        View decor = game.getWindow().getDecorView();
        assertNull(decor.findViewById(R.id.fl_kuorong_page_float));
        click(game.findViewById(R.id.iv_sc));
        // At the full room the tap opens the room float with the full message. Closing it removes
        // the float view, hence the null checks.
        waitFor(() -> decor.findViewById(R.id.fl_kuorong_page_float) != null);
        assertTrue(texts(decor).contains("收藏已满"));
        click(decor.findViewById(R.id.iv_close));
        assertNull(decor.findViewById(R.id.fl_kuorong_page_float));
        answer(game, answerOf(next));
        // Answering with the icon still marked tries the save again, which shows the float once
        // more and leaves the count at 20 without this question.
        waitFor(() -> decor.findViewById(R.id.fl_kuorong_page_float) != null);
        assertEquals(20, DbService.getInstance(game).queryCollectXhyCnt());
        assertTrue(!DbService.getInstance(game).hasCollectXhy(idOf(next)));
    }

    @Test
    public void moreCategoriesShowIconsAndLocksAndAnAdOpensALockedOne() {
        IndexActivity index = launchHome();
        click(homeView(index).findViewById(R.id.ll_more_xhy_fltzy));
        SelectTiKuActivity select = follow(index, SelectTiKuActivity.class);
        RecyclerView list = select.findViewById(R.id.recyclerview);
        String[] names = {"成语", "十二生肖", "历史文化", "西游三国", "小学必备"};
        // Rows and icons appear asynchronously, so all five rows and every icon drawable must be
        // present before the locks are checked.
        waitFor(() -> list.getChildCount() == 5 && java.util.Arrays.stream(names).allMatch(n -> icon(list, n).getDrawable() != null));
        // the start config locks 102 and 105 behind an ad and 111 behind VIP
        assertEquals(View.GONE, lock(list, "成语").getVisibility());
        assertEquals(View.GONE, lock(list, "十二生肖").getVisibility());
        // getCreatedFromResId tells which mipmap the lock drawable was built from.
        assertEquals(R.mipmap.gn_suo_icon, shadowOf(lock(list, "历史文化").getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.gn_suo_icon, shadowOf(lock(list, "西游三国").getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.gn_vip_icon, shadowOf(lock(list, "小学必备").getDrawable()).getCreatedFromResId());

        // Tapping a locked row opens the unlock float on the activity's float frame, and its ad
        // button unlocks the row.
        click(row(list, "历史文化").findViewById(R.id.ll_container));
        click(select.getmFrameFloat().findViewById(R.id.tv_ad));
        // Unlocking ends by starting the game, so a started intent marks that it is done. peek
        // leaves the intent for follow.
        waitFor(() -> shadowOf(select).peekNextStartedActivity() != null);
        assertEquals(View.GONE, lock(list, "历史文化").getVisibility());
        assertEquals(View.GONE, select.getmFrameFloat().getVisibility());
        GameActivity game = follow(select, GameActivity.class);
        // The unlocked row is category 102; its first question comes from the server data.
        assertEquals("102", game.getIntent().getStringExtra("classid"));
        assertEquals("司马昭之心", waitForQuestion(game));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void checkInStreakSurvivesOneDayAndItsProgressOnlyTheSameDay() throws Exception {
        IndexActivity index = launchHome();
        View home = homeView(index);
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(index);
        // One day in milliseconds, to move the stored check-in times back.
        long day = 24 * 3600 * 1000L;
        sp.setDkDaysByUser(3);
        // A last check-in yesterday keeps the streak of 3 and offers check-in again; two days back
        // resets it to 0 on the next resume.
        sp.setLastDkTimeByUser(System.currentTimeMillis() - day);
        backTo(index);
        assertEquals("3", ((TextView) home.findViewById(R.id.tv_dk_days)).getText().toString());
        assertEquals("打卡", ((TextView) home.findViewById(R.id.tv_learn_status)).getText().toString());
        sp.setLastDkTimeByUser(System.currentTimeMillis() - 2 * day);
        backTo(index);
        assertEquals("0", ((TextView) home.findViewById(R.id.tv_dk_days)).getText().toString());

        // two words today, then leave: the same day goes on at the third, the next day starts over
        waitUntil(() -> texts(home).contains("1/5"));
        click(home.findViewById(R.id.tv_learn_status));
        GameActivity game = follow(index, GameActivity.class);
        List<DkWordsListBean.ItemsBean> words = (List<DkWordsListBean.ItemsBean>) game.getIntent().getSerializableExtra("items");
        click(game.findViewById(R.id.tv_start_dk));
        for (int i = 0; i < 2; i++) {
            assertEquals(URLDecoder.decode(words.get(i).getMimian(), "UTF-8"), waitForQuestion(game));
            answer(game, URLDecoder.decode(words.get(i).getMidi(), "UTF-8"));
            advance(1600);
        }
        // Leaving after two words keeps the progress for the same day, so the next run resumes at
        // word three with the level counter at 3.
        click(game.findViewById(R.id.iv_back));
        click(home.findViewById(R.id.tv_learn_status));
        game = follow(index, GameActivity.class);
        click(game.findViewById(R.id.tv_start_dk));
        assertEquals(URLDecoder.decode(words.get(2).getMimian(), "UTF-8"), waitForQuestion(game));
        assertEquals("3", ((TextView) game.findViewById(R.id.tv_level)).getText().toString());
        click(game.findViewById(R.id.iv_back));
        // Moving the stored start of today's run back a day makes the next run begin again at the
        // first word.
        sp.setStartDkTimeByUser(System.currentTimeMillis() - day);
        click(home.findViewById(R.id.tv_learn_status));
        game = follow(index, GameActivity.class);
        click(game.findViewById(R.id.tv_start_dk));
        assertEquals(URLDecoder.decode(words.get(0).getMimian(), "UTF-8"), waitForQuestion(game));
    }

    @Test
    public void collectionRoomGrowsByTenWithAnAdAndHasNoLimitForVip() throws Exception {
        IndexActivity index = launchHome();
        // Twenty rows fill the free room before the level opens.
        for (int i = 1; i <= 20; i++) collectedEarlier(index, i);
        click(homeView(index).findViewById(R.id.fl_cytk));
        GameActivity game = follow(index, GameActivity.class);
        View decor = game.getWindow().getDecorView();
        String mimian = waitForQuestion(game);
        click(game.findViewById(R.id.iv_sc));
        // fl_getbtn is the room float's ad button: it adds 10 to the room, toasts and closes the
        // float.
        waitFor(() -> decor.findViewById(R.id.fl_getbtn) != null);
        click(decor.findViewById(R.id.fl_getbtn));
        assertEquals("已增加10条收藏容量!", ShadowToast.getTextOfLatestToast());
        assertNull(decor.findViewById(R.id.fl_kuorong_page_float));
        String id = idOf(mimian);
        // With the room now 30, answering saves the question as the 21st row.
        answer(game, answerOf(mimian));
        waitFor(() -> DbService.getInstance(game).hasCollectXhy(id));
        assertEquals(21, DbService.getInstance(game).queryCollectXhyCnt());

        // a VIP collects past the room of 30
        String next = waitForQuestion(game, mimian);
        // Rows 9021 to 9029 bring the total to 30, the enlarged room.
        for (int i = 21; i < 30; i++) collectedEarlier(index, i);
        // VIP is set on the server for this user and in local prefs, together with the login flag,
        // so server and local state agree.
        server.setVip(SharedPreferencesUtil.getInstance(index).getUserid(), true);
        SharedPreferencesUtil.getInstance(index).setIsWxLogin(true);
        SharedPreferencesUtil.getInstance(index).setIsVip(true);
        click(game.findViewById(R.id.iv_sc));
        String nextId = idOf(next);
        answer(game, answerOf(next));
        waitFor(() -> DbService.getInstance(game).hasCollectXhy(nextId));
        // 31 rows and no float: a VIP collects past the room.
        assertEquals(31, DbService.getInstance(game).queryCollectXhyCnt());
        assertNull(decor.findViewById(R.id.fl_kuorong_page_float));
    }

    /** A saying collected before (the insert is refused while the app's own collect write runs). */
    private void collectedEarlier(IndexActivity index, int i) {
        XhyBean bean = new XhyBean();
        // Ids 9000+i and questions m+i keep rows for different i distinct.
        bean.setXhyid("" + (9000 + i));
        bean.setMimian("m" + i);
        waitUntil(() -> DbService.getInstance(index).insertCollectXhy(bean));
    }

    /**
     * Lets answers still on their way arrive before the next test: a late one would run in that
     * test's looper and build its singletons on this test's (reset) context.
     */
    /** Launches the app; the splash it shows finishes by itself. */
    private IndexActivity launchHome() {
        IndexActivity index = launch();
        // Takes the splash intent IndexActivity started off the queue, so the next follow sees the
        // game's intent.
        shadowOf(index).getNextStartedActivity();
        return index;
    }

    private View homeView(IndexActivity index) {
        // The home tab is the first fragment in the manager's list.
        return index.getSupportFragmentManager().getFragments().get(0).getView();
    }

    /** Returns to an activity another screen covered, as the system does when that screen closes. */
    private void backTo(IndexActivity index) {
        // A pause followed by a resume runs IndexActivity's onResume, so it rereads stored state
        // without another activity starting.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(index);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(index);
        idle();
    }

    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Returns the first row whose texts contain the name, so a name contained in an
            // earlier row's text would match that row.
            if (texts(list.getChildAt(i)).contains(name)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    private static ImageView icon(RecyclerView list, String name) {
        return row(list, name).findViewById(R.id.iv_icon);
    }

    private static ImageView lock(RecyclerView list, String name) {
        return row(list, name).findViewById(R.id.iv_lock);
    }

    private String waitForQuestion(GameActivity game) {
        return waitForQuestion(game, "");
    }

    /** Waits until a question other than {@code previous} and its collect icon show; returns it. */
    private String waitForQuestion(GameActivity game, String previous) {
        TextView question = game.findViewById(R.id.tv_game_top_question);
        // Empty text means the level has not loaded yet. The collect icon must be visible too,
        // since tests tap it next.
        waitFor(() -> question.getText().length() > 0 && !question.getText().toString().replace("\n", "").equals(previous)
                && game.findViewById(R.id.iv_sc).getVisibility() == View.VISIBLE);
        return question.getText().toString().replace("\n", "");
    }

    /** Idles and moves the clock on until the condition holds (delays and server answers). */
    private void waitFor(java.util.function.BooleanSupplier condition) {
        waitUntil(() -> {
            // Each poll moves the looper clock 100 ms before checking, so delays the app set on
            // the looper clock pass within the wall-clock limit.
            advance(100);
            return condition.getAsBoolean();
        });
    }

    private static String answerOf(String mimian) throws Exception {
        return sayingField(mimian, 3);
    }

    private static String idOf(String mimian) throws Exception {
        return sayingField(mimian, 0);
    }

    /** A field of the saying with this question in the server's data file. */
    private static String sayingField(String mimian, int field) throws Exception {
        // The path is relative to the test working directory. Each line is tab-separated, with the
        // id in field 0, the question in field 2 and the answer in field 3.
        for (String line : Files.readAllLines(Paths.get("stubs/gameserver/xhy-data.tsv"), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            // Lines with fewer than four fields are skipped, and the first line with a matching
            // question wins.
            if (f.length > 3 && f[2].equals(mimian)) return f[field];
        }
        throw new AssertionError("unknown saying " + mimian);
    }

    /** Taps the answer's characters on the tile board, in order. */
    private void answer(GameActivity game, String midi) {
        ViewGroup board = game.findViewById(R.id.fl_level_bottom);
        // Each character is matched to the first visible tile showing it; a character with no such
        // tile fails the test.
        for (char c : midi.toCharArray()) {
            View tile = null;
            for (int i = 0; i < board.getChildCount() && tile == null; i++) {
                TextView tv = board.getChildAt(i).findViewById(R.id.tv_grid);
                if (tv.getVisibility() == View.VISIBLE && tv.getText().toString().equals("" + c)) {
                    tile = board.getChildAt(i).findViewById(R.id.rl_grid);
                }
            }
            if (tile == null) throw new AssertionError("no tile " + c + " for " + midi);
            // The click goes to rl_grid, the tile's container, not to its text view.
            tile.performClick();
            idle();
        }
    }
}
