/*
 * Stores the Application passed to init in a static field and does nothing else.
 */
package com.lz.localgamexhygs.utils.FileDownLoad;

import android.app.Application;

/**
 * 文件下载工具, 持有Application
 */
public class FileDownLoadUtil {

    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }
}
