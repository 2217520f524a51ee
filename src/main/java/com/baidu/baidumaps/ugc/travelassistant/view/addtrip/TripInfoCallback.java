package com.baidu.baidumaps.ugc.travelassistant.view.addtrip;

import android.support.annotation.aa;
import android.support.annotation.z;

/**
 * Notified with the trip once it is saved, and again whenever it changes.
 */
public interface TripInfoCallback {

    /**
     * @param trip 行程信息
     */
    void onTripSaved(@z TripInfo trip);


    /**
     * @param trip 行程信息
     */
    void onTripChanged(@aa TripInfo trip);
}
