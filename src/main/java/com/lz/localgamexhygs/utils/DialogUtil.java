/*
 * Lazily created singleton that builds and shows AlertDialogs. showZhuxiaoDialog reports the
 * pressed button through IOnBtnClick.
 */
package com.lz.localgamexhygs.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lz.localgamexhygs.interfac.IOnBtnClick;

/**
 * 弹窗工具
 */
public class DialogUtil {

    private static DialogUtil sInstance;

    public static synchronized DialogUtil getInstance() {
        if (sInstance == null) {
            sInstance = new DialogUtil();
        }
        return sInstance;
    }

    /**
     * 注销提示弹窗: 确认按钮回调 onClick(0), 取消按钮 onClick(1); showCancel 为 false 时只有确认按钮
     */
    public void showZhuxiaoDialog(Context context, String title, String content, String confirmText, String cancelText,
                                  boolean showCancel, final IOnBtnClick iOnBtnClick) {
        // The dialog is not cancelable, so back presses and taps outside cannot close it. Every
        // close goes through a button, and each button reports to iOnBtnClick. cancelText is
        // unused when showCancel is false.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(false)
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        iOnBtnClick.onClick(0);
                    }
                });
        if (showCancel) {
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    iOnBtnClick.onClick(1);
                }
            });
        }
        // show() creates and displays the dialog in one call. Nothing is returned, so callers have
        // no handle to dismiss it themselves.
        builder.show();
    }
}
