/*
 * Runs background work on one shared pool of four threads; further tasks wait in its queue in
 * submission order.
 */
package com.lz.localgamexhygs.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池
 */
public class ThreadPoolUtils {

    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(4);

    public static void execute(Runnable runnable) {
        sExecutor.execute(runnable);
    }
}
