package com.baidu.platform.comapi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Holds the application context for code that has no Context of its own, and the activity
 * currently in front (tracked through the application's activity lifecycle callbacks).
 */
public class AppContextHolder {
    private static Application sApplication;
    private static Context sContext;
    private static WeakReference<Activity> sActivity = new WeakReference<Activity>(null);
    private static volatile boolean sInitialized;
    private static boolean sCallbacksRegistered;

    public static void setApplication(Application application) {
        sApplication = application;
        if (application != null && sContext == null) {
            sContext = application;
        }
    }

    public static void init(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            if (sApplication == null && sContext instanceof Application) {
                sApplication = (Application) sContext;
            }
        }
        init();
    }

    /** Marks the platform ready once a context is known. */
    public static synchronized void init() {
        if (sContext != null) {
            sInitialized = true;
        }
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    /** Called from Application.onCreate in the main process: starts tracking the front activity. */
    public static synchronized void onAppCreate() {
        if (sApplication == null || sCallbacksRegistered) {
            return;
        }
        sCallbacksRegistered = true;
        sApplication.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sActivity = new WeakReference<Activity>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                sActivity = new WeakReference<Activity>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (sActivity.get() == activity) {
                    sActivity = new WeakReference<Activity>(null);
                }
            }
        });
    }

    public static Context getContext() {
        return sContext;
    }

    public static Context getAppContext() {
        return sContext;
    }

    /** The context kept since start; falls back to the front activity before init. */
    public static Context getCachedContext() {
        if (sContext != null) {
            return sContext;
        }
        return sActivity.get();
    }

    public static Activity getActivity() {
        return sActivity.get();
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static void destroy() {
        sInitialized = false;
        sActivity = new WeakReference<Activity>(null);
    }
}
