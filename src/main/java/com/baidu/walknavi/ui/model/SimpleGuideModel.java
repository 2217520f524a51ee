package com.baidu.walknavi.ui.model;

import android.os.Bundle;

/**
 * Builds the bundle the guidance panel reads for remaining distance and time.
 */
public class SimpleGuideModel {
    /**
     * Fills bundle with the update type, the remaining distance (metres) and remaining time
     * (seconds), under the keys the panel reads ("updatetype", "totaldist", "totaltime").
     */
    public static void buildSimpleGuideData(Bundle bundle, int updateType, int remainDist, int remainTime) {
        if (bundle == null) {
            return;
        }
        bundle.putInt("updatetype", updateType);
        bundle.putInt("totaldist", remainDist);
        bundle.putInt("totaltime", remainTime);
    }
}
