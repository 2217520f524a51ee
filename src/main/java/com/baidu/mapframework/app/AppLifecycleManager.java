package com.baidu.mapframework.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.reflect.Method;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Hands the activity lifecycle of the app on to the application's AppLifecycleListener, which
 * counts started activities to tell foreground from background. Only activities whose start was
 * seen are reported as stopped, so an activity started before the hook-up does not unbalance the
 * count.
 */
public class AppLifecycleManager {
    /** The application delegate loaded by the application class (MapApplication). */
    private static final String APPLICATION_DELEGATE = "com.baidu.baidumaps.BaiduMapApplication";

    private static final AppLifecycleManager INSTANCE = new AppLifecycleManager();

    private Application attached;
    private final Set<Activity> started = Collections.newSetFromMap(new IdentityHashMap<Activity, Boolean>());

    private AppLifecycleManager() {
    }

    public static AppLifecycleManager getInstance() {
        return INSTANCE;
    }

    /**
     * Hooks the forwarding into application, once.
     */
    public synchronized void attach(Application application) {
        if (application == null || attached != null) {
            return;
        }
        attached = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                AppLifecycleListener listener = getListener();
                if (listener != null) {
                    listener.onActivityCreated(activity, savedInstanceState);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                started.add(activity);
                AppLifecycleListener listener = getListener();
                if (listener != null) {
                    listener.onActivityStarted(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                AppLifecycleListener listener = getListener();
                if (listener != null) {
                    listener.onActivityResumed(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                AppLifecycleListener listener = getListener();
                if (listener != null) {
                    listener.onActivityPaused(activity);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (!started.remove(activity)) {
                    return;
                }
                AppLifecycleListener listener = getListener();
                if (listener != null) {
                    listener.onActivityStopped(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                AppLifecycleListener listener = getListener();
                if (listener != null) {
                    listener.onActivitySaveInstanceState(activity, outState);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                started.remove(activity);
                AppLifecycleListener listener = getListener();
                if (listener != null) {
                    listener.onActivityDestroyed(activity);
                }
            }
        });
    }

    /**
     * The application delegate, looked up by name as the application loader does, once it exists.
     */
    private static AppLifecycleListener listener;

    private static synchronized AppLifecycleListener getListener() {
        if (listener != null) {
            return listener;
        }
        try {
            Class<?> cls = Class.forName(APPLICATION_DELEGATE);
            Method getProxy = cls.getMethod("getProxy");
            Object proxy = getProxy.invoke(null);
            listener = proxy instanceof AppLifecycleListener ? (AppLifecycleListener) proxy : null;
            return listener;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Base of the app's lifecycle tasks; each phase does nothing unless overridden.
     */
    public abstract static class LifecycleCallback implements AppLifecycleCallback {
        @Override
        public void onStartup() {
        }

        @Override
        public void onForeground() {
        }

        @Override
        public void onBackground() {
        }

        @Override
        public void onExit() {
        }
    }
}
