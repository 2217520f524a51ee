/*
 * Serves as the DataBridge interceptor for missing hookers. findHooker only logs and returns null.
 * findLocalHooker, when called for the major process with a hooker name carrying the preferences
 * prefix, builds a MultiProcessSharedPreferences for the named store, registers its listener with
 * DataBridge and returns it.
 */
package com.baidu.bainuo.component.servicebridge.preferences;

import com.baidu.bainuo.component.servicebridge.ServiceBridge;
import com.baidu.bainuo.component.servicebridge.datahook.AsyncDataHooker;
import com.baidu.bainuo.component.servicebridge.datahook.DataBridge;
import com.baidu.bainuo.component.servicebridge.datahook.DataHookerFinder;
import com.baidu.tuan.core.util.Log;

final class LoggingHookerFactory implements DataHookerFinder {
    public LoggingHookerFactory(){
    }

    public final AsyncDataHooker findHooker(String hookerName, boolean fromMajor){
        Log.d(SharedPreferenceManager.TAG, "interceptor " + hookerName + " isMajorProcess " + fromMajor);
        return null;
    }

    public final AsyncDataHooker findLocalHooker(String dataName, boolean fromMajor) {
        String name;
        AsyncDataHooker hooker = null;
        MultiProcessSharedPreferences prefs = null;
        if (fromMajor) {
            Log.d(SharedPreferenceManager.TAG, "onGetAsyncDataHookerFailed " + dataName + " isMajorProcess " + fromMajor);
            if (dataName != null && dataName.startsWith("CustomMultiProcessBNSharedPreferences")) {
                // strip the hooker name prefix to get the preference name
                name = dataName.substring(37);
                // The 37 characters removed are the length of that prefix, so
                // "CustomMultiProcessBNSharedPreferencesuser" gives the store name "user".
                Log.d(SharedPreferenceManager.TAG, "onGetAsyncDataHookerFailed name " + name);
                prefs = new MultiProcessSharedPreferences(ServiceBridge.getInstance().getContext(), name, 0);
                hooker =prefs.getListener();
                DataBridge.getInstance().registerHooker(hooker);
            }
        }
        // Null unless the major-process branch above created a hooker; other processes and
        // unprefixed names get nothing.
        return hooker;
    }

}
