// Stand-in for the car-navigation offline-data engine (JNI); there is no offline data, so no new
// version is ever found.
package com.baidu.navisdk.jni.nativeif;

import android.os.Bundle;

public class JNIOfflineDataControl {
    private static JNIOfflineDataControl sInstance = null;

    public static synchronized JNIOfflineDataControl getInstance() {
        if (sInstance == null) {
            sInstance = new JNIOfflineDataControl();
        }
        return sInstance;
    }

    public boolean checkNewVer(Bundle bundle, int[] provinceIds) {
        return false;
    }
}
