/*
 * Keeps the user's push switch and first-push flag in the "map_pref" SharedPreferences and links
 * cloud-control push results to CloudPushConfig. One instance holds the first Context passed in,
 * and each getter or setter opens the preferences anew. Turning push off also notifies
 * PushNotificationManager and calls MsgCenterManager.register with the device's cuid and 0.
 */
package com.baidu.baidumaps.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.mapframework.common.cloud.CloudController;
import com.baidu.platform.comapi.msgcenter.MsgCenterManager;
import com.baidu.platform.comapi.util.SysOSAPIv2;

/**
 * 推送设置类.
 */
public class PushSettings {

    /**
     * One listener object per PushSettings, so unregisterListener removes the same object that
     * registerListener added.
     */
    private CloudPushConfig cloudConfig = new CloudPushConfig();// 接收云控指令的接口

    private static PushSettings instance; // 内部实例

    public Context context;

    /**
     * 构造函数
     * 
     * @param ctx
     */
    private PushSettings(Context ctx) {

        this.context = ctx;

    }

    /**
     * 获取PushSettings实例
     * 
     * @param ctx
     *            context
     * @return 单例
     */
    public static PushSettings getInstance(Context ctx) {
        // Lazily created without synchronization; ctx on later calls is ignored.
        if (instance == null) {
            instance = new PushSettings(ctx);
        }
        return instance;
    }

    /**
     * 获取推送设置值
     * 
     * @return 是否开启推送
     */
    public boolean isPushEnabled() {
        SharedPreferences sp = context.getSharedPreferences(
                "map_pref",
                Context.MODE_PRIVATE);
        // Defaults to true, so push counts as on until the user turns it off.
        return sp.getBoolean("push_enabled", true);
    }

    /**
     * 修改推送设置值
     * 
     * @param bEnable
     */
    public void setPushEnabled(boolean bEnable) {
        SharedPreferences sp = context.getSharedPreferences(
                "map_pref",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("push_enabled", bEnable);
        // commit writes synchronously, so the new value is already readable when the
        // PushNotificationManager hooks run.
        editor.commit();
        if (bEnable) {
            PushNotificationManager.getInstance(context).onPushEnabled();
        } else {
            PushNotificationManager.getInstance(context).onPushDisabled();
            MsgCenterManager.getInstance().register(SysOSAPIv2.getInstance().getCuid(), 0);
        }

    }

    /**
     * 获取是否第一次推送
     * 
     * @return first_push 标记
     */
    public boolean isFirstPush() {
        SharedPreferences sp = context.getSharedPreferences(
                "map_pref",
                Context.MODE_PRIVATE);
        // Stays true until setFirstPush(false) has been stored.
        return sp.getBoolean("first_push", true);
    }

    /**
     * 设置是否第一次推送
     * 
     * @param isFirst
     */
    public void setFirstPush(boolean isFirst) {
        SharedPreferences sp = context.getSharedPreferences(
                "map_pref",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("first_push", isFirst);
        editor.commit();
    }

    public void registerListener() {
        // 注册监听云控指令被下发
        CloudController.getInstance().registerListener(CloudPushConfig.CHANNEL_PUSH, cloudConfig);
    }

    public void unregisterListener() {
        // 注销监听云控指令
        CloudController.getInstance().unregisterListener(CloudPushConfig.CHANNEL_PUSH, cloudConfig);
    }

}
