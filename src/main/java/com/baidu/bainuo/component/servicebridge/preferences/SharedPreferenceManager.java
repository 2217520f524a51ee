/*
 * Hands out SharedPreferences by name, choosing between cross-process implementations and the
 * platform's own. When ServiceBridge reports multi-process mode in the main or a minor process,
 * the main process gets a MultiProcessSharedPreferences and a minor process gets the in-memory
 * MultiProcessSharedPreferences2. Each is registered with DataBridge and cached by name; otherwise
 * the platform preferences of the unwrapped context are returned. register installs the logging
 * interceptor with DataBridge.
 */
package com.baidu.bainuo.component.servicebridge.preferences;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import com.baidu.bainuo.component.servicebridge.ServiceBridge;
import com.baidu.bainuo.component.servicebridge.datahook.DataBridge;
import com.baidu.bainuo.component.servicebridge.datahook.DataHookerFinder;

import java.util.HashMap;
import java.util.Map;

/**
 * 多进程模式下返回跨进程同步的SharedPreferences，否则返回系统实现
 */
public class SharedPreferenceManager {

    public static final String TAG = "SharedPreferenceManager";

    /**
     * Cache keyed by preference name only, filled and read under the class lock held by
     * getPreferences.
     */
    private static final Map managedPrefs = new HashMap();

    private static final DataHookerFinder interceptor = new LoggingHookerFactory();

    public static void register() {
        DataBridge.getInstance().addInterceptor(interceptor);
    }


    /**
     * 禁止调用
     */
    private SharedPreferenceManager() {
        throw new UnsupportedOperationException("Cannot create SharedPreferenceManager!!!!");
    }

    public static Context unwrapContext(Context context) {
        Context base = context;
        // Follows getBaseContext until the context is no longer a ContextWrapper, e.g. from an
        // Activity down to its base context. A null base ends the loop and is returned as null.
        while (ContextWrapper.class.isInstance(base))
            base = ((ContextWrapper) base).getBaseContext();
        return base;
    }

    /**
     * The cross-process instances are used only when the bridge is enabled and this is the main or
     * a minor process. Otherwise the platform preferences are returned and nothing is cached.
     */
    public static synchronized SharedPreferences getPreferences(final Context context, String name, int mode) {
        SharedPreferences prefs;
        if (ServiceBridge.getInstance() != null
                && ServiceBridge.getInstance().isMultiProcessEnabled()
                && (ServiceBridge.getInstance().isMinorProcess() || ServiceBridge.getInstance().isMainProcess())
                && DataBridge.getInstance() != null) {
            // The mode only matters on first creation: a later call with the same name and another
            // mode gets the cached instance, so ("user", 0) then ("user", 4) return the same
            // object.
            prefs = (SharedPreferences) managedPrefs.get(name);
            if (prefs == null) {
                if (ServiceBridge.getInstance().isMainProcess()) {
                    prefs = new MultiProcessSharedPreferences(unwrapContext(context), name, mode);
                    DataBridge.getInstance().registerHooker(((MultiProcessSharedPreferences) prefs).getListener());
                } else {
                    prefs = new MultiProcessSharedPreferences2(unwrapContext(context), name, mode);
                    DataBridge.getInstance().registerHooker(((MultiProcessSharedPreferences2) prefs).getHooker());
                }
                managedPrefs.put(name, prefs);
            }
        } else {
            prefs = unwrapContext(context).getSharedPreferences(name, mode);
        }
        return prefs;
    }

    public static SharedPreferences getPreferences(Context context, String name) {
        return getPreferences(context, name, SharedPreferencesHelper.defaultMode());
    }

    public static SharedPreferences getDefaultPreferences(Context context) {
        return getPreferences(context, SharedPreferencesHelper.preferencesName(context),
                SharedPreferencesHelper.defaultMode());
    }


}
