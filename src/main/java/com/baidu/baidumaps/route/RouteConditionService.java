/*
 * Keeps an ongoing notification during weekday commute hours that shows the drive to the saved
 * company (mornings) or home (evenings), with travel time and a traffic bar. onStartCommand takes
 * address extras or refresh taps and calls startTimer, whose task runs at once and then every 15
 * minutes: it shows a spinner and waits up to 12 s for a location fix. The first fix calls
 * updateNotification, which signs and sends a traffic request; the response handler parses a
 * protobuf Mrtl and redraws. All steps share one RemoteViews and the isLoading, waitingLocation
 * and static isServiceRunning flags.
 */
package com.baidu.baidumaps.route;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.common.util.NotificationColorDetector;
import com.baidu.baidumaps.route.util.CarRouteUtil;
import com.baidu.baidumaps.route.util.RouteConditionHelper;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidumaps.route.widget.TrafficMulticolorView;
import com.baidu.baidumaps.ugc.commonplace.CommonAddrPage;
import com.baidu.baidumaps.ugc.commonplace.ShortcutManager2;
import com.baidu.entity.pb.Mrtl;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.util.StringFormatUtils;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpResponseHandler;
import com.baidu.mapframework.commonlib.asynchttp.RequestParams;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.UrlProviderFactory;
import com.baidu.platform.comapi.newsearch.params.routeplan.RouteTrafficSearchParams;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.MD5;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.URLEncodeUtils;
import com.baidu.platform.comjni.engine.NAEngine;
import com.baidu.platform.comjni.tools.AppTools;
import com.baidu.platform.comjni.tools.ProtobufUtils;
import com.google.protobuf.micro.MessageMicro;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as a location listener only between requestLocationRefresh and the first fix or
 * the timeout.
 */
public class RouteConditionService extends Service implements LocationChangeListener {

    private static final String TAG = RouteConditionService.class.getName();
    /**
     * Read once when the class loads; every traffic request is a GET to this URL.
     */
    private static final String CLIENT_PHP_UI_URL = UrlProviderFactory.getUrlProvider().getClientPHPUIUrl();
    /**
     * Static so response and location callbacks can tell the service was destroyed; set in
     * onCreate, cleared first thing in onDestroy.
     */
    private static boolean isServiceRunning = false;

    /**
     * Tag sent to statistics and appended to the dig intents' URIs, e.g. "goCompany",
     * "companyNearBy", "goHome" or "homeNearBy"; set by updateNotification and updateTrafficData.
     */
    private String showType = "";

    /**
     * One Timer, created lazily in startTimer, runs both the refresh task and the clock-label
     * task; Timer runs tasks on its own background thread.
     */
    private Timer timer;

    private AsyncHttpClient httpClient;
    /**
     * 15 × 60 × 1000 = 900,000 ms between refresh runs.
     */
    private static final int REFRESH_INTERVAL_MS = 15 * 60 * 1000;
    /**
     * 30 × 1000 = 30,000 ms, set once on the lazily created HTTP client.
     */
    private static final int REQUEST_TIMEOUT_MS = 30 * 1000;
    /**
     * Compared against getDistanceFromCurrent's result, in whatever unit AppTools.getDistanceByMc
     * returns; above 1,000,000 the notification is removed and the service stops.
     */
    private static final int DISTANCE_THRESHOLD_MC = 1000000;

    private static final String COLOR_BLACK = "#ff000000";
    private static final String COLOR_DARK_GRAY = "#ff333333";
    private static final String COLOR_GRAY = "#ff999999";
    private static final String COLOR_BLUE = "#ff3385ff";
    private static final String COLOR_WHITE = "#ffffffff";

    /**
     * ARGB hex strings for Color.parseColor: "#ff999999" is alpha ff with red, green and blue each
     * 0x99.
     */
    private static final String COLOR_WHITE_TEXT = "#ffffffff";
    private static final String COLOR_GRAY_TEXT = "#ff999999";
    private static final String COLOR_BLUE_TEXT = "#ff3385ff";

    /**
     * True from sending a traffic request until onSuccess or onFailure; while true, a refresh tap
     * or new data does not restart the timer.
     */
    private boolean isLoading = false;

    /**
     * Saved places parsed from REFRESHDATA extras; when a place is absent, the matching *AddrText
     * may still supply text for the notification.
     */
    private ShortcutManager2.AddressItem homeAddress;
    private ShortcutManager2.AddressItem companyAddress;
    private String homeAddrText;
    private String companyAddrText;
    /**
     * Set only when a response carries Mrtl data; the time label shows this instant, not the
     * current time.
     */
    private long lastUpdateTime;

    /**
     * Passed as PendingIntent flags; with 0, an existing PendingIntent whose Intent matches by
     * action, data, class and categories is returned unchanged, so only differences in those
     * fields, or the request code, give a new one.
     */
    private static final int FLAG_NONE = 0;

    /**
     * Every notify and cancel uses this ID, so each update replaces the single notification
     * instead of adding another.
     */
    private static final int NOTIFICATION_ID = 132;

    private static final int STATE_NONE = 0;

    /**
     * Request codes for PendingIntents; home route, company route and open-map intents pass the
     * literals 0, 1 and 8 instead.
     */
    private static final int PENDING_REQUEST_COMPANY_ROUTE = 1;
    private static final int PENDING_REQUEST_REFRESH = 2;
    private static final int PENDING_REQUEST_SETTING = 3;
    private static final int PENDING_REQUEST_SET_HOME = 4;
    private static final int PENDING_REQUEST_SET_COMPANY = 5;
    private static final int PENDING_REQUEST_DIG_HOME = 6;
    private static final int PENDING_REQUEST_DIG_COMPANY = 7;
    private static final int PENDING_REQUEST_NAV = 8;

    private static final int PENDING_REQUEST_ALT = 5;
    private static final int PENDING_REQUEST_ALT_2 = 6;
    private static final int PENDING_REQUEST_ALT_3 = 9;

    private static final int MAX_ROWS = 17;

    private static final int MAX_ITEMS = 23;

    /**
     * Set before a location request and cleared by the first callback or onDestroy; the 12 s
     * timeout acts only while it is still true.
     */
    private boolean waitingLocation = false;

    /**
     * Becomes true once any REFRESHDATA intent carries extras; a refresh tap before that asks
     * RouteConditionHelper for data instead of stopping.
     */
    private boolean hasData = false;

    /**
     * The one notification layout, built by getRemoteViews; showLoading, hideLoading and
     * updateTimeView return null until it exists, and callers then post nothing.
     */
    private RemoteViews notificationView;

    /**
     * Theme values are read once in onCreate and applied only when the layout is first built.
     */
    private boolean isDarkMode = false;
    private boolean isLightTheme = false;
    private int textColor = Color.BLACK;

    /**
     * Set by a refresh tap so the next refresh run requests data even outside isWorkTime; that run
     * clears it.
     */
    private boolean forceRefresh = false;

    @Override
    public void onCreate() {
        LogUtil2.e(TAG, "onCreate");
        super.onCreate();
        isServiceRunning = true;
        NAEngine.initVI();
        LocationManager.getInstance().init(this);
        // Location updates start here and are stopped and uninitialised in onDestroy.
        LocationManager.getInstance().startLocNoSpan();
        // isDarkMode holds isLightNotification's result; applyTheme and the icon setters pick the
        // dark_* drawables and white text when it is true.
        isDarkMode = NotificationColorDetector.isLightNotification(this);
        isLightTheme = NotificationColorDetector.isPureColor();
        textColor = NotificationColorDetector.getTextColor();
    }


    /**
     * Each is cancelled before being replaced, so at most one of each kind stays scheduled on the
     * timer.
     */
    private TimerTask refreshTask;
    private TimerTask timeUpdateTask;


    /**
     * Cancels any earlier refresh task and schedules a new one with delay 0, so every call
     * refreshes at once and restarts the 15-minute cycle.
     */
    private void startTimer() {
        LogUtil2.e(TAG, "start timer");
        if (refreshTask != null) {
            refreshTask.cancel();
        }

        refreshTask = new TimerTask() {
            @Override
            public void run() {
                // Outside a commute window with a known destination the whole service stops; in a
                // window but outside work hours only the notification is removed.
                if (shouldNotify()) {
                    // Example: 09:30 on a Tuesday passes shouldNotify (morning peak runs to hour
                    // 9) but fails isWorkTime, so the notification is cancelled unless a refresh
                    // tap set forceRefresh.
                    if (isWorkTime() || forceRefresh) {
                        forceRefresh = false;
                        // Runs on the Timer thread, which is why the timeout below is posted
                        // through the main looper.
                        requestLocationRefresh();
                    } else {
                        LogUtil2.e(TAG, "is not worktime");
                        cancelNotification();
                    }
                } else {
                    LogUtil2.e(TAG, "should not notify");
                    cancelNotification();
                    stopSelf();
                }

            }
        };

        if (timer == null) {
            timer = new Timer();
        }
        // A TimerTask can only be scheduled once, which is why a fresh task object is built on
        // every call.
        timer.schedule(refreshTask, 0, REFRESH_INTERVAL_MS);

    }

    /**
     * Without a network connection nothing happens and the notification keeps its current views.
     */
    private void requestLocationRefresh() {
        LogUtil2.e(TAG, "waitLocationToRefresh");
        if (NetworkUtil.isNetworkAvailable(this)) {
            // Returns null before the layout exists, e.g. on the first run, so no spinner is shown
            // then.
            RemoteViews contentView = showLoading();
            if (contentView != null) {
                applyViews(contentView);
            }
            // The listener is added and the flag set before the request, because onLocationChange
            // ignores callbacks while waitingLocation is false.
            LocationManager.getInstance().addLocationChangeLister(this);
            waitingLocation = true;
            LogUtil2.e(TAG, "location onresume");
            LocationManager.getInstance().requestLocation();

            // 12秒定位超时
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public void run() {
                    // Posted to the main looper because this code runs on the Timer thread, which
                    // has no Looper of its own. If no fix arrived within 12 s, the listener is
                    // dropped and the refresh button comes back.
                    if (waitingLocation) {
                        LogUtil2.e(TAG, "location overtime");
                        LocationManager.getInstance().removeLocationChangeLister(RouteConditionService.this);
                        RemoteViews contentView = hideLoading();
                        if (contentView != null)
                            applyViews(contentView);
                    }
                }
            }, 12 * 1000);
        }
    }

    /**
     * Weekdays with local hour 6 to 9 inclusive, so 09:59 still counts as morning.
     */
    private boolean isMorningPeak() {
        if (isWorkday()) {
            Date date = new Date();
            int hour = date.getHours();
            if (hour >= 6 && hour <= 9) {
                return true;
            }
        }
        return false;
    }

    /**
     * Weekdays with local hour 17 to 23 inclusive, i.e. until midnight.
     */
    private boolean isEveningPeak() {
        if (isWorkday()) {
            Date date = new Date();
            int hour = date.getHours();
            if (hour >= 17 && hour <= 23) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hours 6–8 and 17–22 on weekdays. Example: 08:59 → 6 ≥ 6, 8 < 9, 8 < 23 → true; 23:10 → 23 <
     * 23 fails → false, though isEveningPeak is true then.
     */
    private boolean isWorkTime() {
        if (isWorkday()) {
            Date date = new Date();
            int hour = date.getHours();
            if (hour >= 6 && (hour < 9 || hour >= 17) && hour < 23) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the day of week, in the default time zone, is checked; Monday to Friday count.
     */
    private boolean isWorkday() {
        Calendar c = Calendar.getInstance();
        if ((c.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY)
                && (c.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared first so response and location callbacks still in flight cancel the notification
        // instead of posting it again.
        isServiceRunning = false;
        waitingLocation = false;
        LocationManager.getInstance().removeLocationChangeLister(this);
        LocationManager.getInstance().stopLoc();
        LocationManager.getInstance().unInit();
        if (refreshTask != null) {
            refreshTask.cancel();
        }

        if (timeUpdateTask != null) {
            timeUpdateTask.cancel();
        }

        if (timer != null) {
            // Timer.cancel discards every scheduled task and ends its thread; startTimer would
            // need a new Timer afterwards.
            timer.cancel();
        }
        cancelNotification();


        LogUtil2.e(TAG, "onDestroy");
    }


    /** Posts (or updates) the notification with the views; nothing without views. */
    private void applyViews(RemoteViews rv) {
        // setOngoing(true) keeps the user from swiping it away, so removal goes through
        // cancelNotification.
        if (rv != null) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID,
                    new NotificationCompat.Builder(this).setSmallIcon(R.drawable.meizu_notification_icon)
                            .setContent(rv).setOngoing(true).build());
        }
    }

    /**
     * Removes the notification by its fixed ID; with nothing shown the call has no effect.
     */
    private void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID);
    }


    /**
     * Handles two actions: REFRESH, sent by the notification's refresh button, and REFRESHDATA,
     * which carries saved-place extras. Any other intent is ignored.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil2.e(TAG, "onStartCommand");
        if (intent != null && intent.getAction() != null) {
            if ("com.baidu.baidumaps.route.condition.REFRESH".equals(intent.getAction())) {
                LogUtil2.e(TAG, "refresh action");
                // Set before the checks, so it stays set for a later run even when this tap starts
                // nothing.
                forceRefresh = true;
                if (shouldNotify()) {
                    // A tap while a request is in flight is dropped, so requests never overlap.
                    if (!isLoading) {
                        startTimer();
                        ControlLogStatistics.getInstance().addLog("traffic_notification_refresh_click");
                    }
                } else if (!hasData) {
                    // No place data has arrived yet, so the helper is asked to supply it.
                    RouteConditionHelper.updateRouteCondition(this);
                } else {
                    cancelNotification();
                    stopSelf();
                }
            }

            if ("com.baidu.baidumaps.route.condition.REFRESHDATA".equals(intent.getAction())) {
                LogUtil2.e(TAG, "data refresh action");
                // An intent without extras returns false and is ignored; the service keeps
                // running.
                if (parseIntentData(intent)) {
                    if (shouldNotify()) {
                        if (!isLoading) {
                            startTimer();
                        } else {
                            LogUtil2.e(TAG, "is loading");
                        }
                    } else {
                        LogUtil2.e(TAG, "should not notify");
                        cancelNotification();
                        stopSelf();
                    }
                }
            }
        }


        // The system will not restart the service by itself after killing it; a new intent is
        // needed.
        return START_NOT_STICKY;
    }

    /**
     * Replaces all four place fields on every call with whatever the helper reads from the extras.
     */
    private boolean parseIntentData(Intent intent) {
        if (intent == null) {
            LogUtil2.e(TAG, "refresh Intent is null");
            return false;
        } else {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                LogUtil2.e(TAG, "refresh data is null");
                return false;
            }
            // Set once extras exist, before parsing, so hasData is true even if the helper finds
            // no places.
            hasData = true;
            LogUtil2.d(TAG, "update data", bundle.toString());
            homeAddress = RouteConditionHelper.parseCommonPlace("home", bundle);
            companyAddress = RouteConditionHelper.parseCommonPlace("company", bundle);

            homeAddrText = RouteConditionHelper.parseDigAddress("home", bundle);
            companyAddrText = RouteConditionHelper.parseDigAddress("company", bundle);

            return true;
        }
    }


    /**
     * 是否要显示路况通知
     *
     * @return boolean
     */
    private boolean shouldNotify() {
        // Needs the feature switch on, a peak window, and either a saved address or address text
        // for that window's destination. Example: Tuesday 08:00 with only companyAddrText → true;
        // any Saturday → false.
        if (GlobalConfig.getInstance().isRouteConditionOn()) {
            if (isMorningPeak()) {
                if (companyAddress != null && !TextUtils.isEmpty(companyAddress.address)) {
                    return true;
                }
                if (!TextUtils.isEmpty(companyAddrText)) {
                    return true;
                }
            }
            if (isEveningPeak()) {
                if (homeAddress != null && !TextUtils.isEmpty(homeAddress.address)) {
                    return true;
                } else if (!TextUtils.isEmpty(homeAddrText)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs once per location fix. A saved place for the current peak yields one keyword param and
     * a traffic request; without one, the notification shows edit buttons that open the
     * place-picking page.
     */
    private void updateNotification() {

        List<Map<String, Object>> param = new ArrayList<Map<String, Object>>();
        // A null map means no usable saved place and selects the fallback branch below.
        HashMap<String, Object> home = RouteConditionHelper.buildSearchPlaceData(homeAddress);
        HashMap<String, Object> company = RouteConditionHelper.buildPlaceData(companyAddress);
        // Destination for the distance check; stays null when no param is added, and
        // isFarAway(null) is false.
        Point pt = null;
        if (isMorningPeak()) {
            if (company != null) {
                param.add(CarRouteUtil.buildKeywordParam("company", company));
                updateAddressView(getRemoteViews(), "company", companyAddress.address);
                pt = RouteSearchUtils2.getItemGeoPoint(company);
            } else {
                showType = "goCompany";
                bindHomeOrCompany(getRemoteViews(), "company");
            }
        } else if (isEveningPeak()) {
            if (home != null) {
                param.add(CarRouteUtil.buildKeywordParam("home", home));
                updateAddressView(getRemoteViews(), "home", homeAddress.address);
                pt = RouteSearchUtils2.getItemGeoPoint(home);
            } else {
                showType = "goHome";
                bindHomeOrCompany(getRemoteViews(), "home");
            }
        }

        if (!param.isEmpty()) {
            // A destination exists: show refresh and time, hide the edit buttons.
            getRemoteViews().setViewVisibility(R.id.rl_refresh, View.VISIBLE);
            getRemoteViews().setViewVisibility(R.id.tv_time, View.VISIBLE);
            getRemoteViews().setViewVisibility(R.id.btn_edit, View.GONE);
            getRemoteViews().setViewVisibility(R.id.btn_edit_warning, View.GONE);
            // Without a valid fix or network only the spinner is replaced by the refresh button.
            if (LocationManager.getInstance().isLocationValid() && NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
                // Example: a destination farther than 1,000,000 by getDistanceFromCurrent removes
                // the notification and stops the service.
                if (!isFarAway(pt)) {
                    // Set before sending; the response handler clears it in both callbacks.
                    isLoading = true;
                    RouteTrafficSearchParams params = new RouteTrafficSearchParams(param);
                    sendTrafficRequest(params);
                    LogUtil2.e(TAG, "send request");
                } else {
                    cancelNotification();
                    stopSelf();
                }
            } else {
                LogUtil2.e(TAG, "location or net is error");
                RemoteViews contentView = hideLoading();
                if (contentView != null)
                    applyViews(contentView);
            }
        } else {
            LogUtil2.e(TAG, "param is empty");
            getRemoteViews().setViewVisibility(R.id.rl_refresh, View.GONE);
            getRemoteViews().setViewVisibility(R.id.btn_edit, View.VISIBLE);
            getRemoteViews().setViewVisibility(R.id.btn_edit_warning, View.VISIBLE);

            // Both the row and the edit button open the dig intent for the current peak, built
            // with the showType set above.
            getRemoteViews().setOnClickPendingIntent(R.id.input_layout_home, getClickIntent());
            getRemoteViews().setOnClickPendingIntent(R.id.btn_edit, getClickIntent());

            getRemoteViews().setViewVisibility(R.id.tv_time, View.GONE);
            getRemoteViews().setViewVisibility(R.id.home_condition_view, View.GONE);

            // notificationView is non-null here because getRemoteViews ran above. The show is
            // logged with isClaim 1, meaning no saved place.
            applyViews(notificationView);
            logNotificationShow(1, showType, "traffic_notification_show");

        }
    }

    /**
     * Logs a show event with the given code; a JSONException is swallowed and whatever was put
     * before it is still logged.
     */
    private void logNotificationShow(int isClaim, String showType, String code) {
        JSONObject json = new JSONObject();
        try {
            json.put("isHasClainm", isClaim);
            json.put("showType", showType);
        } catch (JSONException e) {
        }
        ControlLogStatistics.getInstance().addLogWithArgs(code, json);
    }

    /**
     * True only when a point exists and its distance exceeds the threshold; a null point, an
     * exception, or an invalid location (distance 0) all give false.
     */
    public boolean isFarAway(Point pt) {
        if (pt != null) {
            try {
                double r = getDistanceFromCurrent(pt);
                if (r > DISTANCE_THRESHOLD_MC) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Builds the layout once, with the setting button and theme. The refresh click is set again on
     * every call because getRefreshIntent depends on the time and on running processes.
     */
    private RemoteViews getRemoteViews() {
        if (notificationView == null) {
            final RemoteViews rv = new RemoteViews(getPackageName(), R.layout.route_condition_layout);
            // Must be stored before applyTheme, which calls getRemoteViews itself and would
            // otherwise build layouts without end.
            notificationView = rv;
            rv.setOnClickPendingIntent(R.id.btn_setting, getSettingIntent());
            applyTheme(rv);
        }

        notificationView.setOnClickPendingIntent(R.id.rl_refresh, getRefreshIntent());

        return notificationView;
    }

    /**
     * With isDarkMode set, text is white or gray and the dark_* icons are used. Otherwise both
     * branches use the detected textColor for the main text and gray for times, with the default
     * icons.
     */
    private void applyTheme(RemoteViews rv) {
        if (isDarkMode) {
            rv.setTextColor(R.id.item_home_time, Color.parseColor(COLOR_GRAY_TEXT));
            rv.setTextColor(R.id.condition_ntf_title, Color.parseColor(COLOR_WHITE_TEXT));
            rv.setTextColor(R.id.tv_time, Color.parseColor(COLOR_GRAY_TEXT));
            rv.setTextColor(R.id.itemtext_home, Color.parseColor(COLOR_WHITE_TEXT));
            rv.setTextColor(R.id.addr_poi, Color.parseColor(COLOR_WHITE_TEXT));
            rv.setInt(R.id.btn_refresh, "setImageResource", R.drawable.dark_route_condition_refresh_btn);
            rv.setInt(R.id.btn_setting, "setImageResource", R.drawable.dark_route_condition_setting_btn);
        } else {
            if (!isLightTheme) {
                rv.setTextColor(R.id.condition_ntf_title, textColor);
                rv.setTextColor(R.id.itemtext_home, textColor);
                rv.setTextColor(R.id.addr_poi, textColor);

                getRemoteViews().setTextColor(R.id.tv_time, Color.parseColor(COLOR_GRAY_TEXT));
                getRemoteViews().setInt(R.id.btn_refresh, "setImageResource", R.drawable.route_condition_refresh_btn);
                getRemoteViews().setInt(R.id.btn_setting, "setImageResource", R.drawable.route_condition_setting_btn);
                getRemoteViews().setInt(R.id.btn_edit, "setImageResource", R.drawable.route_condition_edit_icon);
                rv.setTextColor(R.id.item_home_time, Color.parseColor(COLOR_GRAY_TEXT));
            } else {
                rv.setTextColor(R.id.item_home_time, Color.parseColor(COLOR_GRAY_TEXT));
                rv.setTextColor(R.id.addr_poi, textColor);
                rv.setTextColor(R.id.itemtext_home, textColor);
                getRemoteViews().setTextColor(R.id.condition_ntf_title, textColor);
                getRemoteViews().setTextColor(R.id.tv_time, Color.parseColor(COLOR_GRAY_TEXT));
                getRemoteViews().setInt(R.id.btn_refresh, "setImageResource", R.drawable.route_condition_refresh_btn);
                getRemoteViews().setInt(R.id.btn_edit, "setImageResource", R.drawable.route_condition_edit_icon);
                getRemoteViews().setInt(R.id.btn_setting, "setImageResource", R.drawable.route_condition_setting_btn);
            }
        }
    }

    /**
     * Fallback for a peak with no saved place: shows address text when present and sets the label
     * and the icon for the isDarkMode value. For "company" the time text is cleared only when
     * address text exists.
     */
    private void bindHomeOrCompany(RemoteViews rv, String type) {
        if (type.equals("home")) {
            if (!TextUtils.isEmpty(homeAddrText)) {
                rv.setTextViewText(R.id.addr_poi, homeAddrText);
            }
            rv.setTextViewText(R.id.item_home_time, "");
            if (isDarkMode) {
                rv.setInt(R.id.home_icon, "setImageResource", R.drawable.dark_route_condition_home_icon);
            } else {
                rv.setInt(R.id.home_icon, "setImageResource", R.drawable.route_condition_home_icon);
            }
            rv.setTextViewText(R.id.itemtext_home, "回家");
        }
        if (type.equals("company")) {
            if (!TextUtils.isEmpty(companyAddrText)) {
                rv.setTextViewText(R.id.addr_poi, companyAddrText);
                rv.setTextViewText(R.id.item_home_time, "");
            }

            rv.setTextViewText(R.id.itemtext_home, "公司");
            if (isDarkMode) {
                rv.setInt(R.id.home_icon, "setImageResource", R.drawable.dark_route_condition_com_icon);
            } else {
                rv.setInt(R.id.home_icon, "setImageResource", R.drawable.route_condition_com_icon);
            }
        }
    }

    /**
     * Shows the saved address and hides the time and traffic bar until a response fills them; the
     * row click goes to the route page for that destination.
     */
    private void updateAddressView(RemoteViews rv, String type, String address) {
        if (rv != null) {
            rv.setTextViewText(R.id.addr_poi, address);
            rv.setTextViewText(R.id.item_home_time, "");
            rv.setViewVisibility(R.id.home_condition_view, View.GONE);
            if (type.equals("home")) {
                bindHomeClick(rv);
            } else if (type.equals("company")) {
                bindCompanyClick(rv);
            }
        }
    }

    /**
     * Row click opens the driving route to the saved company; the icon follows isDarkMode.
     */
    private void bindCompanyClick(RemoteViews rv) {
        rv.setOnClickPendingIntent(R.id.input_layout_home, getCompanyRouteIntent());
        rv.setTextViewText(R.id.itemtext_home, "公司");
        if (isDarkMode) {
            rv.setInt(R.id.home_icon, "setImageResource", R.drawable.dark_route_condition_com_icon);
        } else {
            rv.setInt(R.id.home_icon, "setImageResource", R.drawable.route_condition_com_icon);
        }
    }

    /**
     * Row click opens the driving route to the saved home; the icon follows isDarkMode.
     */
    private void bindHomeClick(RemoteViews rv) {
        if (isDarkMode) {
            rv.setInt(R.id.home_icon, "setImageResource", R.drawable.dark_route_condition_home_icon);
        } else {
            rv.setInt(R.id.home_icon, "setImageResource", R.drawable.route_condition_home_icon);
        }
        rv.setOnClickPendingIntent(R.id.input_layout_home, getHomeRouteIntent());
        rv.setTextViewText(R.id.itemtext_home, "回家");
    }

    /**
     * Concatenates "key=urlencoded(value)&" for each param in HashMap iteration order, drops the
     * trailing "&" and adds its MD5 as "sign". Example: {a:"1", b:"2"} signs "a=1&b=2". The map
     * must not be empty, since substring(0, -1) throws.
     */
    private void sendTrafficRequest(RouteTrafficSearchParams params) {
        String signString = "";
        final HashMap<String, String> mapParam = params.getParam();
        for (String key : mapParam.keySet()) {
            signString += key + "=";
            signString += URLEncodeUtils.urlEncode(mapParam.get(key))
                    + "&";
        }

        // Added after the string is built, so the sign never covers itself.
        mapParam.put("sign", MD5.getSignMD5String(signString.substring(0,
                signString.length() - 1)));

        if (httpClient == null) {
            httpClient = new AsyncHttpClient();
            httpClient.setTimeout(REQUEST_TIMEOUT_MS);
        }

        // The GET and its response handler are created on the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                httpClient.get(CLIENT_PHP_UI_URL, new RequestParams(mapParam), new RouteConditionResponseHandler());
            }
        });
    }

    /**
     * Takes the first Mrtl message out of the protobuf response and redraws the notification with
     * it; every failure path only restores the refresh button.
     */
    public class RouteConditionResponseHandler extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              byte[] binaryData) {
            // Cleared before any other check, so a later refresh can start even when this response
            // is unusable.
            isLoading = false;
            // After onDestroy the notification is removed rather than updated.
            if (!isServiceRunning) {
                cancelNotification();
            } else {
                LogUtil2.e(TAG, "onSuccess");
                List<MessageMicro> list = null;
                try {
                    // A parse exception restores the refresh button and skips the time and
                    // statistics updates.
                    list = ProtobufUtils.getMessageLiteList(binaryData);
                } catch (Exception e) {
                    LogUtil2.e(TAG, e.getMessage());
                    RemoteViews contentView = hideLoading();
                    if (contentView != null)
                        applyViews(contentView);
                    return;
                }
                if (list != null) {
                    Mrtl data = null;
                    // Only the first Mrtl in the list is used; other message types are skipped.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i) instanceof Mrtl) {
                            data = (Mrtl) list.get(i);
                            break;
                        }
                    }
                    if (data != null) {
                        // Set before updateTimeView so the label shows when this response arrived.
                        lastUpdateTime = System.currentTimeMillis();
                        updateTrafficData(data);
                        RemoteViews contentView = updateTimeView();
                        applyViews(contentView);
                        // Starts the once-a-minute re-post of the time label; the log's isClaim 0
                        // marks a shown traffic result.
                        scheduleTimeUpdate();
                        logNotificationShow(0, showType, "traffic_notification_show");
                    } else {
                        LogUtil2.e(TAG, "data is null");
                        RemoteViews contentView = hideLoading();
                        if (contentView != null)
                            applyViews(contentView);
                    }

                } else {
                    LogUtil2.e(TAG, "list is null");
                    RemoteViews contentView = hideLoading();
                    if (contentView != null)
                        applyViews(contentView);
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              byte[] binaryData, Throwable error) {
            // Restores the refresh button while the service runs; after destroy, or before any
            // layout exists, the notification is cancelled instead.
            LogUtil2.e(TAG, "onFailure");
            RemoteViews contentView = hideLoading();
            if (contentView != null && isServiceRunning)
                applyViews(contentView);
            else
                cancelNotification();
            isLoading = false;
        }
    }

    @Override
    public void onLocationChange(LocationManager.LocData locData) {
        if (!isServiceRunning) {
            cancelNotification();
        } else if (waitingLocation) {
            waitingLocation = false;
            LogUtil2.e(TAG, "location onpause");
            LocationManager.getInstance().removeLocationChangeLister(this);
            updateNotification();
        }
    }

    @Override
    public CoordType onGetCoordType() {
        return CoordType.CoordType_BD09;
    }

    /**
     * Scans running processes for that exact process name; any exception, including a null process
     * list, counts as not running.
     */
    private boolean isMapCoreRunning() {
        try {
            ActivityManager mActivityManager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> mList = mActivityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appProcess : mList) {
                LogUtil2.e(TAG, "appProcess.processName" + appProcess.processName);
                if (appProcess.processName.equals("com.baidu.BaiduMap:MapCoreService")) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Evening is checked first; outside both peaks the result is null.
     */
    public PendingIntent getClickIntent() {
        PendingIntent pi = null;
        if (isEveningPeak()) {
            pi = getDigHomeIntent();
        } else if (isMorningPeak()) {
            pi = getDigCompanyIntent();
        }
        return pi;
    }

    /**
     * Replaces any earlier clock task with one that first runs after 60 s and then every 60 s,
     * re-posting on the main looper.
     */
    private void scheduleTimeUpdate() {
        if (timeUpdateTask != null) {
            timeUpdateTask.cancel();
        }
        timeUpdateTask = new TimerTask() {
            @Override
            public void run() {
                //主线程中更新UI
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        applyViews(updateTimeView());
                    }
                });

            }
        };

        // timer is non-null here because responses only follow requests started by startTimer's
        // task.
        timer.schedule(timeUpdateTask, 60 * 1000, 60 * 1000);
    }


    /**
     * Each content needs retCode 0 and a non-empty label. Only the "company" entry is drawn in the
     * morning and only "home" in the evening. Route distance and duration default to 0 and "" when
     * the route is absent.
     */
    private void updateTrafficData(Mrtl data) {
        if (data != null) {
            for (Mrtl.Content content : data.getContentList()) {
                if (content != null) {
                    if (content.getRetCode() == 0) {
                        String label = content.getLabel();
                        if (!TextUtils.isEmpty(label)) {
                            Mrtl.Content.Route route = content.getRoute();
                            int distance = 0;
                            String time = "";
                            if (route != null) {
                                distance = route.getDistance();
                                int duration = route.getDuration();
                                time = StringFormatUtils.formatTimeString(duration);
                            }
                            // showType is reset to the peak's default before the label check and
                            // may be narrowed to a "NearBy" value below.
                            if (isMorningPeak()) {
                                showType = "goCompany";
                                if (content.getLabel().equals("company")) {
                                    Mrtl.Content.Traffic traffic = content.getTraffic();
                                    // Nearby shows a text and opens the map; when the helper hides
                                    // the bar the time is cleared; otherwise the duration and a
                                    // traffic bitmap are shown.
                                    if (CarRouteUtil.isNearby(distance)) {
                                        showType = "companyNearBy";
                                        getRemoteViews().setTextViewText(R.id.item_home_time, "在公司附近");
                                        getRemoteViews().setOnClickPendingIntent(R.id.input_layout_home, getOpenMapIntent());
                                    } else if (CarRouteUtil.shouldHideTrafficBar(distance)) {
                                        getRemoteViews().setTextViewText(R.id.item_home_time, "");
                                        getRemoteViews().setOnClickPendingIntent(R.id.input_layout_home, getCompanyRouteIntent());
                                    } else {
                                        getRemoteViews().setTextViewText(R.id.item_home_time, time);

                                        Bitmap trafficbp = createTrafficBitmap(distance, traffic);
                                        getRemoteViews().setBitmap(R.id.home_condition_view, "setImageBitmap", trafficbp);
                                        getRemoteViews().setViewVisibility(R.id.home_condition_view, View.VISIBLE);
                                        getRemoteViews().setOnClickPendingIntent(R.id.input_layout_home, getCompanyRouteIntent());
                                    }
                                }
                            } else if (isEveningPeak()) {
                                showType = "goHome";
                                if (content.getLabel().equals("home")) {
                                    Mrtl.Content.Traffic traffic = content.getTraffic();
                                    getRemoteViews().setTextViewText(R.id.itemtext_home, "回家");
                                    if (CarRouteUtil.isNearby(distance)) {
                                        showType = "homeNearBy";
                                        getRemoteViews().setTextViewText(R.id.item_home_time, "在家附近");
                                        getRemoteViews().setOnClickPendingIntent(R.id.input_layout_home, getOpenMapIntent());
                                    } else if (CarRouteUtil.shouldHideTrafficBar(distance)) {
                                        getRemoteViews().setTextViewText(R.id.item_home_time, "");
                                        getRemoteViews().setOnClickPendingIntent(R.id.input_layout_home, getHomeRouteIntent());
                                    } else {
                                        getRemoteViews().setTextViewText(R.id.item_home_time, time);

                                        Bitmap trafficbp = createTrafficBitmap(distance, traffic);
                                        getRemoteViews().setBitmap(R.id.home_condition_view, "setImageBitmap", trafficbp);
                                        getRemoteViews().setViewVisibility(R.id.home_condition_view, View.VISIBLE);
                                        getRemoteViews().setOnClickPendingIntent(R.id.input_layout_home, getHomeRouteIntent());
                                    }
                                }
                            }

                            // Runs for every valid content, even one whose label does not match
                            // the peak, restoring refresh and hiding the spinner and edit button.
                            getRemoteViews().setViewVisibility(R.id.btn_edit, View.GONE);
                            getRemoteViews().setViewVisibility(R.id.btn_refresh, View.VISIBLE);
                            getRemoteViews().setViewVisibility(R.id.pb_loading, View.GONE);
                            getRemoteViews().setViewVisibility(R.id.notify_header, View.VISIBLE);
                        } else {
                            LogUtil2.e(TAG, "Label is empty");
                        }
                    } else {
                        LogUtil2.e(TAG, "Retcode is error");
                    }
                }
            }
        }
    }

    /**
     * Swaps the refresh button for the spinner; returns null before the layout exists.
     */
    private RemoteViews showLoading() {
        if (notificationView != null) {
            notificationView.setViewVisibility(R.id.btn_refresh, View.GONE);
            notificationView.setViewVisibility(R.id.pb_loading, View.VISIBLE);
        }

        return notificationView;
    }

    /**
     * Swaps the spinner back for the refresh button; returns null before the layout exists.
     */
    private RemoteViews hideLoading() {
        if (notificationView != null) {
            notificationView.setViewVisibility(R.id.btn_refresh, View.VISIBLE);
            notificationView.setViewVisibility(R.id.pb_loading, View.GONE);
        }

        return notificationView;
    }

    /**
     * Writes lastUpdateTime into the time label; returns null before the layout exists.
     */
    private RemoteViews updateTimeView() {
        if (notificationView != null) {
            final String time = formatNowTime();
            notificationView.setTextViewText(R.id.tv_time, time);
        }

        return notificationView;
    }

    /**
     * 24-hour "HH:mm" in the default time zone; a lastUpdateTime taken at 18:05 gives "18:05" on
     * every later minute tick.
     */
    private String formatNowTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        String date = formatter.format(new Date(lastUpdateTime));
        return date;
    }

    /**
     * Draws the traffic colours into a 600 × 6 px bitmap; a null traffic gives a null bitmap.
     */
    private Bitmap createTrafficBitmap(int distance, Mrtl.Content.Traffic traffic) {
        if (traffic == null) {
            LogUtil2.e(TAG, "traffic is null");
            return null;
        }
        TrafficMulticolorView multicolorView = new TrafficMulticolorView(this);
        multicolorView.setTraffic(distance, traffic);
        Bitmap bitmap = viewToBitmap(multicolorView, 600, 6);
        if (bitmap == null) {
            LogUtil2.e(TAG, "bitmap is null");
            return null;
        }
        return bitmap;
    }

    /**
     * Lays the view out at exactly width × height and draws it into an ARGB_8888 bitmap, 4 bytes
     * per pixel: 600 × 6 × 4 = 14,400 bytes.
     */
    private Bitmap viewToBitmap(View view, int width, int height) {
        if (view.getMeasuredHeight() <= 0) {
            view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.layout(0, 0, width, height);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Builds a car direction URI from the current location to the saved home, with the destination
     * as Y then X of the place point and coord_type bd09mc. Needs homeAddress and its point to be
     * non-null; callers reach it only once home data exists.
     */
    private PendingIntent getHomeRouteIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(getApplicationContext(), MapsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        HashMap<String, Object> home = RouteConditionHelper.buildPlaceData(homeAddress);
        Point pt = RouteSearchUtils2.getItemGeoPoint(home);
        StringBuilder uriString = new StringBuilder("baidumap://map/direction?");
        uriString.append("mode=car");
        uriString.append("&origin=name:我的位置|latlng:" + LocationManager.getInstance().getCurLocation(null).latitude +
                "," + LocationManager.getInstance().getCurLocation(null).longitude
        );
        uriString.append("&destination=name:" + homeAddress.address + "|latlng:" + pt.getDoubleY() + "," + pt.getDoubleX());
        uriString.append("&coord_type=bd09mc");
        uriString.append("&src=notification");

        intent.setData(Uri.parse(uriString.toString()));
        PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0, intent, FLAG_NONE);
        return pi;
    }

    /**
     * Opens the map activity with src=notification; request code 8 keeps it apart from the route
     * intents.
     */
    private PendingIntent getOpenMapIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(getApplicationContext(), MapsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        Bundle b = new Bundle();
        b.putString("src", "notification");
        intent.putExtras(b);
        PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 8, intent, FLAG_NONE);
        return pi;
    }


    /**
     * Same as the home route intent but for the saved company, with request code 1; needs
     * companyAddress and its point to be non-null.
     */
    private PendingIntent getCompanyRouteIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(getApplicationContext(), MapsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        HashMap<String, Object> company = RouteConditionHelper.buildPlaceData(companyAddress);
        Point pt = RouteSearchUtils2.getItemGeoPoint(company);
        StringBuilder uriString = new StringBuilder("baidumap://map/direction?");
        uriString.append("mode=car");
        uriString.append("&origin=name:我的位置|latlng:" + LocationManager.getInstance().getCurLocation(null).latitude +
                "," + LocationManager.getInstance().getCurLocation(null).longitude
        );
        uriString.append("&destination=name:" + companyAddress.address + "|latlng:" + pt.getDoubleY() + "," + pt.getDoubleX());
        uriString.append("&coord_type=bd09mc");
        uriString.append("&src=notification");

        intent.setData(Uri.parse(uriString.toString()));
        PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 1, intent, FLAG_NONE);
        return pi;
    }


    /**
     * Opens the activity with the setting shortcut extras; wired once when the layout is built.
     */
    private PendingIntent getSettingIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(this, MapsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        Bundle b = new Bundle();
        b.putString("shortcut_key", "shortcut_setting");
        b.putString("launch_mode", "NORMAL_MAP_MODE");
        intent.putExtras(b);
        PendingIntent pi = PendingIntent.getActivity(this, PENDING_REQUEST_SETTING, intent, FLAG_NONE);
        return pi;
    }

    /**
     * During work time, and outside it while the process named MapCoreService runs, the tap goes
     * back to this service as REFRESH. Otherwise it opens the activity. Both use code 2, but
     * getService and getActivity create PendingIntents of different kinds.
     */
    private PendingIntent getRefreshIntent() {
        PendingIntent pi = null;
        if (!isWorkTime()) {
            if (isMapCoreRunning()) {
                Intent intent = new Intent("com.baidu.baidumaps.route.condition.REFRESH");
                intent.setClass(this, RouteConditionService.class);
                pi = PendingIntent.getService(this, PENDING_REQUEST_REFRESH, intent, FLAG_NONE);
            } else {
                pi = getNavRefreshIntent();
            }
        } else {
            Intent intent = new Intent("com.baidu.baidumaps.route.condition.REFRESH");
            intent.setClass(this, RouteConditionService.class);
            pi = PendingIntent.getService(this, PENDING_REQUEST_REFRESH, intent, FLAG_NONE);
        }
        return pi;
    }

    /**
     * Opens the activity with extras naming a navigation refresh by car, without starting a
     * search.
     */
    private PendingIntent getNavRefreshIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(this, MapsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        Bundle b = new Bundle();
        b.putString("nav_short_cut", "nav_refresh");
        b.putString(CommonAddrPage.VECHILE_TYPE, "驾车");
        b.putString("src", "notification");
        b.putBoolean("isDoSearch", false);
        intent.putExtras(b);
        PendingIntent pi = PendingIntent.getActivity(this, PENDING_REQUEST_REFRESH, intent, FLAG_NONE);
        return pi;
    }


    /**
     * Opens the route page with the set-home action in its URI.
     */
    private PendingIntent getSetHomeIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(this, MapsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        StringBuilder uriString = new StringBuilder("baidumap://map/routepage?");
        uriString.append("type=car");
        uriString.append("&action=").append("set_home_action");
        uriString.append("&src=notify_setting_home");
        intent.setData(Uri.parse(uriString.toString()));
        PendingIntent pi = PendingIntent.getActivity(this, PENDING_REQUEST_SET_HOME, intent, FLAG_NONE);
        return pi;
    }

    /**
     * Opens the route page with the set-company action in its URI.
     */
    private PendingIntent getSetCompanyIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(this, MapsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        StringBuilder uriString = new StringBuilder("baidumap://map/routepage?");
        uriString.append("type=car");
        uriString.append("&action=").append("set_company_action");
        uriString.append("&src=notify_setting_company");
        intent.setData(Uri.parse(uriString.toString()));
        PendingIntent pi = PendingIntent.getActivity(this, PENDING_REQUEST_SET_COMPANY, intent, FLAG_NONE);
        return pi;
    }

    /**
     * showType is part of the data URI, so each distinct showType yields its own PendingIntent
     * even with flags 0.
     */
    private PendingIntent getDigHomeIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(this, MapsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        StringBuilder uriString = new StringBuilder("baidumap://map/routepage?");
        uriString.append("type=car");
        uriString.append("&action=").append("dig_home_action");
        uriString.append("&src=notify_dig_home");
        uriString.append("&showType=").append(showType);
        intent.setData(Uri.parse(uriString.toString()));
        PendingIntent pi = PendingIntent.getActivity(this, PENDING_REQUEST_DIG_HOME, intent, FLAG_NONE);
        return pi;
    }

    /**
     * Like the home variant: showType in the URI keeps intents for different show types apart.
     */
    private PendingIntent getDigCompanyIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(this, MapsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        StringBuilder uriString = new StringBuilder("baidumap://map/routepage?");
        uriString.append("type=car");
        uriString.append("&action=").append("dig_company_action");
        uriString.append("&src=notify_dig_company");
        uriString.append("&showType=").append(showType);
        intent.setData(Uri.parse(uriString.toString()));
        PendingIntent pi = PendingIntent.getActivity(this, PENDING_REQUEST_DIG_COMPANY, intent, FLAG_NONE);
        return pi;
    }

    // 当前位置到指定点的距离，定位无效时为0
    public double getDistanceFromCurrent(Point point) {
        int locX;
        int locY;
        Point currentPt;
        double dist = 0;

        if (LocationManager.getInstance().isLocationValid()) {
            // Longitude becomes X and latitude Y, each cast to int, which drops the fraction:
            // 12958160.7 becomes 12958160.
            locX = (int) LocationManager.getInstance().getCurLocation(null).longitude;
            locY = (int) LocationManager.getInstance().getCurLocation(null).latitude;
            currentPt = new Point();
            currentPt.setIntX(locX);
            currentPt.setIntY(locY);
            dist = AppTools.getDistanceByMc(currentPt, point);
        }
        return dist;
    }
}
