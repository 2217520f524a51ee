// Stand-in for the car-navigation SDK's device/storage settings; keeps the folder and path set.
package com.baidu.navisdk.util.common;

public class SysOSAPI {
    private static SysOSAPI sInstance = null;
    private String mAppFolderName = null;
    private String mSdcardPath = null;

    public static synchronized SysOSAPI getInstance() {
        if (sInstance == null) {
            sInstance = new SysOSAPI();
        }
        return sInstance;
    }

    public void setAppFolderName(String name) {
        mAppFolderName = name;
    }

    public String getAppFolderName() {
        return mAppFolderName;
    }

    public void initSDcardPath(String path) {
        mSdcardPath = path;
    }

    public String getSdcardPath() {
        return mSdcardPath;
    }
}
