package com.baidu.baidumaps.base.util;

import com.baidu.platform.comapi.util.prefs.PreferenceStore;

/**
 * Whether the signed-in user is probably a car owner, as the user-info request reported; kept in
 * preferences so it survives a restart.
 */
public class CarOwnerState {
    private static final String KEY_CAR_OWNER = "maybe_carowner";

    private CarOwnerState() {
    }

    public static void setCarOwner(boolean carOwner) {
        PreferenceStore.getInstance().putBoolean(KEY_CAR_OWNER, carOwner);
    }
}
