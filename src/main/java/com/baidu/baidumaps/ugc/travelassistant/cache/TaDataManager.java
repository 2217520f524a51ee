package com.baidu.baidumaps.ugc.travelassistant.cache;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.baidu.baidumaps.ugc.travelassistant.entry.TripBubblePresenter;
import com.baidu.baidumaps.ugc.travelassistant.request.TripRequests;
import com.baidu.entity.pb.TaResponse;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.BMEventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * In-memory state of the trip assistant: the last trip list answer (trip groups, home-map
 * dynamic data), the reminder settings and the driver page data. Requests go through
 * TripRequests; a newly loaded list is announced with DataUpdatedEvent.
 */
public class TaDataManager {

    private static final TaDataManager INSTANCE = new TaDataManager();

    /** Number of inbox messages scanned for trips. */
    private static final int SMS_SCAN_LIMIT = 50;

    /** True while the trip list is being restored from the local cache. */
    public volatile boolean cacheLoading = false;

    private TaResponse taResponse;
    private List<TaResponse.MLTripGroup> tripGroups = new ArrayList<TaResponse.MLTripGroup>();
    private byte[] dynamicMapData;
    private TaResponse.UpdateRCInfo updateRcInfo;
    private TaResponse.DriverPageInfo driverPageInfo;

    private TaDataManager() {
    }

    public static TaDataManager getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the trip list and the reminder settings of the signed-in user.
     */
    public void init() {
        if (!AccountManager2.getInstance().isLogin()) {
            return;
        }
        TripRequests.getInstance().requestTripList();
        TripRequests.getInstance().requestLoadSetting();
    }

    /** Refreshes the trip list; source tells who asked (1 home bubble, 2 after adding a trip). */
    public void updateTravelData(int source) {
        if (AccountManager2.getInstance().isLogin()) {
            TripRequests.getInstance().requestTripList();
        }
    }

    /** Refreshes the trip list after the calendar view changed. */
    public void updateCalendarData() {
        updateTravelData(0);
    }

    /** Asks for the suggested destinations of the driver page. */
    public void updateDriverInfo() {
        TripRequests.getInstance().requestDriverPageSug();
    }

    /**
     * Takes a trip list answer: keeps it, its trip groups and its home-map data, and tells the
     * listeners.
     */
    public void onTaDataLoaded(TaResponse data) {
        if (data == null) {
            return;
        }
        taResponse = data;
        if (data.hasDataContent() && data.getDataContent().hasMainList()) {
            TaResponse.ML mainList = data.getDataContent().getMainList();
            setTripGroups(mainList.getMlTripGroupList());
            if (mainList.hasDynamicMapData()) {
                setDynamicMapData(mainList.getDynamicMapData().toByteArray());
            }
        }
        cacheLoading = false;
        BMEventBus.getInstance().post(new DataUpdatedEvent());
        TripBubblePresenter.getInstance().showTripBubble();
    }

    public TaResponse getTaResponse() {
        return taResponse;
    }

    public void setTripGroups(List<TaResponse.MLTripGroup> groups) {
        tripGroups = groups == null ? new ArrayList<TaResponse.MLTripGroup>()
                : new ArrayList<TaResponse.MLTripGroup>(groups);
    }

    public List<TaResponse.MLTripGroup> getTripGroups() {
        return tripGroups;
    }

    /** Every trip of the loaded groups, in list order. */
    public List<TaResponse.MLTrip> getAllTrips() {
        List<TaResponse.MLTrip> trips = new ArrayList<TaResponse.MLTrip>();
        for (TaResponse.MLTripGroup group : tripGroups) {
            for (TaResponse.MLTripGroupData data : group.getDataList()) {
                if (data.hasTrip()) {
                    trips.add(data.getTrip());
                }
            }
        }
        return trips;
    }

    /**
     * The next trip: the one with the earliest start (or arrival) time that is not yet past;
     * null when there is none.
     */
    public TaResponse.MLTrip getCurrentTrip() {
        long now = System.currentTimeMillis() / 1000;
        TaResponse.MLTrip next = null;
        long nextTime = Long.MAX_VALUE;
        for (TaResponse.MLTrip trip : getAllTrips()) {
            long time = trip.getTimeType() == 0 ? trip.getArrivalTime() : trip.getStartTime();
            if (time >= now && time < nextTime) {
                next = trip;
                nextTime = time;
            }
        }
        return next;
    }

    public void setDynamicMapData(byte[] data) {
        dynamicMapData = data;
    }

    public byte[] getDynamicMapData2() {
        return dynamicMapData;
    }

    public void setUpdateRcInfo(TaResponse.UpdateRCInfo info) {
        updateRcInfo = info;
    }

    public TaResponse.UpdateRCInfo getUpdateRcInfo2() {
        return updateRcInfo;
    }

    public TaResponse.DriverPageInfo getDriverPageInfo() {
        return driverPageInfo;
    }

    /** Keeps the driver page's suggestion (null: none) and has the driver card show it. */
    public void setDriverPageInfo(TaResponse.DriverPageInfo info) {
        driverPageInfo = info;
        BMEventBus.getInstance().post(new TravelCacheStub());
    }

    /** Forgets the reminder settings of the user who signed out. */
    public void unbindSetting() {
        updateRcInfo = null;
    }

    /** Forgets every trip of the user who signed out. */
    public void clearCache() {
        taResponse = null;
        tripGroups = new ArrayList<TaResponse.MLTripGroup>();
        dynamicMapData = null;
        driverPageInfo = null;
        cacheLoading = false;
    }

    /**
     * Adds a trip found in a text message.
     */
    public void uploadTrip(TaResponse.MLTrip trip, String tripType, String smsContent) {
        if (trip != null && AccountManager2.getInstance().isLogin()) {
            TripRequests.getInstance().requestAddSmsTrip(trip, tripType, smsContent);
        }
    }

    /**
     * Bodies of the latest inbox messages, newest first; empty without the SMS permission.
     */
    public List<String> readSmsBodies() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return Collections.emptyList();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && context.checkSelfPermission(Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            return Collections.emptyList();
        }
        List<String> bodies = new ArrayList<String>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"),
                    new String[]{"body"}, null, null, "date DESC");
            while (cursor != null && cursor.moveToNext() && bodies.size() < SMS_SCAN_LIMIT) {
                String body = cursor.getString(0);
                if (body != null) {
                    bodies.add(body);
                }
            }
        } catch (RuntimeException e) {
            // no SMS provider on this device
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bodies;
    }
}
