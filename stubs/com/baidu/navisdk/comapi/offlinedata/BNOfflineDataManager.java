// Stand-in for the car-navigation SDK's offline data manager; no offline data is downloaded.
package com.baidu.navisdk.comapi.offlinedata;

public class BNOfflineDataManager {
    private static BNOfflineDataManager sInstance = null;
    private boolean mNeedReload = false;

    public static synchronized BNOfflineDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new BNOfflineDataManager();
        }
        return sInstance;
    }

    public void initDownloadInfo(boolean resume) {
    }

    public boolean isProvinceDataDownload(int provinceId) {
        return false;
    }

    public boolean getNeedReload() {
        return mNeedReload;
    }

    public void resetNeedReload() {
        mNeedReload = false;
    }
}
