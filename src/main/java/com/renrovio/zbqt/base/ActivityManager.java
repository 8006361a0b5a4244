/*
 * Process-wide registry of live activities behind a lazily created singleton. Activities are
 * pushed when created and popped when destroyed, and the finish methods work on a snapshot so the
 * stack itself can change while they iterate.
 */
package com.renrovio.zbqt.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * activity管理：保存当前存活的activity
 */
public class ActivityManager {
    private static ActivityManager instance;
    private Stack<Activity> activityStack = new Stack<>();

    private ActivityManager() {
    }

    /**
     * Synchronized so concurrent first calls create a single instance.
     */
    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    /**
     * activity创建时入栈
     */
    public void pushActivity(Activity activity) {
        // Duplicates are allowed; an activity pushed twice needs two pops, since remove drops one
        // occurrence.
        activityStack.add(activity);
    }

    /**
     * activity销毁时出栈
     */
    public void popActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
        }
    }

    /**
     * 关闭所有activity
     */
    public void finishAllActivity() {
        List<Activity> list = new ArrayList<>(activityStack);
        // Cleared before finishing, so later popActivity calls find nothing to remove.
        activityStack.clear();
        for (Activity activity : list) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 关闭除了指定类型以外的所有activity
     *
     * @param cls 保留的activity类型
     */
    public void finishAllActivityExceptOne(Class<?> cls) {
        List<Activity> list = new ArrayList<>(activityStack);
        for (Activity activity : list) {
            // Exact class comparison: every instance of cls is kept, while subclasses of cls are
            // finished.
            if (!activity.getClass().equals(cls)) {
                activityStack.remove(activity);
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }
}
