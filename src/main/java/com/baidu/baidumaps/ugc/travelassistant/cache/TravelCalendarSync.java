package com.baidu.baidumaps.ugc.travelassistant.cache;

import com.baidu.baidumaps.ugc.travelassistant.util.TripSettings;

/**
 * Upload of calendar events as trips.
 */
public class TravelCalendarSync {

    private static final TravelCalendarSync INSTANCE = new TravelCalendarSync();

    private TravelCalendarSync() {
    }

    public static TravelCalendarSync getInstance() {
        return INSTANCE;
    }

    /** Calendar events are taken in only while trip reminders are on. */
    public boolean isUploadEnabled() {
        return TripSettings.isRemindEnabled();
    }
}
