package com.baidu.baidumaps.ugc.common;

import com.baidu.baidumaps.ugc.usercenter.goout.MessageCenter;

/**
 * Fetches the signed-in user's messages for the home map (avatar badge, message centre).
 */
public class UgcMessageManager {

    private static final UgcMessageManager INSTANCE = new UgcMessageManager();

    private UgcMessageManager() {
    }

    public static UgcMessageManager getInstance() {
        return INSTANCE;
    }

    /**
     * Asks the message centre for messages newer than the ones it holds.
     */
    public void fetchMessages() {
        MessageCenter.getInstance().refresh();
    }
}
