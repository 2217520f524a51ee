package com.baidu.baidumaps.ugc.usercenter.settings;

import com.baidu.baidumaps.ugc.usercenter.api.UserCenterPrefs;

/**
 * User-centre switches read by the trip assistant.
 */
public class UserCenterSettings {

    private static final UserCenterSettings INSTANCE = new UserCenterSettings();

    private UserCenterSettings() {
    }

    public static UserCenterSettings getInstance() {
        return INSTANCE;
    }

    /** The user allowed trips to be read from text messages. */
    public boolean isTripSmsEnabled() {
        return UserCenterPrefs.getInstance().isBmtaSmsPermission();
    }

    /** How many recent messages may be scanned (from the server's trip list settings). */
    public int getSmsReadLimit() {
        return UserCenterPrefs.getInstance().getBmtaSmsReadMaxCount();
    }
}
