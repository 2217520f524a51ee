/*
 * Provides the push API as a single lazily created instance that keeps no state. Its subscribe and
 * unsubscribe calls return without doing anything or calling their PushCallback. getSubscribedApps
 * and getSubscribedAppids return an empty string, and getSubscribedAppinfos returns null.
 */
package com.baidu.mapframework.componentimpl;

import com.baidu.mapframework.api2.ComPushApi;
import com.baidu.mapframework.api2.PushCallback;

public class PushApiImpl implements ComPushApi {

    /**
     * The holder class is initialised on the first getInstance call, which creates the one
     * instance; class initialisation makes that thread-safe.
     */
    static class SingletonHolder {
        private static PushApiImpl INSTANCE = new PushApiImpl();
    }
    
    private PushApiImpl() {
    }

    public static PushApiImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void init() {
    }

    private boolean isSupported() {
        boolean isSpported = false;
        return isSpported;
    }

    @Override
    public void subscribeLight(String appid, String paramJson, boolean bForceSubscribe,
            PushCallback callback) {
    }

    @Override
    public void unsubscribeLight(String appid, String paramJson, PushCallback callback) {
    }

    @Override
    public void subscribeLightByApiKey(String apiKey, String packageName, boolean bForceSubscribe,
            String appName, PushCallback callback) {
    }

    @Override
    public String getSubscribedApps() {
        return "";
    }

    @Override
    public String getSubscribedAppids() {
        return "";
    }

    @Override
    public String getSubscribedAppinfos(String strCategory) {
        return null;
    }


}
