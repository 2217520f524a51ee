// Stand-in for the car-navigation SDK's download notification (none is shown).
package com.baidu.navisdk.ui.download;

public class BNDownloadNotifyManager {
    private static BNDownloadNotifyManager sInstance = null;

    public static synchronized BNDownloadNotifyManager getInstance() {
        if (sInstance == null) {
            sInstance = new BNDownloadNotifyManager();
        }
        return sInstance;
    }

    public void clearNotification() {
    }
}
