/*
 * Drives the cards tab of IndexActivity against the shared server. It checks which card shows, the
 * card number saved for each class, ad and VIP cards, class switching, page loading and search.
 * openCards launches the app, finds the FragmentXhy page and waits until its CardView shows a
 * card. Tests then tap through click and read the card on screen through current, which moves the
 * looper clock so scrolling settles first. mIndex, mPage and mCards are set by openCards and must
 * be set before current, chooseClass or savedCardXh run.
 */
package com.lz.localgamexhygs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lz.localgamexhygs.activity.CzVipActivity;
import com.lz.localgamexhygs.activity.IndexActivity;
import com.lz.localgamexhygs.activity.SearchActivity;
import com.lz.localgamexhygs.fragment.FragmentXhy;
import com.lz.localgamexhygs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexhygs.utils.db.DbService;
import com.lz.localgamexhygs.view.cardview.CardBean;
import com.lz.localgamexhygs.view.cardview.CardInfoBean;
import com.lz.localgamexhygs.view.cardview.CardUtil;
import com.lz.localgamexhygs.view.cardview.CardView;
import com.lz.localgamexhygs.view.cardview.OnItemStatusChange;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The cards tab: classes, paging, answer, collect, unlock cards, class float, search. */
public class CardsTest extends AppTestBase {

    private IndexActivity mIndex;
    /**
     * Root view of the FragmentXhy tab, not of the activity; the class label and the next and last
     * arrows are looked up under it.
     */
    private View mPage;
    /**
     * Found under mPage once the tab is shown; current reads its LinearLayoutManager.
     */
    private CardView mCards;

    @Test
    public void firstClassCardsRevealCollectAndPageKeepingThePosition() {
        openCards();
        assertEquals("成语歇后语", text(mPage, R.id.tv_select_mode));
        View card = current();
        // Card numbers start at 1, and the total covers the whole class, six, not just the cards
        // loaded so far.
        assertEquals("1", text(card, R.id.tv_cardxh));
        assertEquals("/ 6", text(card, R.id.tv_total_cnt));
        assertEquals("十五个吊桶打水", text(card, R.id.tv_mimian));

        // Revealing the answer makes the reveal button INVISIBLE rather than GONE, so it still
        // takes up its space on the card.
        click(card.findViewById(R.id.tv_see_midi));
        assertEquals("七上八下", text(card, R.id.tv_midi));
        assertEquals(View.INVISIBLE, card.findViewById(R.id.tv_see_midi).getVisibility());

        DbService db = DbService.getInstance(mIndex);
        // The collect button has no listener at first, and a tap before one is set would do
        // nothing.
        waitUntil(() -> card.findViewById(R.id.ll_sc).hasOnClickListeners());
        click(card.findViewById(R.id.ll_sc));
        // The label changes only after the database write, hence the wait. After that, the row for
        // xhyid 1001 must exist, and a second tap removes it.
        waitUntil(() -> "已收藏".equals(text(card, R.id.tv_sc)));
        assertTrue(db.hasCollectXhy("1001"));
        click(card.findViewById(R.id.ll_sc));
        waitUntil(() -> "收藏".equals(text(card, R.id.tv_sc)));
        assertFalse(db.hasCollectXhy("1001"));

        click(mPage.findViewById(R.id.iv_next_card));
        assertEquals("肉包子打狗", text(current(), R.id.tv_mimian));
        // Paging saves the shown card number for the class, here class 10: 2 after next, back to 1
        // after last.
        assertEquals(2, savedCardXh("10"));
        click(mPage.findViewById(R.id.iv_last_card));
        assertEquals("十五个吊桶打水", text(current(), R.id.tv_mimian));
        assertEquals(1, savedCardXh("10"));
    }

    @Test
    public void adCardUnlocksMoreCardsAndVipCardOpensThePurchase() {
        openCards();
        // Two taps from card 1: the first shows card 2 and the second lands on the ad card. The
        // saved number stays 2 because the ad card is not a numbered card.
        click(mPage.findViewById(R.id.iv_next_card));
        click(mPage.findViewById(R.id.iv_next_card));
        View adCard = current();
        // On the ad card the total reads as a bare 6, and the card offers 2 cards for the ad.
        assertEquals("6", text(adCard, R.id.tv_total_cnt));
        assertEquals("2", text(adCard, R.id.tv_ad_unlock_cnt));
        assertEquals(2, savedCardXh("10"));

        click(adCard.findViewById(R.id.tv_see_ad));
        // Watching the ad grows the adapter to 5 items: the two unlocked cards then follow in
        // order, and after them the VIP card.
        waitUntil(() -> mCards.getAdapter().getItemCount() == 5);
        assertEquals("泥菩萨过江", text(current(), R.id.tv_mimian));
        click(mPage.findViewById(R.id.iv_next_card));
        assertEquals("老鼠过街", text(current(), R.id.tv_mimian));

        click(mPage.findViewById(R.id.iv_next_card));
        View vipCard = current();
        assertTrue(texts(vipCard).contains("开通会员查看全部卡片"));
        click(vipCard.findViewById(R.id.ll_czvip));
        // The shadow records the request for a result instead of starting CzVipActivity; its
        // request code must be 10001.
        ShadowActivity.IntentForResult started = shadowOf(mIndex).getNextStartedActivityForResult();
        assertEquals(CzVipActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(10001, started.requestCode);
    }

    @Test
    public void anotherClassShowsItsCardsAndTheLastCardLoadsTheNextPage() {
        openCards();
        click(mPage.findViewById(R.id.iv_next_card));
        click(mPage.findViewById(R.id.iv_next_card));
        // Same unlock as the previous test, so the class has four cards loaded before switching.
        click(current().findViewById(R.id.tv_see_ad));
        waitUntil(() -> mCards.getAdapter().getItemCount() == 5);

        // chooseClass waits until the named card shows, so each switch is complete before the next
        // step.
        chooseClass("十二生肖", "黄鼠狼给鸡拜年");
        assertEquals("十二生肖歇后语", text(mPage, R.id.tv_select_mode));

        // back at the saved card 2, the last of its page: the next page comes in behind it
        chooseClass("成语", "肉包子打狗");
        waitUntil(() -> mCards.getAdapter().getItemCount() == 5);
        click(mPage.findViewById(R.id.iv_next_card));
        assertEquals("泥菩萨过江", text(current(), R.id.tv_mimian));

        // reopened at card 4, its page starts at card 3: going back there brings the page before
        click(mPage.findViewById(R.id.iv_next_card));
        chooseClass("十二生肖", "黄鼠狼给鸡拜年");
        chooseClass("成语", "老鼠过街");
        click(mPage.findViewById(R.id.iv_last_card));
        // Going back from card 4 reaches card 3, the first of its page, and the earlier page is
        // loaded, bringing the adapter back to 5 items.
        waitUntil(() -> mCards.getAdapter().getItemCount() == 5);
        assertEquals("泥菩萨过江", text(current(), R.id.tv_mimian));
        click(mPage.findViewById(R.id.iv_last_card));
        assertEquals("肉包子打狗", text(current(), R.id.tv_mimian));
    }

    @Test
    public void cardViewAsksForThePagesAroundItsRealCards() {
        List<String> asked = new ArrayList<>();
        // A bare CardView with no activity; its listener records each page request as a string,
        // keeping the order and the card number.
        CardView view = new CardView(RuntimeEnvironment.getApplication());
        List<CardBean> list = new ArrayList<>();
        // Two layouts: the normal card and the ad card, which CardUtil counts as an unlock card.
        view.setAdapter(new int[]{R.layout.item_xhy_card, R.layout.item_xhy_card_ad}, list, new OnItemStatusChange() {
            @Override
            protected void onCardItemConvert(ViewHolder holder, CardBean cardBean, int position) {
            }

            @Override
            public void onLoadLastPage(int cardxh) {
                asked.add("last " + cardxh);
            }

            @Override
            public void onLoadNextPage(int cardxh) {
                asked.add("next " + cardxh);
            }
        });
        // Filled after setAdapter, through the same list reference the view was given.
        list.add(card("1"));
        list.add(card("2"));
        // A null cardxh gives an ad-layout card with no number.
        list.add(card(null));
        assertTrue(CardUtil.isUnlockCard(list.get(2).getResLayout()));
        assertFalse(CardUtil.isUnlockCard(list.get(0).getResLayout()));
        view.scrollToPosition(0);
        // Two steps forward from card 1 pass card 2, the last numbered card, so the view asks for
        // the next page from card 3. At the start on card 1 it asked for nothing earlier.
        view.nextPage();
        view.nextPage();
        // the first real card asks for the one before it only above card 1
        list.set(0, card("3"));
        list.set(1, card("4"));
        view.scrollToPosition(0);
        // Exactly two requests, in order: next 3 from the paging, then last 2 once card 3 is
        // first.
        assertEquals("[next 3, last 2]", asked.toString());
    }

    @Test
    public void searchShowsResultsAndRefusesAnEmptyKeyword() {
        SearchActivity search = openSearch();
        // An empty keyword only toasts and uses no free search; after one real search the count
        // shows 2 left.
        click(search.findViewById(R.id.tv_search));
        assertEquals("请输入要搜索的内容", ShadowToast.getTextOfLatestToast());

        List<String> rows = search(search, "打");
        // Every saying containing the keyword is listed; each row's tv_xhy reads the question, a
        // dash and the answer.
        assertEquals(6, rows.size());
        assertTrue(rows.contains("肉包子打狗 — 有去无回"));
        assertEquals("今日剩余免费搜索：2次", text(search.getWindow().getDecorView(), R.id.tv_search_cnt));
    }

    @Test
    public void pastTheDailySearchesTheAdGivesMore() {
        SearchActivity search = openSearch();
        // Three searches use up the day's free count, leaving 0.
        search(search, "狗");
        search(search, "猪");
        search(search, "猴");
        assertEquals("今日剩余免费搜索：0次", text(search.getWindow().getDecorView(), R.id.tv_search_cnt));
        ((EditText) search.findViewById(R.id.et_search)).setText("鼠");
        // With no searches left, the tap shows the no-count panel instead of results.
        click(search.findViewById(R.id.tv_search));
        View noCnt = search.findViewById(R.id.fl_no_search_cnt);
        assertEquals(View.VISIBLE, noCnt.getVisibility());

        // After the ad, the keyword already typed is searched without another tap on search, the
        // panel is gone and the count reads 2.
        click(search.findViewById(R.id.tv_see_ad));
        RecyclerView list = search.findViewById(R.id.recyclerview);
        waitUntil(() -> texts(list).contains("老鼠过街"));
        assertEquals(View.GONE, noCnt.getVisibility());
        assertEquals("今日剩余免费搜索：2次", text(search.getWindow().getDecorView(), R.id.tv_search_cnt));
    }

    private void openCards() {
        mIndex = launch();
        // Picks the cards tab out of all attached fragments; if none is a FragmentXhy, mPage stays
        // null and later lookups fail.
        for (Fragment f : mIndex.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentXhy) mPage = f.getView();
        }
        // the tab loads its cards when shown after its class list has arrived
        waitUntil(() -> !"歇后语".equals(((TextView) mPage.findViewById(R.id.tv_select_mode)).getText().toString()));
        // Showing the tab is what makes it load its cards.
        click(mIndex.findViewById(R.id.tv_menu_xhy));
        mCards = mPage.findViewById(R.id.card_view);
        // current returns null while no card is fully visible, so both checks are needed.
        waitUntil(() -> mCards.getAdapter().getItemCount() > 0 && current() != null);
    }

    private SearchActivity openSearch() {
        openCards();
        click(mPage.findViewById(R.id.iv_search));
        return follow(mIndex, SearchActivity.class);
    }

    /** Searches as the user does and returns the rows shown once the answer is in. */
    private List<String> search(SearchActivity search, String keyword) {
        // The count text changes once the answer is in. Waiting for the keyword in the list as
        // well keeps rows from an earlier search from being read.
        String before = text(search.getWindow().getDecorView(), R.id.tv_search_cnt);
        ((EditText) search.findViewById(R.id.et_search)).setText(keyword);
        click(search.findViewById(R.id.tv_search));
        RecyclerView list = search.findViewById(R.id.recyclerview);
        waitUntil(() -> !before.equals(text(search.getWindow().getDecorView(), R.id.tv_search_cnt))
                && texts(list).contains(keyword));
        List<String> rows = new ArrayList<>();
        // Reads the rows laid out as children of the list, one tv_xhy text each.
        for (int i = 0; i < list.getChildCount(); i++) rows.add(text(list.getChildAt(i), R.id.tv_xhy));
        return rows;
    }

    /** Opens the class float, picks the class and waits for the card it opens at. */
    private void chooseClass(String name, String mimian) {
        click(mPage.findViewById(R.id.fl_select_mode));
        // The class picker lives on IndexActivity's float frame, not under mPage.
        ViewGroup container = mIndex.getmFrameFloat().findViewById(R.id.fl_class_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView tv = (TextView) container.getChildAt(i);
            // Each class chip is a TextView child tapped by its text. An unknown name taps
            // nothing, and the wait below then times out.
            if (name.equals(tv.getText().toString())) click(tv);
        }
        click(mIndex.getmFrameFloat().findViewById(R.id.tv_confirm));
        // current can be null, or an ad card with no tv_mimian, hence the checks before comparing.
        waitUntil(() -> current() != null && current().findViewById(R.id.tv_mimian) != null
                && mimian.equals(text(current(), R.id.tv_mimian)));
    }

    /** The card the user sees. */
    private View current() {
        // Moves the looper clock one second so scrolling and snapping end before the position is
        // read.
        advance(1000);
        LinearLayoutManager lm = (LinearLayoutManager) mCards.getLayoutManager();
        int pos = lm.findFirstCompletelyVisibleItemPosition();
        // findFirstCompletelyVisibleItemPosition gives NO_POSITION, which is negative, when no
        // item is fully visible; that becomes null here.
        return pos < 0 ? null : lm.findViewByPosition(pos);
    }

    private int savedCardXh(String classid) {
        // Reads the card number paging saved for the class; class 10 is the one the tab opens on
        // in these tests.
        return SharedPreferencesUtil.getInstance(mIndex).getCardXh("key_cardxh_xhy_" + classid);
    }

    private static CardInfoBean card(String cardxh) {
        // Built through Gson so cardxh is set the way a JSON answer would set it; the empty object
        // leaves it null for the ad card.
        CardInfoBean bean = new Gson().fromJson(cardxh == null ? "{}" : "{\"cardxh\":\"" + cardxh + "\"}", CardInfoBean.class);
        bean.setResLayout(cardxh == null ? R.layout.item_xhy_card_ad : R.layout.item_xhy_card);
        return bean;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
