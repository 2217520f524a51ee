// Stand-in for the location SDK's background service; it does no work of its own here and
// hands its context to the SDK's helpers.
package com.baidu.location;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class f_2 extends Service {
    private static Context sContext;

    /** The service's context, or the application's when the service is not running. */
    public static Context getServiceContext() {
        if (sContext == null) {
            sContext = com.baidu.platform.comapi.AppContextHolder.getContext();
        }
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
