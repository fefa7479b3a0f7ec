/*
 * Checks the `IndexActivity` tab host and its start-up. The tab buttons and home links switch
 * among four fragments, and a recreated activity ends with only the home tab showing. The version
 * check runs once per launch. A stored guest account is reused, or, when its token is rejected,
 * the login float appears. `shown` takes the first fragment that is not hidden, and
 * `assertShowing` demands that exactly the fragments of one class are visible. `resetSingletons`
 * between two launches makes the second launch read stored preferences rather than live objects.
 */
package com.lz.localgamexhygs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.lz.localgamexhygs.activity.IndexActivity;
import com.lz.localgamexhygs.fragment.FragmentDiangu;
import com.lz.localgamexhygs.fragment.FragmentIndex;
import com.lz.localgamexhygs.fragment.FragmentMine;
import com.lz.localgamexhygs.fragment.FragmentXhy;
import com.lz.localgamexhygs.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The start: tabs, version check and the stored guest account. */
public class StartTest extends AppTestBase {

    @Test
    public void tabBarAndHomeLinksSwitchTabs() {
        IndexActivity index = launch();
        click(index.findViewById(R.id.tv_menu_xhy));
        assertShowing(index, FragmentXhy.class);
        click(index.findViewById(R.id.tv_menu_diangu));
        assertShowing(index, FragmentDiangu.class);
        View stories = shown(index).getView();
        // The stories tab fills its list asynchronously, so the wait confirms it loaded and not
        // just that it was shown.
        waitUntil(() -> texts(stories).contains("十五个吊桶打水"));
        click(index.findViewById(R.id.tv_menu_index));
        assertShowing(index, FragmentIndex.class);

        // 首页"更多"打开典故, 头像打开我的
        View home = shown(index).getView();
        click(home.findViewById(R.id.ll_more_xhy_story));
        assertShowing(index, FragmentDiangu.class);
        click(index.findViewById(R.id.tv_menu_index));
        click(home.findViewById(R.id.fl_head));
        assertShowing(index, FragmentMine.class);
        // Four fragments after many switches means each tab's fragment is added once and then only
        // hidden or shown.
        assertEquals(4, index.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void rebuiltPageShowsOneTab() {
        // The activity is built directly so the test keeps the controller for `recreate`. That is
        // why it must pause, stop and destroy it in `finally`.
        ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class).setup();
        try {
            waitUntil(() -> shown(controller.get()) != null);
            click(controller.get().findViewById(R.id.tv_menu_mine));
            controller.recreate();
            IndexActivity index = controller.get();
            // After recreation the restored mine fragment comes back hidden, home shows, and no
            // duplicate fragments are added.
            waitUntil(() -> index.getSupportFragmentManager().findFragmentByTag("menu" + IndexActivity.MENU_MINE).isHidden());
            assertShowing(index, FragmentIndex.class);
            assertEquals(4, index.getSupportFragmentManager().getFragments().size());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void newerVersionIsToldOncePerLaunch() throws Exception {
        IndexActivity first = launch();
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(first);
        // When the server reports 1.0.0, it is stored as the new version but no toast appears.
        waitUntil(() -> "1.0.0".equals(sp.getNewVersion()));
        assertFalse(ShadowToast.showedToast("发现新版本 1.0.0"));

        resetSingletons();
        server.setNewVersion("9.9.9");
        IndexActivity index = launch();
        waitUntil(() -> ShadowToast.showedToast("发现新版本 9.9.9"));

        // 同一次启动里切换tab不再检查
        server.setNewVersion("9.9.10");
        click(index.findViewById(R.id.tv_menu_mine));
        View mine = shown(index).getView();
        waitUntil(() -> texts(mine).contains("立即登录"));
        click(index.findViewById(R.id.tv_menu_xhy));
        advance(1000);
        assertEquals("9.9.9", SharedPreferencesUtil.getInstance(index).getNewVersion());
        assertFalse(ShadowToast.showedToast("发现新版本 9.9.10"));
    }

    @Test
    public void laterStartReusesStoredGuestAccount() throws Exception {
        IndexActivity first = launch();
        String userid = SharedPreferencesUtil.getInstance(first).getUserid();
        String token = SharedPreferencesUtil.getInstance(first).getToken();

        resetSingletons();
        IndexActivity index = launch();
        View home = shown(index).getView();
        TextView story = home.findViewById(R.id.tv_index_xhy);
        // Waiting for the daily story means the start-up calls have finished before the id and
        // token are compared.
        waitUntil(() -> story.getText().length() > 0);
        assertEquals(userid, SharedPreferencesUtil.getInstance(index).getUserid());
        assertEquals(token, SharedPreferencesUtil.getInstance(index).getToken());
        assertEquals(View.GONE, index.getmFrameFloat().getVisibility());
    }

    @Test
    public void unknownTokenGetsTheLoginFloat() throws Exception {
        IndexActivity first = launch();
        String userid = SharedPreferencesUtil.getInstance(first).getUserid();
        // A token the server does not know is stored before the relaunch.
        SharedPreferencesUtil.getInstance(first).setToken("wrong");

        resetSingletons();
        IndexActivity index = launch();
        // The float must hold exactly one child, the login view, and the guest id must be kept, so
        // no new account is made.
        waitUntil(() -> index.getmFrameFloat().getVisibility() == View.VISIBLE);
        assertNotNull(index.getmFrameFloat().findViewById(R.id.tv_login));
        assertEquals(1, index.getmFrameFloat().getChildCount());
        assertEquals(userid, SharedPreferencesUtil.getInstance(index).getUserid());
    }

    private static Fragment shown(IndexActivity index) {
        // Returns null when no fragment is added yet or all are hidden, which the wait in
        // `rebuiltPageShowsOneTab` relies on.
        for (Fragment f : index.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) return f;
        }
        return null;
    }

    private static void assertShowing(IndexActivity index, Class<?> cls) {
        for (Fragment f : index.getSupportFragmentManager().getFragments()) {
            // For every fragment, its hidden state must be the opposite of matching `cls`. The
            // class name is used as the message.
            assertEquals(f.getClass().getSimpleName(), !cls.isInstance(f), f.isHidden());
        }
        assertTrue(cls.isInstance(shown(index)));
        assertEquals(View.VISIBLE, shown(index).getView().getVisibility());
    }
}
