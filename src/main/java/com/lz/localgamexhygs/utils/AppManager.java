/*
 * Lazily created singleton that keeps activities in a Stack. Callers add and remove them, and
 * getActivity searches from the newest entry backwards.
 */
package com.lz.localgamexhygs.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * 活动页面管理
 */
public class AppManager {

    private static AppManager sInstance;
    private Stack<Activity> mActivityStack = new Stack<>();

    public static synchronized AppManager getInstance() {
        if (sInstance == null) {
            sInstance = new AppManager();
        }
        return sInstance;
    }

    public void addActivity(Activity activity) {
        mActivityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        // Removes the first equal entry; an activity that was never added is ignored.
        mActivityStack.remove(activity);
    }

    /**
     * 最近打开的该类页面, 没有时返回null
     */
    public Activity getActivity(Class<?> cls) {
        for (int i = mActivityStack.size() - 1; i >= 0; i--) {
            Activity activity = mActivityStack.get(i);
            // The class must match exactly, so an instance of a subclass of cls is not returned.
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }
}
