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
    public void launchShowsSplashThenHomeWithServerData() {
        IndexActivity index = launch();
        SplashActivity splash = follow(index, SplashActivity.class);
        advance(1000);
        assertTrue(splash.isFinishing());

        String userid = SharedPreferencesUtil.getInstance(index).getUserid();
        assertFalse(userid.isEmpty());
        assertTrue(index.getSupportFragmentManager().getFragments().get(0) instanceof FragmentIndex);
        View home = index.getSupportFragmentManager().getFragments().get(0).getView();
        waitUntil(() -> texts(home).contains("打卡"));
        System.out.println("== The home screen holds:\n" + texts(index.getWindow().getDecorView()));
    }
}
