package com.baidu.mapframework.app.fpstack;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Stack;

import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.mapframework.location.LocationManager;

/**
 * A page: a fragment shown in its task's page container and kept on the task's page stack.
 * Opened through TaskManager.navigateTo; {@link #goBack()} returns to the page below it.
 */
public class BasePage extends Fragment implements Page, Observer {
    /** The history record this page is shown for. */
    HistoryRecord historyRecord;

    private String pageTag;
    private Bundle pageArguments;
    private Bundle backwardArguments;
    private boolean isNavigateBack;
    /** Arguments the page got when it was opened again while already shown (see BaseTask). */
    private Bundle relaunchedArgs;

    /** The content view built by {@link #onCreatePageContent}, kept while the page lives. */
    protected View pageContent;

    public BasePage() {
    }

    /**
     * Builds the view once through {@link #onCreatePageContent} and reuses it afterwards, taken
     * off its old parent first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (pageContent == null) {
            pageContent = onCreatePageContent(inflater, container, savedInstanceState);
        } else if (pageContent.getParent() instanceof ViewGroup) {
            ((ViewGroup) pageContent.getParent()).removeView(pageContent);
        }
        return pageContent;
    }

    /**
     * The page's content view; null for a page without a view.
     */
    protected View onCreatePageContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /**
     * The task this page is shown in: its activity, or the container task when the page is hosted
     * elsewhere (e.g. a component sandbox).
     */
    public BaseTask getTask() {
        Activity activity = getActivity();
        if (activity instanceof BaseTask) {
            return (BaseTask) activity;
        }
        return (BaseTask) TaskManagerFactory.getTaskManager().getContainerActivity();
    }

    @Override
    public Context getContext() {
        Context context = super.getContext();
        return context != null ? context : TaskManagerFactory.getTaskManager().getContext();
    }

    public void goBack() {
        goBack(null);
    }

    /**
     * Leaves this page; the page below gets args as its backward arguments.
     */
    public void goBack(Bundle args) {
        BaseTask task = getTask();
        if (task != null) {
            task.goBack(args);
        }
    }

    /**
     * Leaves this page back to the scene page below it, which shows the scene sceneId with args
     * (args also reach the scene as backward arguments). The pages between are dropped. Without a
     * scene page below, the scene is opened on top.
     */
    public void goBackToScene(String sceneId, Bundle args) {
        Bundle bundle = args == null ? new Bundle() : args;
        bundle.putString(TaskManager.KEY_SCENE_ID, sceneId);
        TaskManager taskManager = TaskManagerFactory.getTaskManager();
        Stack<HistoryRecord> history = taskManager.getHistoryRecords();
        int sceneIndex = -1;
        for (int i = history.size() - 1; i >= 0; i--) {
            HistoryRecord record = history.get(i);
            if (record != historyRecord && TaskManager.SCENE_PAGE_NAME.equals(record.pageName)) {
                sceneIndex = i;
                break;
            }
        }
        if (sceneIndex < 0) {
            taskManager.navigateToScene(getContext(), sceneId, bundle);
            return;
        }
        List<HistoryRecord> between = new ArrayList<HistoryRecord>();
        for (int i = sceneIndex + 1; i < history.size(); i++) {
            if (history.get(i) != historyRecord) {
                between.add(history.get(i));
            }
        }
        for (HistoryRecord record : between) {
            taskManager.removeStackRecord(record);
        }
        goBack(bundle);
    }

    /**
     * Back key: return true when the page handled it.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Called on the page being left through back.
     */
    public void onGoBack() {
    }

    /**
     * Called before the page is shown again after the page above it went back, with that page's
     * backward arguments.
     */
    public void onBackFromOtherPage(Bundle args) {
    }

    /**
     * Called when the page's record is removed from the history.
     */
    public void onRemoveHistoryStack() {
    }

    @Override
    public void onResume() {
        super.onResume();
        changeGPSRequest();
        if (shouldOverrideRequestedOrientation()) {
            Activity activity = getActivity();
            if (activity != null && activity.getRequestedOrientation() != getDefaultRequestedOrientation()) {
                activity.setRequestedOrientation(getDefaultRequestedOrientation());
            }
        }
    }

    /**
     * Pages ask for GPS location by default; see BaseGPSOffPage.
     */
    protected void changeGPSRequest() {
        if (Const.DIFFERENTIATE_GPS_USAGE) {
            LocationManager.getInstance().enableGPS(true);
            BaiduNaviManager.getInstance().notifyMapGPSEnable(true);
        }
    }

    /**
     * Told by the page's controller when its data changed.
     */
    @Override
    public void update(Observable observable, Object data) {
    }

    /**
     * True when the page brings its own transition animations (getCustomAnimations).
     */
    public boolean shouldOverrideCustomAnimations() {
        return false;
    }

    /**
     * Animation resources for enter, exit, pop enter and pop exit; 0 for none.
     */
    public int[] getCustomAnimations() {
        return new int[]{0, 0, 0, 0};
    }

    public boolean shouldOverrideRequestedOrientation() {
        return false;
    }

    public int getDefaultRequestedOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * Tag used in action logs.
     */
    public String getPageLogTag() {
        return getClass().getSimpleName();
    }

    /**
     * True when the page is shown again because the page above it went back.
     */
    public boolean isNavigateBack() {
        return isNavigateBack;
    }

    public void setIsNavigateBack(boolean isNavigateBack) {
        this.isNavigateBack = isNavigateBack;
    }

    /**
     * Arguments of a new launch of this page while it was already shown, or null; the page reads
     * them when it resumes.
     */
    public Bundle getRelaunchedArgs() {
        return relaunchedArgs;
    }

    public void setRelaunchedArgs(Bundle args) {
        this.relaunchedArgs = args;
    }

    public Bundle getBackwardArguments() {
        return backwardArguments;
    }

    /**
     * Arguments handed to the page below when this page goes back.
     */
    public void setBackwardArguments(Bundle args) {
        this.backwardArguments = args;
    }

    @Override
    public Bundle getPageArguments() {
        return pageArguments;
    }

    /**
     * Sets the arguments the page was opened with; pages read them through getPageArguments() or
     * the fragment's getArguments(), so both give the same values.
     */
    public void setPageArguments(Bundle args) {
        this.pageArguments = args;
        // The fragment keeps its own copy, so the caller's bundle is never changed here.
        Bundle fragmentArgs = getArguments();
        if (fragmentArgs != null) {
            // An active fragment cannot take a new bundle: its bundle is refilled instead.
            fragmentArgs.clear();
            if (args != null) {
                fragmentArgs.putAll(args);
            }
        } else if (args != null) {
            try {
                setArguments(new Bundle(args));
            } catch (IllegalStateException e) {
                // Already active without arguments: getPageArguments() still has them.
            }
        }
    }

    @Override
    public String getPageTag() {
        return pageTag;
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }
}
