/*
 * Holds one lazily created instance together with the Context it was first given, and provides
 * hooks called when push is switched on or off.
 */
package com.baidu.baidumaps.push;

import android.content.Context;

import com.baidu.mapframework.common.config.GlobalConfig;

/**
 * 管理推送通知的类
 * 
 */
public class PushNotificationManager {

    private static PushNotificationManager instance;

    public Context context;

    /**
     * 获取PushNotificationManager实例
     * 
     * @param ctx
     *            context
     * @return 单例
     */
    public static PushNotificationManager getInstance(Context ctx) {
        // Created on first call without synchronization; ctx on later calls is ignored until
        // reset() clears the instance, after which the next call keeps its own ctx.
        if (instance == null) {
            instance = new PushNotificationManager(ctx);
        }
        return instance;
    }

    /**
     * 构造函数
     * 
     * @param ctx
     */
    private PushNotificationManager(Context ctx) {
        this.context = ctx;
    }

    public static void checkMeizuVersion(Context context) {
        if (GlobalConfig.getInstance().isMeizuVersion()) {
        }
    }
    
    public static void reset() {
        instance = null;
    }
    
    public void onPushEnabled() {
        if (GlobalConfig.getInstance().isMeizuVersion()) {
        }
    }
    
    public void onPushDisabled() {
        if (GlobalConfig.getInstance().isMeizuVersion()) {
        }
    }

}
