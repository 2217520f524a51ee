package com.baidu.baidunavis.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

import java.util.Stack;

/**
 * Opens and closes the car-navigation pages on the program's page stack.
 */
public class NavFragmentManager {
    /** The pages that make up a running car navigation. */
    private static final String[] CAR_NAVI_PAGES = {
            BNRouteGuideFragment.class.getName(),
            BNLightNaviBrightFragment.class.getName(),
    };

    private static NavFragmentManager sInstance = null;

    private NavFragmentManager() {
    }

    public static synchronized NavFragmentManager getInstance() {
        if (sInstance == null) {
            sInstance = new NavFragmentManager();
        }
        return sInstance;
    }

    public void showNavMapMapPage(String pageClassName, Bundle bundle) {
        Context context = NavMapAdapter.getInstance().getContext();
        NavMapAdapter.getInstance().navigateTo(context, pageClassName, bundle);
    }

    public void removeNaviPage(String pageClassName) {
        if (pageClassName != null) {
            TaskManagerFactory.getTaskManager().removeStackRecord(
                    new HistoryRecord(MapsActivity.class.getName(), pageClassName));
        }
    }

    /**
     * Drops every car-navigation page from the stack; when one of them is on top, goes back.
     */
    public void finishCarNaviPages(Bundle args) {
        HistoryRecord latest = TaskManagerFactory.getTaskManager().getLatestRecord();
        boolean onTop = false;
        for (String page : CAR_NAVI_PAGES) {
            if (latest != null && TextUtils.equals(latest.pageName, page)) {
                onTop = true;
            } else {
                removeNaviPage(page);
            }
        }
        if (onTop) {
            back(args, true);
        }
    }

    /**
     * Leaves the page on top of the stack.
     */
    public void back(Bundle args, boolean removeTop) {
        if (TaskManagerFactory.getTaskManager().getLatestRecord() != null) {
            TaskManagerFactory.getTaskManager().onGoBack();
        }
    }

    /**
     * Goes back until the named page is on top (or the stack has one page left).
     */
    public void backToPage(String pageClassName, Bundle args) {
        Stack<HistoryRecord> records = TaskManagerFactory.getTaskManager().getHistoryRecords();
        if (records == null || pageClassName == null) {
            return;
        }
        boolean found = false;
        for (HistoryRecord record : records) {
            if (TextUtils.equals(record.pageName, pageClassName)) {
                found = true;
                break;
            }
        }
        if (!found) {
            showNavMapMapPage(pageClassName, args);
            return;
        }
        HistoryRecord latest = TaskManagerFactory.getTaskManager().getLatestRecord();
        while (latest != null && !TextUtils.equals(latest.pageName, pageClassName)
                && TaskManagerFactory.getTaskManager().getHistoryRecords().size() > 1) {
            TaskManagerFactory.getTaskManager().removeStackRecord(latest);
            latest = TaskManagerFactory.getTaskManager().getLatestRecord();
        }
    }
}
