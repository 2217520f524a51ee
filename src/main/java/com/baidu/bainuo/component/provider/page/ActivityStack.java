/*
 * Keeps two parallel stacks, one of weak references to activities and one of their page ids, which
 * are pushed, popped and cleared together so each position in one matches the same position in the
 * other. pushPage records a component page, pushRootPage records a host activity under a null id,
 * and popToPage finishes activities down to a named page; each returns 0 on success or a negative
 * status.
 */
package com.baidu.bainuo.component.provider.page;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.bainuo.component.ComponentBootstrap;
import com.baidu.bainuo.component.util.ActivityUtils;

import java.lang.ref.WeakReference;
import java.util.Stack;

/**
 * Activity 堆栈，以便管理每个组件 Activity 的跳转.
 */
public class ActivityStack {
    private static final String TAG = ActivityStack.class.getSimpleName();
    /**
     * Weak references let a finished activity be collected while still listed; a collected entry's
     * get() then returns null.
     */
    private static Stack activityStack = new Stack();

    private static Stack pageIdStack = new Stack();

    /**
     * 对Activity 进行上栈操作
     */
    public static int pushPage(String pageId, Activity activity) {
        int ret = 0;
        if (!TextUtils.isEmpty(pageId) && !containsPage(pageId)) {
            // 设置同一个界面 不同的pageId
            if (!activityStack.empty() &&
                    ((WeakReference) activityStack.peek()).get() == activity) {
                // Example: the top entry is (act1, "p0"); pushPage("p1", act1) replaces "p0" with
                // "p1" and returns -6 without growing either stack.
                pageIdStack.setElementAt(pageId, pageIdStack.size() - 1);
                ret = -6;
            } else {
                pushEntry(pageId, activity);
                ret = 0;
            }
        } else {
            // -5 covers both an empty id and an id already anywhere in the stack, which keeps ids
            // unique.
            ret = -5;
        }
        return ret;
    }

    /**
     * 对Activity 进行上栈操作
     */
    public static int pushRootPage(Activity activity, String pageId) {
        int ret = 0;
        if (!TextUtils.isEmpty(pageId) && ComponentBootstrap.isComponentEnabled(pageId)) {
            // -3 means the stacks are empty, so a root entry is only recorded on top of an
            // existing entry.
            if (pageIdStack.empty()) {
                ret = -3;
            } else if (!activityStack.empty() &&
                    ((WeakReference) activityStack.peek()).get() == activity) {
                ret = -4;
            } else {
                pushEntry(null, activity);
                ret = 0;
            }
        } else {
            // 将Activity栈清空
            clearStack();
            // A disabled or empty page id drops every recorded entry before returning -2.
            ret = -2;
        }

        return ret;
    }

    /**
     * 清空Activity栈
     */
    public static void clearStack() {
        if (!activityStack.empty()) {
            activityStack.clear();
            pageIdStack.clear();
        }
    }

    /**
     * 如果当前的activity是栈顶的activity就执行出栈操作
     */
    public static void popIfTop(Activity activity) {
        if (activityStack.size() > 0 &&
                ((WeakReference) activityStack.peek()).get() == activity) {
            activityStack.pop();
            pageIdStack.pop();
        }
    }

    private static void pushEntry(String pageId, Activity activity) {
        activityStack.push(new WeakReference(activity));
        pageIdStack.push(pageId);
    }

    /**
     * 返回到指定的页面
     *
     * @param pageId 组件名
     * @return 出栈的结果
     */
    public static int popToPage(String pageId) {
        if (pageId != null) {
            // Example: bottom to top (A,"p1"), (B,"p2"), (C,"p3"); popToPage("p1") pops and
            // finishes C, then B, then finds "p1" on top and returns 0 with A left. A null id or
            // one not in the stack returns -10 with nothing popped.
            while (containsPage(pageId)) {
                if (pageId.equals(pageIdStack.peek())) {
                    // 匹配到第一个就返回
                    return 0;
                }
                pageIdStack.pop();
                // A collected or already finished activity is popped without calling finish.
                Activity activity = (Activity) ((WeakReference) activityStack.pop()).get();
                if (ActivityUtils.isActivityAlive(activity)) {
                    activity.finish();
                }
            }
        }
        return -10;
    }

    /**
     * 当前Activity是否为栈顶元素
     *
     * @param activity Activity
     * @return boolean
     */
    public static boolean isTop(Activity activity) {
        return !activityStack.empty() &&
                activity == (Activity) ((WeakReference) activityStack.peek()).get();
    }

    private static boolean containsPage(String pageId) {
        // Stack.search returns the 1-based distance from the top or -1 and compares with equals,
        // so the null ids of root entries never match.
        return !pageIdStack.empty() && pageIdStack.search(pageId) >= 0;
    }
}
