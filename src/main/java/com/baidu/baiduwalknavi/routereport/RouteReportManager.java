package com.baidu.baiduwalknavi.routereport;

import android.widget.ImageView;

import com.baidu.platform.comapi.util.LogUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the walk/bike route-error report: what the report page may offer, the user actions on it
 * (kept in order, for statistics) and the reports handed in.
 */
public class RouteReportManager {
    private static final String TAG = "RouteReportManager";
    private static RouteReportManager sInstance = null;

    private final List<Integer> mActions = new ArrayList<Integer>();
    private final List<RouteReportManager2.ReportPageInfo> mSubmitted =
            new ArrayList<RouteReportManager2.ReportPageInfo>();

    public static synchronized RouteReportManager getInstance() {
        if (sInstance == null) {
            sInstance = new RouteReportManager();
        }
        return sInstance;
    }

    /** The report page lists route problems. */
    public int getRouteType() {
        return RouteReportManager2.TYPE_ROUTE_ITEMS;
    }

    /** Records a user action on the report page (code as the page sends it). */
    public void dispatchAction(int action) {
        synchronized (mActions) {
            mActions.add(action);
        }
        LogUtil2.e(TAG, "action " + action);
    }

    public List<Integer> getActions() {
        synchronized (mActions) {
            return new ArrayList<Integer>(mActions);
        }
    }

    /**
     * Takes the filled-in report (the manager's current page info) and starts a new one.
     */
    public void submitReport() {
        RouteReportManager2.ReportPageInfo info = RouteReportManager2.getInstance().getPageInfo();
        if (info == null) {
            return;
        }
        synchronized (mSubmitted) {
            mSubmitted.add(info);
        }
        RouteReportManager2.getInstance().resetPageInfo();
    }

    public List<RouteReportManager2.ReportPageInfo> getSubmittedReports() {
        synchronized (mSubmitted) {
            return new ArrayList<RouteReportManager2.ReportPageInfo>(mSubmitted);
        }
    }

    /** Shows the kind's built-in icon; kinds without one keep the view's picture. */
    public static void setDefaultImage(ImageView view, int resId, String iconUrl) {
        if (view != null && resId > 0) {
            view.setImageResource(resId);
        }
    }
}
