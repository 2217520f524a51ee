// Stand-in for the car-navigation SDK's module registry; keeps the context, the app source and
// the callback handed to it.
package com.baidu.navisdk;

import android.app.Activity;
import android.content.Context;

public class BNaviModuleManager {
    /** Name of the program hosting the SDK. */
    public static String sAppSourceStr = null;

    private static Context sContext = null;
    private static Activity sActivity = null;
    private static String sAppSource = null;
    private static NaviCommonCallBack sCallBack = null;
    private static boolean sSetup = false;

    /** Lets the SDK ask the hosting program for things. */
    public interface NaviCommonCallBack {
        void onNaviCommonEvent(int what, int arg, Object obj);
    }

    public static void initContext(Context context) {
        if (context instanceof Activity) {
            sActivity = (Activity) context;
        }
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static void initListenersForMap(Context context) {
        initContext(context);
    }

    public static Context getContext() {
        return sContext;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    public static Activity getNaviActivity() {
        return sActivity;
    }

    public static void updateAppSource() {
        sAppSource = sAppSourceStr;
    }

    public static void setup(boolean withMap) {
        sSetup = true;
    }

    public static void setupNaviCommonCallBackListener(NaviCommonCallBack callBack) {
        sCallBack = callBack;
    }

    public static void unregisterMapSensorListener() {
    }

    public static void destory() {
        sSetup = false;
        sCallBack = null;
        sActivity = null;
    }
}
