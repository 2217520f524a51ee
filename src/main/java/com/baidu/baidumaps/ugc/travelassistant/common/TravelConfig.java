package com.baidu.baidumaps.ugc.travelassistant.common;

import com.baidu.baidumaps.ugc.travelassistant.util.TripSettings;

/**
 * Versions of the trip assistant's downloaded data.
 */
public class TravelConfig {

    /** Version of the SMS template data (stored by the trip list request as the station version). */
    public static long getSmsDataVersion() {
        return TripSettings.getStationVersion();
    }
}
