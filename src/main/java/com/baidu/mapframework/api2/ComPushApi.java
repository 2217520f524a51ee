package com.baidu.mapframework.api2;

/**
 * Component-facing API; implemented by componentimpl.PushApiImpl.
 */
public interface ComPushApi {
    void subscribeLight(String appid, String paramJson, boolean bForceSubscribe, PushCallback callback);

    void unsubscribeLight(String appid, String paramJson, PushCallback callback);

    void subscribeLightByApiKey(String apiKey, String packageName, boolean bForceSubscribe, String appName, PushCallback callback);

    String getSubscribedApps();

    String getSubscribedAppids();

    String getSubscribedAppinfos(String strCategory);
}
