package com.baidu.baiduwalknavi.insurance;

import com.baidu.wnplatform.util.WNaviPreference;

/**
 * Whether the bike-insurance entry still shows its "new" red dot; kept on this device.
 */
public class BikeInsuranceSwitch {
    private static final String KEY_ENTRY_RED_POINT = "BIKE_INSURANCE_ENTRY_RED_POINT";
    private static BikeInsuranceSwitch sInstance = null;
    private final WNaviPreference mPreference = new WNaviPreference();

    public static synchronized BikeInsuranceSwitch getInstance() {
        if (sInstance == null) {
            sInstance = new BikeInsuranceSwitch();
        }
        return sInstance;
    }

    public boolean isEntryRedPoint() {
        return mPreference.getBoolean(KEY_ENTRY_RED_POINT, true);
    }

    public void setEntryRedPoint(boolean show) {
        mPreference.putBoolean(KEY_ENTRY_RED_POINT, show);
    }
}
