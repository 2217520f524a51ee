// Stand-in for the outside push SDK. No push service is there: there is no push id, registering
// gets none and switching changes nothing.
package com.meizu.cloud.pushsdk;

import android.content.Context;

public class PushManager {

    /**
     * Null: this device is not registered with a push service.
     */
    public static String getPushId(Context context) {
        return null;
    }

    public static void register(Context context, String appId, String appKey) {
    }

    public static void switchPush(Context context, String appId, String appKey, String pushId, int pushType,
            boolean switcher) {
    }
}
