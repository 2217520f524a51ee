/*
 * Callback for reporting a trip: onTripSaved receives a non-null TripInfo, while onTripChanged may
 * receive null.
 */
package com.baidu.baidumaps.ugc.travelassistant.view.addtrip;

import android.support.annotation.Nullable;
import android.support.annotation.NonNull;

public interface TripInfoCallback {

    /**
     * @param trip 行程信息
     */
    void onTripSaved(@NonNull TripInfo trip);


    /**
     * @param trip 行程信息
     */
    void onTripChanged(@Nullable TripInfo trip);
}
