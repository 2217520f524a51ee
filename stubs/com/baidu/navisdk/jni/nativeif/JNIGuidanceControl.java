// Stand-in for the car-navigation guidance engine (JNI); keeps the state handed to it.
package com.baidu.navisdk.jni.nativeif;

public class JNIGuidanceControl {
    private static JNIGuidanceControl sInstance = null;
    private int mSelectRouteIdx = 0;
    private boolean mTTSPlaying = false;

    public static synchronized JNIGuidanceControl getInstance() {
        if (sInstance == null) {
            sInstance = new JNIGuidanceControl();
        }
        return sInstance;
    }

    public void setTTSPlayEnd() {
        mTTSPlaying = false;
    }

    public int getSelectRouteIdx() {
        return mSelectRouteIdx;
    }

    public void setSelectRouteIdx(int idx) {
        mSelectRouteIdx = idx;
    }
}
