/*
 * 替身：代替应用商店的支付 SDK（此处无法获得）。
 * 默认总是回答“未支付”；只有测试自己调用 setPaidForTest(true) 后才回答“已支付”。
 */
package billing;

import android.app.Activity;

public class BillingStandIn {

    private static boolean sPaidForTest = false;

    public interface Callback {
        void onResult(boolean paid);
    }

    /**
     * 仅供测试调用
     */
    public static void setPaidForTest(boolean paid) {
        sPaidForTest = paid;
    }

    /**
     * 发起支付，结果在主线程回调
     */
    public static void pay(Activity activity, String product, final Callback callback) {
        final boolean paid = sPaidForTest;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onResult(paid);
            }
        });
    }
}
