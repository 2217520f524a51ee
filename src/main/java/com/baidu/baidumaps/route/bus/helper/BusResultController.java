/*
 * Bridges the bus result page and the shared BusRouteManager singleton. It edits the singleton's
 * search parameters (city, my-location start or end, departure time) and reads the current Bus
 * plan for the sort option, departure text, emergency tip, taxi data and real-time refresh
 * interval. It also starts searches through RouteSearchManager. Because edits land on the shared
 * manager, any page reading BusRouteManager sees them. requestRoutes resets the result limit to
 * 10, which cancelListener later passes to RouteSearchManager.resetRouteType when the progress
 * dialog is cancelled, and the refresh timer is keyed by TAG_REFRESH_RESULT so stopRefreshTimer
 * cancels what startRefreshTimer scheduled.
 */
package com.baidu.baidumaps.route.bus.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.common.util.PeriodicReminder;
import com.baidu.baidumaps.route.bus.adapter.BusPreferenceAdapter;
import com.baidu.baidumaps.route.bus.detail.BusResultPage;
import com.baidu.baidumaps.route.bus.manager.BusRouteManager;
import com.baidu.baidumaps.route.detail.RouteDetailBaseController;
import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.baidumaps.route.tools.MapTimerManager;
import com.baidu.baidumaps.route.util.RouteSearchUtils;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidumaps.ugc.commonplace.CommonplaceShortcut;
import com.baidu.entity.pb.Bus;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.commonlib.date.DateTime;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.widget.MProgressDialog;

import java.util.TimeZone;

public class BusResultController extends RouteDetailBaseController {
	public static final String TAG_REFRESH_RESULT = "TIMER_TAG_REFRESH_RESULT";

    /**
     * Fetched once at construction; its search parameters are shared with every other user of the
     * singleton, and several methods here replace searchParam on it outright.
     */
    private BusRouteManager busModel = BusRouteManager.getInstance();
    /**
     * Reset to 10 by requestRoutes and passed to resetRouteType by cancelListener.
     */
    private int resultLimit = 10;

    public int getResultLimit() {
        return resultLimit;
    }

    public void setResultLimit(int type) {
        resultLimit = type;
    }

    /**
     * Returns false with no context or an empty localized my-location string; otherwise compares
     * that string with name through RouteSearchUtils.isSameText.
     */
    public boolean isSameLocation(Context context, String name) {
        if (context == null || TextUtils.isEmpty(context.getString(R.string.nav_text_mylocation))) {
            return false;
        }
        return RouteSearchUtils.isSameText(context.getString(R.string.nav_text_mylocation), name);
    }

    public void setCityId(int cityId) {
        busModel.searchParam.mCurrentCityId = cityId;
    }

    /**
     * Replaces searchParam with the result of RouteSearchUtils.addMyLocation using the localized
     * my-location label; removeMyLocation below does the inverse with the same label.
     */
    public void addMyLocation(Context context) {
        busModel.searchParam = RouteSearchUtils.addMyLocation(context.getString(R.string.nav_text_mylocation),
                busModel.searchParam);
    }

    public void removeMyLocation(Context context) {
        busModel.searchParam = RouteSearchUtils.removeMyLocation(context.getString(R.string.nav_text_mylocation),
                busModel.searchParam);
    }

    public String getStartName() {
        return RouteSearchUtils.getStartKeyword(busModel.searchParam);
    }

    public String getEndName() {
        return RouteSearchUtils.getEndKeyword(busModel.searchParam);
    }

    public boolean isLocationEnabled() {
        return RouteSearchUtils2.isLocationValid2();
    }

    /**
     * A null bundle leaves the from parameter untouched, while a bundle without a from key clears
     * it to null.
     */
    public void setFromBundle(Bundle bundle) {
        if (bundle != null) {
            if (bundle.containsKey("from")) {
                setFromParam(bundle.getString("from"));
            } else {
                setFromParam(null);
            }
        }
    }

    public Bus.Taxi getTaxi() {
        Bus bus = getRoutePlan();
        return bus != null ? bus.getTaxi() : null;
    }

    /**
     * Pushes the current searchParam back into the manager before building the bundle, so the page
     * receiving it reads the same parameters; the from value is added only when set.
     */
    public Bundle buildBundle() {
        Bundle bundle = new Bundle();
        BusRouteManager.getInstance().setSearchParam(busModel.searchParam);
        if (getFromParam() != null) {
            bundle.putString("from", getFromParam());
        }
        bundle.putBoolean("searchinput_handleresult", true);
        return bundle;
    }

    public Bus getRoutePlan() {
        return BusRouteManager.getInstance().bus;
    }

    /**
     * Falls back to 1 when there is no plan or the plan has no option.
     */
    public int getRouteSort() {
        return getRoutePlan() != null && getRoutePlan().getOption() != null ? getRoutePlan().getOption().getSy() : 1;
    }

    /**
     * Uses the plan's expected time when present, else the current time in the default zone. With
     * isShow true the result is a fixed label when that time falls in the current minute,
     * otherwise month, day and time followed by a fixed suffix; with isShow false it is the full
     * date and time with seconds.
     */
    public String getDepartTimeText(boolean isShow) {
        Bus model = getRoutePlan();
        DateTime dateTime = DateTime.now(TimeZone.getDefault());
        if (model != null && model.getOption() != null && !TextUtils.isEmpty(model.getOption().getExptime())) {
            dateTime = new DateTime(model.getOption().getExptime());
        }

        return isShow ? (isNowDepart(dateTime) ? "现在出发" : dateTime.format("MM月DD日 hh:mm") + "出发") :
                dateTime.format("YYYY-MM-DD hh:mm:ss");
    }

    /**
     * Compares only to the minute by formatting both sides, so 08:15:00 and 08:15:59 on the same
     * day count as now, while 08:16 does not.
     */
    public boolean isNowDepart(DateTime time) {
        DateTime now = DateTime.now(TimeZone.getDefault());
        return now.format("YYYY-MM-DD hh:mm").equals(time.format("YYYY-MM-DD hh:mm"));
    }

    /**
     * Marks the search as using a departure time in the extras, stores the time, then pushes the
     * parameters to the manager.
     */
    public void setExpTime(String expTime) {
        busModel.searchParam.extras.put("exptype", "depall");
        busModel.searchParam.extras.put("exptime", expTime);
        BusRouteManager.getInstance().setSearchParam(busModel.searchParam);
    }

    /**
     * Empty string when there is no plan or it carries no tip.
     */
    public String getEmergencyTip2() {
        return getRoutePlan() != null ? getRoutePlan().hasEmergencyTip() ? getRoutePlan().getEmergencyTip() : "" : "";
    }

    public int requestRoutes(SearchResponse searchResponse) {
        // A positive state means the search was issued; only then are the parameters saved back.
        // The card writes its time and preference to the shown result's innerCityParam.
        int requestState = RouteSearchManager.getInstance().startBusSearch(
                busModel.innerCityParam != null ? busModel.innerCityParam : busModel.searchParam, searchResponse);
        // Runs whatever the request state, so cancelling the progress dialog for this search
        // resets with a limit of 10.
        setResultLimit(10);
        if (requestState > 0) {
            refreshRoutes();
        }

        return requestState;
    }

    private void refreshRoutes() {
        BusRouteManager.getInstance().setSearchParam(busModel.searchParam);
    }

    // type = 0 to start, type = 1 to end
    public String getNameByType(int type) {
        return type == 0 ? getStartName() : getEndName();
    }

    public void removeBusPage() {
        TaskManagerFactory.getTaskManager().removeStackRecord(
                new HistoryRecord(MapsActivity.class.getName(), BusResultPage.class.getName()));
    }

    public void openCommonPlace() {
        new CommonplaceShortcut().showAddShortcutDialog(TaskManagerFactory.getTaskManager().getContainerActivity());
    }

    /**
     * Does nothing when the interval is 0; an interval of 30 seconds schedules the callback every
     * 30000 ms.
     */
    public void startRefreshTimer(PeriodicReminder.ReminderCallback reminderCallback) {
        if (getRefreshInterval() != 0) {
            MapTimerManager.getInstance().startTimer(TAG_REFRESH_RESULT, getRefreshInterval() * 1000,
                                                     reminderCallback);
        }
    }

    public void stopRefreshTimer() {
        MapTimerManager.getInstance().cancelTimer(TAG_REFRESH_RESULT);
    }

    /**
     * Stays 0 unless the plan has an option with a positive real-time bus update interval, in
     * seconds.
     */
    public int getRefreshInterval() {
        int interval = 0;
        Bus bus = getRoutePlan();
        if (bus != null && bus.hasOption() && bus.getOption().getRtbusUpdateInterval() > 0) {
            interval = bus.getOption().getRtbusUpdateInterval();
        }
        return interval;
    }

    /**
     * Linear search over the adapter's preferences by native strategy value; an unknown strategy
     * yields an empty name.
     */
    public String getStrategyName(int strategy) {
        for (BusPreferenceAdapter.Preference2 pre : BusPreferenceAdapter.items) {
            if (strategy == pre.strategy.getNativeValue()) {
                return BusPreferenceAdapter.normalizePreferName(pre.name);
            }
        }
        return "";
    }

    /**
     * An unknown strategy returns 0, the same as a match on the first item.
     */
    public int getStrategyIndex(int strategy) {
        for (int i =0; i < BusPreferenceAdapter.items.size(); i++) {
            if (strategy == BusPreferenceAdapter.items.get(i).strategy.getNativeValue()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Cancelling the progress dialog resets the route type with the current result limit and then
     * dismisses the dialog.
     */
    public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            RouteSearchManager.getInstance().resetRouteType(getResultLimit());
            MProgressDialog.dismiss();
        }
    };

}
