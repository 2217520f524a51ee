// Stand-in for the car-navigation SDK's server address table (no servers are reached).
package com.baidu.navisdk.util.http;

public class HttpURLManager {
    private static HttpURLManager sInstance = null;
    private boolean mInited = false;

    public static synchronized HttpURLManager getInstance() {
        if (sInstance == null) {
            sInstance = new HttpURLManager();
        }
        return sInstance;
    }

    public void initUrlData() {
        mInited = true;
    }
}
