/*
 * Exercises the stories tab list with its ad-locked rows, the home daily story taken from the
 * server, and the home word-card carousel with its collect star and timed scrolling. Rows and
 * cards are read through the RecyclerView layout manager. `row` scrolls to a position and lets 100
 * ms pass so the view is bound, and `shown` takes the first completely visible card. `nextShown`
 * advances the clock in 100 ms steps until the visible card's number changes. Collection state is
 * checked both in `DbService` and in the star's drawable resource id.
 */
package com.lz.localgamexhygs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lz.localgamexhygs.activity.IndexActivity;
import com.lz.localgamexhygs.activity.XhyDetailActivity;
import com.lz.localgamexhygs.bean.XhyBean;
import com.lz.localgamexhygs.bean.XhyListBean;
import com.lz.localgamexhygs.fragment.FragmentDiangu;
import com.lz.localgamexhygs.fragment.FragmentIndex;
import com.lz.localgamexhygs.utils.db.DbService;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/** The stories tab, the daily story and the word-card carousel on home. */
public class StoriesTest extends AppTestBase {

    @Test
    public void lockedStoryOpensAfterTheAdAndStaysUnlocked() {
        IndexActivity index = launch();
        RecyclerView list = openStories(index);
        View first = row(list, 0);
        assertEquals("十五个吊桶打水", text(first, R.id.tv_mimian));
        // The first row has no `fl_ad` overlay, while row 2 carries it as a locked story.
        assertEquals(View.GONE, first.findViewById(R.id.fl_ad).getVisibility());

        View locked = row(list, 2);
        assertEquals("泥菩萨过江", text(locked, R.id.tv_mimian));
        assertEquals(View.VISIBLE, locked.findViewById(R.id.fl_ad).getVisibility());
        // Clicking the locked row toasts the ad notice and then starts `XhyDetailActivity` for
        // that story.
        click(locked);
        assertEquals("观看广告，解锁此典故！", ShadowToast.getTextOfLatestToast());
        XhyDetailActivity detail = follow(index, XhyDetailActivity.class);
        assertEquals("泥菩萨过江", text(detail, R.id.tv_mimian));
        detail.finish();

        // the list shows again: the story stays open without another ad
        click(index.findViewById(R.id.tv_menu_index));
        click(index.findViewById(R.id.tv_menu_diangu));
        View again = row(list, 2);
        assertEquals(View.GONE, again.findViewById(R.id.fl_ad).getVisibility());
        // Toasts are cleared first so that the null check proves this click shows no new one.
        ShadowToast.reset();
        click(again);
        assertNull(ShadowToast.getTextOfLatestToast());
        follow(index, XhyDetailActivity.class);
    }

    @Test
    public void homeDailyStoryIsTheServersAndOpensItsDetail() throws Exception {
        IndexActivity index = launch();
        View home = page(index, FragmentIndex.class);
        XhyBean story = dailyStoryFromServer(index);
        // The server's fields are URL-encoded, so they are decoded before being compared with the
        // displayed text.
        String mimian = URLDecoder.decode(story.getMimian(), "UTF-8");
        String text = URLDecoder.decode(story.getStory(), "UTF-8");
        waitUntil(() -> text(home, R.id.tv_index_xhy).startsWith(mimian));
        // Home shows the riddle and answer joined by "—" with no spaces, and the story text inside
        // `tv_index_story`.
        assertEquals(mimian + "—" + URLDecoder.decode(story.getMidi(), "UTF-8"), text(home, R.id.tv_index_xhy));
        assertTrue(text(home, R.id.tv_index_story).contains(text));

        click(home.findViewById(R.id.ll_xhy_story_detail));
        XhyDetailActivity detail = follow(index, XhyDetailActivity.class);
        assertEquals(mimian, text(detail, R.id.tv_mimian));
        assertTrue(text(detail, R.id.tv_story).contains(text));
    }

    @Test
    public void homeCarouselCollectsAndMovesByItself() {
        IndexActivity index = launch();
        RecyclerView carousel = page(index, FragmentIndex.class).findViewById(R.id.recycler);
        // The wait needs both all 5 cards and one of them fully on screen, because `shown` returns
        // null mid-scroll.
        waitUntil(() -> carousel.getAdapter().getItemCount() == 5 && shown(carousel) != null);
        View card = shown(carousel);
        // `tv_xuhao` reads position over count, so the first card shows "1/5".
        assertEquals("1/5", text(card, R.id.tv_xuhao));
        String mimian = text(card, R.id.tv_mimian);

        // The first click must store the riddle in the database and switch the icon to
        // `index_ysc`. The second click must undo both.
        click(card.findViewById(R.id.ll_sc));
        waitUntil(() -> collected(index).contains(mimian) && icon(card) == R.mipmap.index_ysc);
        click(card.findViewById(R.id.ll_sc));
        waitUntil(() -> !collected(index).contains(mimian) && icon(card) == R.mipmap.index_wsc);

        // Without any touch, the carousel moves on to card 2 and then card 3, each within one
        // interval.
        assertEquals("2/5", nextShown(carousel));
        assertEquals("3/5", nextShown(carousel));

        // the carousel stops with the home page
        controller(index).pause().stop().destroy();
        advance(3500);
        assertFalse(carousel.getLayoutManager().isSmoothScrolling());
    }

    private RecyclerView openStories(IndexActivity index) {
        click(index.findViewById(R.id.tv_menu_diangu));
        RecyclerView list = page(index, FragmentDiangu.class).findViewById(R.id.recycler_dg);
        // At least 10 items are awaited, so later row positions such as 2 exist.
        waitUntil(() -> list.getAdapter().getItemCount() >= 10);
        return list;
    }

    private View page(IndexActivity index, Class<? extends Fragment> cls) {
        for (Fragment f : index.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return f.getView();
        }
        // Throws when no fragment of that class has been added.
        throw new AssertionError(cls.getSimpleName() + " not shown");
    }

    private View row(RecyclerView list, int position) {
        // `findViewByPosition` returns null if the position is still not laid out after the 100
        // ms.
        list.scrollToPosition(position);
        advance(100);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Lets the clock run for at most one carousel interval until another card shows. */
    private String nextShown(RecyclerView carousel) {
        String before = xuhao(carousel);
        // Runs at most 35 steps of 100 ms. It stops once a card is fully visible and its label
        // differs from the one before; a null label mid-scroll keeps it going. If nothing changes,
        // the same label is returned and the caller's equality check fails.
        for (int t = 0; t < 3500 && (xuhao(carousel) == null || before.equals(xuhao(carousel))); t += 100) advance(100);
        return xuhao(carousel);
    }

    private static String xuhao(RecyclerView carousel) {
        View card = shown(carousel);
        return card == null ? null : text(card, R.id.tv_xuhao);
    }

    private static View shown(RecyclerView carousel) {
        LinearLayoutManager lm = (LinearLayoutManager) carousel.getLayoutManager();
        // `findFirstCompletelyVisibleItemPosition` is negative when no card is fully on screen,
        // for example during a scroll.
        int pos = lm.findFirstCompletelyVisibleItemPosition();
        return pos < 0 ? null : lm.findViewByPosition(pos);
    }

    private static int icon(View card) {
        // `getCreatedFromResId` names the resource the star drawable was built from, for comparing
        // with `index_ysc` and `index_wsc`.
        return shadowOf(((ImageView) card.findViewById(R.id.iv_sc)).getDrawable()).getCreatedFromResId();
    }

    private static List<String> collected(Activity activity) {
        List<String> list = new ArrayList<>();
        // Only the riddle texts are kept, so `contains` checks can match the card text.
        for (XhyBean bean : DbService.getInstance(activity).queryAllCollectXhy()) list.add(bean.getMimian());
        return list;
    }

    /** Asks the server, as the app's user, for today's story. */
    private static XhyBean dailyStoryFromServer(Activity activity) throws Exception {
        String json = post(activity, "/miniapp/xhy/xhy.ashx", "action=queryStoryTj");
        // Gson maps the reply to `XhyListBean`, and the first item is taken as today's story. The
        // call throws if the list is empty.
        return new Gson().fromJson(json, XhyListBean.class).getItems().get(0);
    }

    private static String text(View root, int id) {
        // The cast fails the test if the id is not a `TextView`.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        // Same lookup as above, but from the activity's view tree.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
