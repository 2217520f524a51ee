package com.baidu.mapframework.app.fpstack;

import android.text.TextUtils;

/**
 * One entry of the navigation history: the task (activity class name) and the page (fragment
 * class name) shown in it. A record with no page name stands for a task that shows no pages.
 */
public class HistoryRecord {
    public String comId;
    public String taskName;
    public String pageName;
    /**
     * The page tag the page was opened with; null for an untagged page.
     */
    public String pageSignature;
    /**
     * Identifies the task instance, see {@link #genSignature(Object)}.
     */
    public String taskSignature;

    public HistoryRecord(String taskName, String pageName) {
        this.taskName = taskName;
        this.pageName = pageName;
    }

    public HistoryRecord(String comId, String taskName, String pageName) {
        this(taskName, pageName);
        this.comId = comId;
    }

    public HistoryRecord(String taskName, String pageName, String pageSignature, String taskSignature) {
        this(taskName, pageName);
        this.pageSignature = pageSignature;
        this.taskSignature = taskSignature;
    }

    /**
     * Signature of a task instance: its class name and identity hash, e.g.
     * "com.baidu.baidumaps.MapsActivity@1b6d3586". A null task gives null.
     */
    public static String genSignature(Object task) {
        if (task == null) {
            return null;
        }
        return task.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(task));
    }

    /**
     * True when other names the same task and page. A signature on other must match too; a record
     * built without one matches any tag.
     */
    public boolean matches(HistoryRecord other) {
        if (other == null) {
            return false;
        }
        if (!TextUtils.equals(taskName, other.taskName) || !TextUtils.equals(pageName, other.pageName)) {
            return false;
        }
        return other.pageSignature == null || TextUtils.equals(pageSignature, other.pageSignature);
    }

    @Override
    public String toString() {
        return "HistoryRecord{" + taskName + ", " + pageName
                + (pageSignature != null ? ", tag=" + pageSignature : "") + "}";
    }
}
