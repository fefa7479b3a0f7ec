/*
 * Shows short toasts. The one-argument form uses the Application kept by init, so it works where
 * no activity is at hand, such as LockUtil's ad-failure callback.
 */
package com.lz.localgamexhygs.utils;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

/**
 * 吐司工具, 需先 init
 */
public class ToastUtils {

    private static Context sContext;

    public static void init(Application application) {
        sContext = application;
    }

    public static void showShortToast(String msg) {
        showShortToast(sContext, msg);
    }

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
