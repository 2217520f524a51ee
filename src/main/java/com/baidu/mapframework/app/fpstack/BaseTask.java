package com.baidu.mapframework.app.fpstack;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.util.LogUtil2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.WeakHashMap;

/**
 * An activity that hosts a stack of pages (see PageNavigator). It opens the page named by the
 * "target_page_name" extra of its intent, or shows its own content through
 * {@link #onShowDefaultContent(Intent)}. Back goes to the page below, and from the last page
 * finishes the task.
 */
public class BaseTask extends FragmentActivity {
    private static final String TAG = "BaseTask";
    /** Key under which FragmentActivity saves its fragments; pages are rebuilt from the history. */
    private static final String FRAGMENTS_TAG = "android:support:fragments";

    protected PageNavigator mNavigator = new PageNavigator();

    private String lastPageVelocity;
    /** False from onPause to onResume, e.g. while a new intent is handled before the task resumes. */
    private boolean taskResumed;
    /** What each page was handed when shown again as on Back: its own Back hands down only what it sends. */
    private final Map<BasePage, Bundle> handedBack = new WeakHashMap<BasePage, Bundle>();
    /** Set while {@link #goBackRecreating(Bundle)} leaves the top page. */
    private boolean recreateOnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        create(savedInstanceState);
        Intent intent = getIntent();
        if (!openTargetPage(intent)) {
            onShowDefaultContent(intent);
        }
    }

    /**
     * Only the activity's own creation, without the task set-up.
     */
    protected void activityOnCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            savedInstanceState.remove(FRAGMENTS_TAG);
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Creates the activity and makes it the container that pages open in.
     */
    protected void create(Bundle savedInstanceState) {
        activityOnCreate(savedInstanceState);
        mNavigator.setContainerActivity(this);
        TaskManager taskManager = getTaskManager();
        taskManager.attach(this);
        String taskName = getClass().getName();
        if (!taskManager.isRootTask(taskName)) {
            HistoryRecord record = new HistoryRecord(taskName, null);
            record.taskSignature = HistoryRecord.genSignature(this);
            taskManager.getHistoryRecords().push(record);
        }
    }

    /**
     * Shows the task's own content when its intent names no page.
     */
    public void onShowDefaultContent(Intent intent) {
    }

    public TaskManager getTaskManager() {
        return TaskManagerFactory.getTaskManager();
    }

    public Stack<Page> getPageStack() {
        return mNavigator.getPageStack();
    }

    @Override
    protected void onResume() {
        super.onResume();
        taskResumed = true;
        getTaskManager().attach(this);
        changeGPSRequest();
    }

    @Override
    protected void onPause() {
        super.onPause();
        taskResumed = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent != null && intent.getBooleanExtra("com.baidu.map.act.back", false)) {
            handleBack(intent.getBundleExtra(TaskManager.EXTRA_TARGET_PAGE_ARGS));
            return;
        }
        openTargetPage(intent);
    }

    /**
     * A result of a request the task itself started (pages and their helpers start them on the
     * container activity) goes to the page on top; a page's own requests reach it through its
     * fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BasePage top = mNavigator.getTopPage();
        if ((requestCode >> 16) == 0 && top != null) {
            top.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Takes intent as the task's intent, for a new launch handled by the task itself.
     */
    protected void newIntent(Intent intent) {
        setIntent(intent);
    }

    private boolean openTargetPage(Intent intent) {
        if (intent == null) {
            return false;
        }
        String pageName;
        try {
            pageName = intent.getStringExtra(TaskManager.EXTRA_TARGET_PAGE_NAME);
        } catch (Exception e) {
            return false;
        }
        if (TextUtils.isEmpty(pageName)) {
            return false;
        }
        navigateTo(intent.getStringExtra(TaskManager.EXTRA_TARGET_COM_ID), pageName,
                intent.getStringExtra(TaskManager.EXTRA_TARGET_PAGE_TAG),
                intent.getBundleExtra(TaskManager.EXTRA_TARGET_PAGE_ARGS));
        return true;
    }

    /**
     * Tasks ask for GPS location by default; see BaseGPSOffTask.
     */
    protected void changeGPSRequest() {
        if (Const.DIFFERENTIATE_GPS_USAGE) {
            LocationManager.getInstance().enableGPS(true);
            BaiduNaviManager.getInstance().notifyMapGPSEnable(true);
        }
    }

    // ---- pages ----

    public void navigateTo(String pageName, String pageTag, Bundle args) {
        navigateTo(null, pageName, pageTag, args);
    }

    /**
     * Opens pageName in this task. A record of the same page and tag on top of the history is
     * reused, and so is the record of a persistent page (the records above it are dropped);
     * otherwise a new record is pushed.
     */
    public void navigateTo(String comId, String pageName, String pageTag, Bundle args) {
        TaskManager taskManager = getTaskManager();
        String taskName = getClass().getName();
        HistoryRecord wanted = new HistoryRecord(comId, taskName, pageName);
        wanted.pageSignature = pageTag;
        HistoryRecord latest = taskManager.getLatestRecord();
        HistoryRecord record;
        if (latest != null && latest.matches(wanted) && TextUtils.equals(latest.pageSignature, pageTag)) {
            record = latest;
        } else if (PageNavigator.isPersistPageType(pageName) && taskManager.lastIndexOf(wanted) >= 0) {
            taskManager.resetStackStatus(wanted);
            record = taskManager.getLatestRecord();
        } else {
            record = wanted;
            record.taskSignature = HistoryRecord.genSignature(this);
            taskManager.getHistoryRecords().push(record);
        }
        mNavigator.dropPagesNotIn(taskManager.getHistoryRecords());

        BasePage page = mNavigator.findPage(record);
        boolean reload = page != null && page == mNavigator.getTopPage();
        if (page == null) {
            page = mNavigator.obtainPage(comId, pageName);
            if (page == null) {
                taskManager.getHistoryRecords().remove(record);
                return;
            }
            page.historyRecord = record;
            page.setPageTag(pageTag);
        }
        mNavigator.getPageStack().remove(page);
        mNavigator.getPageStack().push(page);
        page.setPageArguments(args);
        page.setIsNavigateBack(false);
        page.setBackwardArguments(null);
        if (reload && !taskResumed && page.isAdded() && !page.isDetached()) {
            // The page is shown already and the task is about to resume (e.g. a new intent): the
            // page takes the new arguments when it resumes.
            page.setRelaunchedArgs(args);
        } else if (reload) {
            mNavigator.reloadTopPage();
        } else {
            mNavigator.showTopPage();
        }
    }

    /**
     * Called by TaskManager when records left the history: drops their pages. When the shown page
     * left, the page of the latest record shows as on Back, unless the caller opens a page at once
     * or another task took over.
     */
    void onRecordsRemoved(List<HistoryRecord> records) {
        if (mNavigator.dropPagesNotIn(getTaskManager().getHistoryRecords())) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    BasePage page = mNavigator.findPage(getTaskManager().getLatestRecord());
                    if (getTaskManager().getContainerActivity() == BaseTask.this
                            && (page == null || !page.isAdded() || page.isDetached())) {
                        showLatestPage(null);
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        BasePage top = mNavigator.getTopPage();
        if (top != null && top.onBackPressed()) {
            return;
        }
        goBack();
    }

    public boolean goBack() {
        return handleBack(null);
    }

    public void goBack(Bundle args) {
        handleBack(args);
    }

    /**
     * Leaves the top page with args; the page below is built again from its onCreate, its fields
     * kept, as a first-commit page reads a return there (e.g. a comment's update on its board).
     */
    public void goBackRecreating(Bundle args) {
        recreateOnBack = true;
        try {
            handleBack(args);
        } finally {
            recreateOnBack = false;
        }
    }

    /**
     * Leaves the top page and shows the one below it with args (or the backward arguments the
     * leaving page set itself, not those it was handed). From the last page of the task the task
     * finishes.
     */
    public boolean handleBack(Bundle args) {
        TaskManager taskManager = getTaskManager();
        Stack<Page> pages = mNavigator.getPageStack();
        BasePage leaving = mNavigator.getTopPage();
        Bundle backArgs = args;
        if (leaving != null) {
            if (backArgs == null && leaving.getBackwardArguments() != handedBack.get(leaving)) {
                backArgs = leaving.getBackwardArguments();
            }
            leaving.onGoBack();
            pages.pop();
            if (leaving.historyRecord != null) {
                taskManager.getHistoryRecords().remove(leaving.historyRecord);
            }
            leaving.onRemoveHistoryStack();
        }

        if (!showLatestPage(backArgs)) {
            mNavigator.showTopPage();
            finishTask();
        }
        return true;
    }

    /**
     * Shows the page of the latest record with args, as on Back, when that record belongs to this
     * task.
     */
    private boolean showLatestPage(Bundle backArgs) {
        Stack<Page> pages = mNavigator.getPageStack();
        HistoryRecord latest = getTaskManager().getLatestRecord();
        String taskName = getClass().getName();
        if (latest != null && taskName.equals(latest.taskName) && latest.pageName != null) {
            BasePage page = mNavigator.findPage(latest);
            if (page == null) {
                page = mNavigator.obtainPage(latest.comId, latest.pageName);
                if (page != null) {
                    page.historyRecord = latest;
                    page.setPageTag(latest.pageSignature);
                }
            }
            if (page != null) {
                pages.remove(page);
                pages.push(page);
                page.setIsNavigateBack(true);
                page.setBackwardArguments(backArgs);
                handedBack.put(page, backArgs);
                page.onBackFromOtherPage(backArgs);
                if (recreateOnBack) {
                    mNavigator.removeDetachedPage(page);
                }
                mNavigator.showTopPage();
                return true;
            }
        }
        return false;
    }

    /**
     * Finishes the task and drops its records from the history.
     */
    protected void finishTask() {
        dropOwnRecords();
        finish();
    }

    /**
     * A finishing task leaves the history at once: the task below it resumes before this one is
     * destroyed, and must not find this task's record on top.
     */
    @Override
    public void finish() {
        dropOwnRecords();
        super.finish();
    }

    /**
     * Removes the records of this (non-root) task from the history.
     */
    private void dropOwnRecords() {
        TaskManager taskManager = getTaskManager();
        String taskName = getClass().getName();
        if (taskManager.isRootTask(taskName)) {
            return;
        }
        List<HistoryRecord> own = new ArrayList<HistoryRecord>();
        for (HistoryRecord r : taskManager.getHistoryRecords()) {
            if (taskName.equals(r.taskName)) {
                own.add(r);
            }
        }
        taskManager.getHistoryRecords().removeAll(own);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            dropOwnRecords();
        }
        getTaskManager().detach(this);
    }

    /**
     * Receives the time the last page switch took, shown by the debug view.
     */
    public void updatePageVelocity(String velocity) {
        lastPageVelocity = velocity;
        LogUtil2.debug(TAG, velocity);
    }
}
