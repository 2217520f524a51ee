package com.baidu.baidumaps.ugc.usercenter.data;

import com.baidu.baidumaps.ugc.usercenter.goout.MessageCenter;

/**
 * User-centre data kept on this device; loaded once at startup so the home map can show the
 * message badge before any request.
 */
public class UserCenterDataManager {

    private static final UserCenterDataManager INSTANCE = new UserCenterDataManager();

    private UserCenterDataManager() {
    }

    public static UserCenterDataManager getInstance() {
        return INSTANCE;
    }

    /** Reads the cached messages from disk. */
    public void loadLocal() {
        MessageCenter.getInstance().loadLocal();
    }
}
