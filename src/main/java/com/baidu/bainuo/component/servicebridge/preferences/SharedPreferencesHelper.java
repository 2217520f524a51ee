/*
 * Supplies names and defaults for the multi-process preferences. The default file is the package
 * name plus "_preferences", opened in private mode. getAppContext prefers the application context
 * from AppEnvironment and falls back to the ServiceBridge context when that is null.
 */
package com.baidu.bainuo.component.servicebridge.preferences;

import android.content.Context;

import com.baidu.bainuo.component.environment.AppEnvironment;
import com.baidu.bainuo.component.servicebridge.ServiceBridge;

/**
 * SharedPreferences辅助类.
 */
class SharedPreferencesHelper {

    public static final String PREFERENCES_SUFFIX_NAME = "CustomMultiProcessBNSharedPreferences";

    public static final String MANAGER_NAME = "CustomSharedPreferenceManager";

    public static final int MODE_MULTI_PROCESS = 1;

    public static String preferencesName(Context appContext) {
        return appContext.getPackageName() + "_preferences";
    }

    public static int defaultMode() {
        return Context.MODE_PRIVATE;
    }

    static Context getAppContext() {
        return AppEnvironment.getApplicationContext() != null ?
                AppEnvironment.getApplicationContext() :
                ServiceBridge.getInstance().getContext();
    }
}
