/*
 * A single Stack shared by the whole process: addActivity pushes, removeActivity takes one entry
 * out, and currentActivity reads the top.
 */
package com.ds.voicechat.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * The app's open activities, newest on top.
 */
public class AppManager {

    private static final AppManager INSTANCE = new AppManager();
    private final Stack<Activity> activities = new Stack<>();

    public static AppManager getAppManager() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        // Removes only the first matching entry, so an activity added twice stays listed once.
        activities.remove(activity);
    }

    /** The newest activity still open, or null when none is. */
    public Activity currentActivity() {
        return activities.isEmpty() ? null : activities.lastElement();
    }
}
