/*
 * Reads and writes trip reminder settings. The remind flag comes from the cached response held by
 * TaDataManager, and the sync and remind times go through UserCenterPrefs. The airport, city and
 * station versions live only in static fields that start at 0 each time the class loads.
 */
package com.baidu.baidumaps.ugc.travelassistant.util;

import com.baidu.baidumaps.ugc.travelassistant.cache.TaDataManager;
import com.baidu.baidumaps.ugc.usercenter.api.UserCenterPrefs;
import com.baidu.entity.pb.TaResponse;

public class TripSettings {
    // default value
    private static long cityVersion = 0L;
    private static long airportVersion = 0L;
    private static long stationVersion = 0L;

    public static boolean isRemindEnabled() {
        final TaResponse.UpdateRCInfo setting = TaDataManager.getInstance().getUpdateRcInfo2();

        // when update_rc not response true, set default true,
        // if both zero, it's false
        return setting == null ||
                setting.getSmsRemind() != 0L || setting.getPushRemind() != 0L;
    }

    public static int getRemindFlag() {
        // Returns 1 when isRemindEnabled is true and 0 otherwise, for callers that need an integer
        // flag.
        return isRemindEnabled() ? 1 : 0;
    }

    public static long getSyncTime() {
        // setSmsRemind writes the same preference that this method reads, and setPushRemind writes
        // the one that getRemindTime reads.
        return UserCenterPrefs.getInstance().getBmtaAddTimeType();
    }

    public static void setSmsRemind(long type) {
        UserCenterPrefs.getInstance().setBmtaAddTimeType(type);
    }

    public static long getAirportVersion() {
        return airportVersion;
    }

    public static void setAirportVersion(long version) {
        // Zero or negative versions are ignored, so a version never returns to 0 once it is set.
        // The city and station setters use the same guard.
        if (version > 0)
            TripSettings.airportVersion = version;
    }

    public static long getCityVersion() {
        return cityVersion;
    }

    public static void setCityVersion(long version) {
        if (version > 0)
            TripSettings.cityVersion = version;
    }

    public static long getStationVersion() {
        return stationVersion;
    }

    public static void setStationVersion(long version) {
        if (version > 0)
            TripSettings.stationVersion = version;
    }

    public static void setPushRemind(long type) {
        UserCenterPrefs.getInstance().setBmtaAddTripType(type);
    }

    public static long getRemindTime() {
        return UserCenterPrefs.getInstance().getBmtaAddTripType();
    }
}
