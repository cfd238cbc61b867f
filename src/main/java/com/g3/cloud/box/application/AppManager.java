/*
 * Keeps a static stack of live activities so all of them can be finished at once. Every method is
 * synchronized on the single, lazily created instance.
 */
package com.g3.cloud.box.application;

import android.app.Activity;

import java.util.Stack;

/**
 * 应用的Activity栈管理
 */
public class AppManager {
    private static Stack<Activity> activityStack = new Stack<Activity>();
    private static AppManager instance;

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加Activity到栈
     */
    public synchronized void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 从栈中移除Activity（不结束它）
     */
    public synchronized void removeActivity(Activity activity) {
        // Removes the first matching entry; an activity not in the stack is ignored.
        activityStack.remove(activity);
    }

    /**
     * 结束栈中所有Activity
     */
    public synchronized void finishAllActivity() {
        for (Activity activity : activityStack) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // finish only asks each activity to close. When its onDestroy later calls removeActivity,
        // the stack is already empty and nothing happens.
        activityStack.clear();
    }
}
