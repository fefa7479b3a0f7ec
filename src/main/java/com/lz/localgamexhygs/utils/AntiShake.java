/*
 * Per-instance click throttle keyed by a view or by one shared default key. check returns true for
 * a click within 500 ms of the last accepted click on the same key.
 */
package com.lz.localgamexhygs.utils;

import android.os.SystemClock;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * 防抖: 同一控件两次点击间隔太短时 check 返回 true
 */
public class AntiShake {

    private static final long CLICK_DELAY_TIME = 500;
    private static final Object TAG_DEFAULT = new Object();

    private Map<Object, Long> mMapLastClickTime = new HashMap<>();

    public boolean check(View v) {
        // The cast selects the private Object overload; without it this method would call itself.
        return check((Object) v);
    }

    public boolean check() {
        return check(TAG_DEFAULT);
    }

    private boolean check(Object tag) {
        long now = SystemClock.uptimeMillis();
        Long last = mMapLastClickTime.get(tag);
        // A rejected click does not refresh the timestamp. After a click accepted at 1000 ms and
        // one rejected at 1300 ms, a click at 1550 ms is 550 ms after 1000 and is accepted.
        if (last != null && now - last < CLICK_DELAY_TIME) {
            return true;
        }
        mMapLastClickTime.put(tag, now);
        return false;
    }
}
