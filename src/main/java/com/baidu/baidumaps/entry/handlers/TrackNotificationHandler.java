/*
 * Turns track notification intents into page openings. dispatch reads an integer page tag from the
 * intent, logs a statistics event for every tag but 1002, and opens a track page through a new
 * PageHandler. In most cases it picks normal mode when some navigation is active and map mode
 * otherwise, using isNaviActive. Tags 1000 to 1005 are handled and return true; a missing tag
 * reads as 0 and, like any other value, returns false. Tag 1003 waits until LocationWaiter reports
 * a location before doing its work, yet dispatch still returns true at once.
 */
package com.baidu.baidumaps.entry.handlers;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.android.common.logging.Log;
import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.LocationWaiter;
import com.baidu.baidumaps.entry.handler.PageHandler;
import com.baidu.baidumaps.track.navi.TrackNaviResultPage;
import com.baidu.baidumaps.track.page.TrackCollectMapPage;
import com.baidu.baidumaps.track.page.TrackMainPage;
import com.baidu.baidumaps.track.page.TrackRenamePage;
import com.baidu.baidumaps.track.service.TrackRecordState;
import com.baidu.baidumaps.track.service.TrackStatus;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baiduwalknavi.ui.page.BWalkNaviPage;
import com.baidu.baiduwalknavi.ui.page.BikeNaviPage;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.util.handler.ObjectHandler;

public class TrackNotificationHandler extends BaseIntentHandler implements ObjectHandler {

    public TrackNotificationHandler(EntryController controller) {
        super(controller);
    }

    @Override
    public boolean handle(Object obj) {
        return dispatch((Intent) obj);
    }

    public boolean dispatch(final Intent intent) {
        // The default of 0 matches no case, so an intent without this extra falls to the default
        // branch.
        int pageTag = intent.getIntExtra("track_notification_invoke_which_page", 0);
        Log.e(TAG, "pageTag="+pageTag);
        switch (pageTag) {
            // track main page, asked to stop recording
            case 1000: {

                // The first event is logged only when the extra is present and true; an absent or
                // false extra logs the other event instead.
                if (intent.hasExtra("track_notification_invoke_from_record")
                        && intent.getBooleanExtra("track_notification_invoke_from_record", false)) {
                    ControlLogStatistics.getInstance().addLog("FMWidget.endRecordClick");
                } else {
                    ControlLogStatistics.getInstance().addLog("FMTraInform.clickTraRecord");
                }

                Bundle bundle = new Bundle();
                bundle.putBoolean("track_notification_invoke_stop", true);
                PageHandler  pageHandler;
                // The page opens in normal mode while any navigation is active and in map mode
                // otherwise; cases 1003, 1004 and 1005 make the same choice.
                if (isNaviActive()) {
                    pageHandler = new PageHandler(mController, EntryUtils.EntryMode.NORMAL_MODE);
                } else {
                    pageHandler = new PageHandler(mController, EntryUtils.EntryMode.MAP_MODE);
                }
                pageHandler.openPage(TrackMainPage.class, bundle);

                break;
            }
            // track recording page
            case 1001: {

                if (intent.hasExtra("track_notification_invoke_from_record")
                        && intent.getBooleanExtra("track_notification_invoke_from_record", false)) {
                    ControlLogStatistics.getInstance().addLog("FMWidget.enterRecord");
                } else {
                    ControlLogStatistics.getInstance().addLog("FMTraInform.stopTraRecord");
                }

                // Unlike cases 1000, 1003, 1004 and 1005, this case always uses normal mode and
                // does not check navigation.
                PageHandler pageHandler = new PageHandler(mController, EntryUtils.EntryMode.NORMAL_MODE);
                TrackStatus status = TrackRecordState.getInstance().getStatus();
                // While recording, the page opens with no bundle; otherwise it opens with the
                // track_notification_invoke flag set to true.
                if (status == TrackStatus.RECORDING) {
                    pageHandler.openPageFromBaidu(TrackCollectMapPage.class);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("track_notification_invoke", true);
                    pageHandler.openPage(TrackCollectMapPage.class, bundle);
                }

                break;
            }
            // navigation result page
            case 1002: {
                Bundle bundle = new Bundle();
                // The GUID is null when the extra is absent, and it is stored in the bundle
                // unchanged; this case also always uses normal mode.
                String guid = intent.getStringExtra("track_result_page_guid");
                Log.e(TAG, "guid="+guid);
                bundle.putString("provoke_type_bundle_key", "provoke_type_custom");
                bundle.putString("guidstring_bundle_key", guid);
                PageHandler pageHandler = new PageHandler(mController, EntryUtils.EntryMode.NORMAL_MODE);
                pageHandler.openPage(TrackNaviResultPage.class, bundle);

                break;
            }
            // sign-in at the current location, once a location is available
            case 1003: {
                // A new waiter is made for each intent; if no valid location exists yet, its
                // one-shot listener stays registered until the first location change arrives.
                LocationWaiter locationWaiter = new LocationWaiter();
                locationWaiter.waitForLocation(new LocationWaiter.Callback() {
                    @Override
                    public void run() {
                        // The statistics event is logged only when the callback runs, so an intent
                        // whose wait never completes logs nothing.
                        if (intent.hasExtra("track_notification_invoke_from_city_first_arrival")
                                && intent.getBooleanExtra("track_notification_invoke_from_city_first_arrival", false)) {
                            ControlLogStatistics.getInstance().addLog("footmark_local_notification_click");
                        } else {
                            ControlLogStatistics.getInstance().addLog("FMWidget.stepFMClick");
                        }

                        // Validity is checked again because the callback also runs from a location
                        // change; if no valid location is available, control passes to
                        // mController.startDefault instead of opening the rename page.
                        if (LocationManager.getInstance().isLocationValid()) {
                            LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
                            // The current coordinates go to TrackRenamePage under place_lng and
                            // place_lat.
                            double lng = locData.longitude;
                            double lat = locData.latitude;
                            Bundle bundle = new Bundle();
                            bundle.putDouble("place_lng", lng);
                            bundle.putDouble("place_lat", lat);
                            // 标记来自签到
                            bundle.putBoolean("from_sign_in", true);
                            PageHandler pageHandler;
                            if (isNaviActive()) {
                                pageHandler = new PageHandler(mController, EntryUtils.EntryMode.NORMAL_MODE);
                            } else {
                                pageHandler = new PageHandler(mController, EntryUtils.EntryMode.MAP_MODE);
                            }
                            pageHandler.openPage(TrackRenamePage.class, bundle);
                        } else {
                            mController.startDefault();
                        }
                    }
                });
                break;
            }
            // track main page with the custom track selection shown
            case 1004: {
                ControlLogStatistics.getInstance().addLog("FMWidget.recordClick");
                Bundle bundle = new Bundle();
                bundle.putBoolean("track_notification_show_custom_track_sel", true);
                PageHandler pageHandler;
                if (isNaviActive()) {
                    pageHandler = new PageHandler(mController, EntryUtils.EntryMode.NORMAL_MODE);
                } else {
                    pageHandler = new PageHandler(mController, EntryUtils.EntryMode.MAP_MODE);
                }
                pageHandler.openPage(TrackMainPage.class, bundle);

                break;
            }
            // track main page
            case 1005: {
                ControlLogStatistics.getInstance().addLog("FMWidget.goMainPage");
                // An empty bundle is passed, so the page receives no flags.
                Bundle bundle = new Bundle();
                PageHandler pageHandler;
                if (isNaviActive()) {
                    pageHandler = new PageHandler(mController, EntryUtils.EntryMode.NORMAL_MODE);
                } else {
                    pageHandler = new PageHandler(mController, EntryUtils.EntryMode.MAP_MODE);
                }
                pageHandler.openPage(TrackMainPage.class, bundle);
                break;
            }
            default:
                // Any other tag, including the default 0, returns false without logging anything
                // or opening a page.
                return false;
        }

        // Every handled case reaches this line, including 1003 before its callback has run.
        return true;
    }

    /**
     * Reports navigation as active when BaiduNaviManager says navigation has begun, or when the
     * top page name equals the bike or walk navigation page class name. A null or empty top page
     * counts as no bike or walk navigation.
     */
    private boolean isNaviActive() {
        String topPage = EntryUtils.getTopPage(mController);
        boolean isOtherNaviRunning = false;
        if (TextUtils.isEmpty(topPage)) {
            isOtherNaviRunning = false;
        } else {
            isOtherNaviRunning = topPage.equals(BIKE_NAVI_PAGE) || topPage.equals(BWALK_NAVI_PAGE);
        }
        return BaiduNaviManager.getInstance().isNaviBegin() || isOtherNaviRunning;
    }

    private static final String TAG = TrackNotificationHandler.class.getSimpleName();
    /**
     * Fully qualified class names, compared against the name that EntryUtils.getTopPage returns
     * for the top page.
     */
    private static final String BIKE_NAVI_PAGE = BikeNaviPage.class.getName();
    private static final String BWALK_NAVI_PAGE = BWalkNaviPage.class.getName();

}
