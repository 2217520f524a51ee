package com.baidu.mapframework.app.fpstack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mapframework.app.AppLifecycleManager;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.LogUtil2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Stack;

/**
 * Keeps the navigation history of the whole app (a stack of HistoryRecord, the root record at the
 * bottom) and opens pages: in the task that is in front when the page belongs to it, otherwise by
 * starting the page's task with the page as its target.
 */
public class TaskManager {
    private static final String TAG = "TaskManager";

    /** Intent extras a task reads to open a page when it starts or receives a new intent. */
    public static final String EXTRA_TARGET_PAGE_NAME = "target_page_name";
    public static final String EXTRA_TARGET_PAGE_TAG = "target_page_tag";
    public static final String EXTRA_TARGET_PAGE_ARGS = "target_page_args";
    public static final String EXTRA_TARGET_COM_ID = "target_com_id";

    /** The page that hosts scenes, and the argument that names the scene it shows. */
    public static final String SCENE_PAGE_NAME = "com.baidu.mapframework.scenefw.ScenePage";
    public static final String KEY_SCENE_ID = "scene_id";

    private final Stack<HistoryRecord> historyRecords = new Stack<HistoryRecord>();
    private final LinkedHashSet<String> rootTasks = new LinkedHashSet<String>();
    private WeakReference<BaseTask> containerTask = new WeakReference<BaseTask>(null);

    TaskManager() {
    }

    // ---- tasks ----

    /**
     * Registers a task that may sit at the bottom of the history. The first one registered is the
     * task a page without {@link RegisterPage} opens in.
     */
    public void registerRootTask(String taskName) {
        if (!TextUtils.isEmpty(taskName)) {
            rootTasks.add(taskName);
        }
        AppLifecycleManager.getInstance().attach(AppContextHolder.getApplication());
    }

    public boolean isRootTask(String taskName) {
        return rootTasks.contains(taskName);
    }

    /**
     * Makes task the container that pages open in.
     */
    public void attach(BaseTask task) {
        containerTask = new WeakReference<BaseTask>(task);
    }

    void detach(BaseTask task) {
        if (containerTask.get() == task) {
            containerTask = new WeakReference<BaseTask>(null);
        }
    }

    /**
     * The task pages open in, or null when none is attached or it is finishing.
     */
    public Activity getContainerActivity() {
        BaseTask task = containerTask.get();
        if (task == null || task.isFinishing()) {
            return null;
        }
        return task;
    }

    /**
     * The container task, or the application context when no task is in front.
     */
    public Context getContext() {
        Activity activity = getContainerActivity();
        if (activity != null) {
            return activity;
        }
        return AppContextHolder.getContext();
    }

    // ---- history ----

    public Stack<HistoryRecord> getHistoryRecords() {
        return historyRecords;
    }

    public HistoryRecord getLatestRecord() {
        return historyRecords.isEmpty() ? null : historyRecords.peek();
    }

    public HistoryRecord getRootRecord() {
        return historyRecords.isEmpty() ? null : historyRecords.firstElement();
    }

    /**
     * Puts record at the bottom of the history, in place of the current root when that is the same
     * page of the same task.
     */
    public void setRootRecord(HistoryRecord record) {
        if (record == null) {
            return;
        }
        if (!historyRecords.isEmpty() && historyRecords.firstElement().matches(record)) {
            historyRecords.set(0, record);
        } else {
            historyRecords.insertElementAt(record, 0);
        }
    }

    /**
     * Clears the history and makes record its only entry.
     */
    public void resetRootRecord(HistoryRecord record) {
        removeRecords(new ArrayList<HistoryRecord>(historyRecords));
        if (record != null) {
            historyRecords.push(record);
        }
    }

    /**
     * Removes every record above the root.
     */
    public void resetToRootRecord() {
        if (historyRecords.size() > 1) {
            removeRecords(new ArrayList<HistoryRecord>(historyRecords.subList(1, historyRecords.size())));
        }
    }

    /**
     * Keeps the latest record that matches record and the records below it; removes those above.
     * Nothing changes when no record matches.
     */
    public void resetStackStatus(HistoryRecord record) {
        int index = lastIndexOf(record);
        if (index >= 0 && index < historyRecords.size() - 1) {
            removeRecords(new ArrayList<HistoryRecord>(historyRecords.subList(index + 1, historyRecords.size())));
        }
    }

    /**
     * Removes the latest record that matches record together with the records above it, so the
     * page can be opened again on top.
     */
    public void clearTop(HistoryRecord record) {
        int index = lastIndexOf(record);
        if (index >= 0) {
            removeRecords(new ArrayList<HistoryRecord>(historyRecords.subList(index, historyRecords.size())));
        }
    }

    /**
     * Removes record (the same object, or else the latest record that matches it).
     */
    public void removeStackRecord(HistoryRecord record) {
        if (record == null) {
            return;
        }
        HistoryRecord found = null;
        for (int i = historyRecords.size() - 1; i >= 0; i--) {
            if (historyRecords.get(i) == record) {
                found = record;
                break;
            }
        }
        if (found == null) {
            int index = lastIndexOf(record);
            if (index >= 0) {
                found = historyRecords.get(index);
            }
        }
        if (found != null) {
            List<HistoryRecord> list = new ArrayList<HistoryRecord>();
            list.add(found);
            removeRecords(list);
        }
    }

    /**
     * Drops the latest record, e.g. before opening the same page again.
     */
    public void onGoBack() {
        if (!historyRecords.isEmpty()) {
            List<HistoryRecord> list = new ArrayList<HistoryRecord>();
            list.add(historyRecords.peek());
            removeRecords(list);
        }
    }

    /**
     * Removes every record but the root record of a root task (the map page stays under the
     * pages opened from outside).
     */
    public void clear() {
        List<HistoryRecord> records = new ArrayList<HistoryRecord>(historyRecords);
        if (!records.isEmpty() && isRootTask(records.get(0).taskName)) {
            records.remove(0);
        }
        removeRecords(records);
    }

    /**
     * Forgets the history and the container, at exit.
     */
    public void destroy() {
        removeRecords(new ArrayList<HistoryRecord>(historyRecords));
        containerTask = new WeakReference<BaseTask>(null);
    }

    public String dump() {
        StringBuilder sb = new StringBuilder();
        for (int i = historyRecords.size() - 1; i >= 0; i--) {
            HistoryRecord r = historyRecords.get(i);
            sb.append(r.taskName).append('/').append(r.pageName);
            if (r.pageSignature != null) {
                sb.append('#').append(r.pageSignature);
            }
            sb.append('\n');
        }
        return sb.toString();
    }

    int lastIndexOf(HistoryRecord record) {
        if (record == null) {
            return -1;
        }
        for (int i = historyRecords.size() - 1; i >= 0; i--) {
            if (historyRecords.get(i).matches(record)) {
                return i;
            }
        }
        return -1;
    }

    private void removeRecords(List<HistoryRecord> records) {
        historyRecords.removeAll(records);
        BaseTask task = containerTask.get();
        if (task != null) {
            task.onRecordsRemoved(records);
        }
    }

    // ---- navigation ----

    public void preLoadPage(String pageName, Bundle args) {
        PageNavigator.preLoad(pageName, args);
    }

    public void navigateTo(Context context, String pageName) {
        navigateTo(context, null, pageName, null, null);
    }

    public void navigateTo(Context context, String pageName, Bundle args) {
        navigateTo(context, null, pageName, null, args);
    }

    public void navigateTo(Context context, String pageName, String pageTag, Bundle args) {
        navigateTo(context, null, pageName, pageTag, args);
    }

    /**
     * Opens pageName (a page of component comId when that is not null) with args. A page with the
     * same tag already on top is shown again with the new args.
     */
    public void navigateTo(Context context, String comId, String pageName, String pageTag, Bundle args) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        String taskName = getTaskName(pageName);
        BaseTask task = containerTask.get();
        if (task != null && !task.isFinishing() && task.getClass().getName().equals(taskName)) {
            task.navigateTo(comId, pageName, pageTag, args);
            return;
        }
        if (taskName == null) {
            LogUtil2.e(TAG, "no task for page " + pageName);
            return;
        }
        if (context == null) {
            context = getContext();
        }
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, taskName);
        intent.putExtra(EXTRA_TARGET_PAGE_NAME, pageName);
        intent.putExtra(EXTRA_TARGET_PAGE_TAG, pageTag);
        intent.putExtra(EXTRA_TARGET_PAGE_ARGS, args);
        intent.putExtra(EXTRA_TARGET_COM_ID, comId);
        if (isRootTask(taskName)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }
        navigateToTask(context, intent);
    }

    /**
     * Starts the activity of intent; from a context that is not an activity it starts in a new
     * task.
     */
    public void navigateToTask(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (context == null) {
            context = getContext();
        }
        if (context == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil2.e(TAG, "navigateToTask failed", e);
        }
    }

    /**
     * Opens the scene registered under sceneId, on the scene page.
     */
    public void navigateToScene(Context context, String sceneId, Bundle args) {
        Bundle bundle = args == null ? new Bundle() : args;
        bundle.putString(KEY_SCENE_ID, sceneId);
        navigateTo(context, SCENE_PAGE_NAME, bundle);
    }

    /**
     * The task named by the page's {@link RegisterPage}, else the first root task.
     */
    String getTaskName(String pageName) {
        try {
            Class<?> cls = Class.forName(pageName);
            RegisterPage registerPage = cls.getAnnotation(RegisterPage.class);
            if (registerPage != null && !TextUtils.isEmpty(registerPage.taskName())) {
                return registerPage.taskName();
            }
        } catch (ClassNotFoundException e) {
            LogUtil2.e(TAG, "page class not found: " + pageName);
        }
        BaseTask task = containerTask.get();
        if (rootTasks.isEmpty()) {
            return task != null ? task.getClass().getName() : null;
        }
        return rootTasks.iterator().next();
    }
}
