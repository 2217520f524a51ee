/*
 * Gives JavaScript running in a WebView one method, which returns the UMID from the shared
 * UsageStatsProxy3 instance. getInstance builds a new object on every call.
 */
package com.meizu.statsapp.v3;

import android.webkit.JavascriptInterface;

import com.meizu.statsapp.v3.utils.log.Logger;

public class MzUsageStatsJavascriptInterface {

    private final String TAG = MzUsageStatsJavascriptInterface.class.getSimpleName();

    public MzUsageStatsJavascriptInterface() {

    }

    public static MzUsageStatsJavascriptInterface getInstance() {
        return new MzUsageStatsJavascriptInterface();
    }

    /**
     * Only methods with this annotation can be called from page script on Android 4.2 and later.
     */
    @JavascriptInterface
    public String getUMID() {
        Logger.d(TAG, "getUMID");
        return UsageStatsProxy3.getInstance().getUMID();
    }

}
