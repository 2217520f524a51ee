// Stand-in for the statistics of the outside app update SDK: no statistics server is there, events
// go to the Android log only.
package com.meizu.update.stats;

import android.content.Context;
import android.util.Log;

public class UpdateStats {
    private static final UpdateStats INSTANCE = new UpdateStats();

    public enum Event {
        UpdateDisplay_Alert,
        UpdateAlert_Yes,
        UpdateAlert_No,
        WifiDisplay_Alert,
        WifiAlert_Yes,
        WifiAlert_No,
        Download_Del
    }

    public static UpdateStats getInstance(Context context) {
        return INSTANCE;
    }

    public void onEvent(Event event, String newVersion) {
        Log.d("UpdateStats", event + " " + newVersion);
    }

    public void onEvent(Event event, String newVersion, String appVersion) {
        Log.d("UpdateStats", event + " " + newVersion + " " + appVersion);
    }

    public void onEvent(Event event, String newVersion, String appVersion, boolean manual) {
        Log.d("UpdateStats", event + " " + newVersion + " " + appVersion + " manual=" + manual);
    }
}
