// Stand-in for the car-navigation SDK's campaign service; the server is not reached, so no
// campaign answers.
package com.baidu.navisdk.module;

import android.app.Activity;
import android.os.Handler;

public class BusinessActivityManager {
    private static BusinessActivityManager sInstance = null;

    public static synchronized BusinessActivityManager getInstance() {
        if (sInstance == null) {
            sInstance = new BusinessActivityManager();
        }
        return sInstance;
    }

    public void requestNavigatorBusinessActivity(Activity activity, Handler handler, int what) {
    }

    public void uploadData(Object data, int what) {
    }
}
