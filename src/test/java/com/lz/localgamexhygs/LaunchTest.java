/*
 * Launches the app and follows its whole start. The index activity starts a splash that must be
 * finishing after one second of clock time. By then a guest user id is stored in shared
 * preferences, and the server accepts that stored account. The home fragment then fills with the
 * first word card from the data file.
 */
package com.lz.localgamexhygs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lz.localgamexhygs.activity.IndexActivity;
import com.lz.localgamexhygs.activity.SplashActivity;
import com.lz.localgamexhygs.fragment.FragmentIndex;
import com.lz.localgamexhygs.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.Test;

/** The app's start: splash, guest account, start config and the home tab. */
public class LaunchTest extends AppTestBase {

    @Test
    public void launchShowsSplashThenHomeWithServerData() throws Exception {
        IndexActivity index = launch();
        SplashActivity splash = follow(index, SplashActivity.class);
        // One second is the whole allowance for the splash; a longer splash delay would fail the
        // next check.
        advance(1000);
        assertTrue(splash.isFinishing());

        // The guest id is read from the same shared preferences that `post` later sends as the
        // current user.
        String userid = SharedPreferencesUtil.getInstance(index).getUserid();
        assertFalse(userid.isEmpty());
        // the stored guest id and token are an account the server knows
        assertTrue(post(index, "/webservice/account/UserInfo.ashx", "action=getUserInfo").contains("\"status\":0"));
        // Fragment 0 must be the home tab. Its view is taken once here and polled below until the
        // data file's card text arrives.
        assertTrue(index.getSupportFragmentManager().getFragments().get(0) instanceof FragmentIndex);
        View home = index.getSupportFragmentManager().getFragments().get(0).getView();
        waitUntil(() -> texts(home).contains("十五个吊桶打水")); // a new user's first word card, from the data file
        // Printing the decor view's texts asserts nothing; it only puts the whole home screen in
        // the log.
        System.out.println("== The home screen holds:\n" + texts(index.getWindow().getDecorView()));
    }
}
