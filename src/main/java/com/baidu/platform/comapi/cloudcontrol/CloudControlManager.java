package com.baidu.platform.comapi.cloudcontrol;

import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comjni.map.cloudcontrol.NACloudControl;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Process-wide singleton that ties the native cloud control to the Java dispatch handler.
 */
public class CloudControlManager {

    private NACloudControl nativeCloudControl;

    private CloudControlHandler handler;

    public static CloudControlManager getInstance() {
        return CloudControlHolder.INSTANCE;
    }

    private CloudControlManager() {
        nativeCloudControl = new NACloudControl();
        // The handler shares this native instance so it can fetch payloads and acknowledge them.
        handler = new CloudControlHandler();
        handler.setCloudControl(nativeCloudControl);
    }

    /**
     * 初始化
     *
     * @param isFirstLaunch 是否是第一次启动
     * @return 初始化是否成功
     */
    public boolean init(boolean isFirstLaunch) {
        String cfgPath = SysOSAPIv2.getInstance().getOutputDirPath();
        // Ensures a trailing slash: "/data/out" becomes "/data/out/".
        if (!cfgPath.endsWith("/")) {
            cfgPath += "/";
        }

        // The handler listens for message 522 before native init runs.
        handler.registerHandler();

        return nativeCloudControl.init(cfgPath, isFirstLaunch);
    }

    /**
     * 销毁云控和云控数据分发
     */
    public void destroy() {
        if (handler != null) {
            // Unregistering also clears every Java listener.
            handler.unregisterHandler();
        }
        if (nativeCloudControl != null) {
            nativeCloudControl.dispose();
        }
    }

    /**
     * 添加云控数据监听
     *
     * @param command  云控接口返回的指令
     * @param listener 监听
     * @return 是否注册成功
     */
    public boolean addCloudControlListener(@NotNull String command, @NotNull CloudControlListener listener) {
        // Short-circuit: if the command already had a listener, the new one replaces it, native
        // registration is skipped and false is returned.
        return handler.addListener(command, listener) && nativeCloudControl.regCloudControlListener(command);
    }

    /**
     * 移除云控数据监听
     *
     * @param command  云控接口返回的指令
     * @param listener 监听
     * @return 是否移除成功
     */
    public boolean removeCloudControlListener(@NotNull String command, @NotNull CloudControlListener listener) {
        // Native unregistration is attempted only when a Java listener for the command existed.
        return handler.removeListener(command, listener) && nativeCloudControl.unRegCloudControlListener(command);
    }

    /**
     * 开始云控请求
     */
    public void start() {
        // A start after destroy() listens for message 522 again.
        handler.registerHandler();
        nativeCloudControl.startup();
    }

    /**
     * 放入KV形式的数据
     *
     * @param key  key
     * @param data 需要云控处理的数据
     * @return 是否放入成功
     */
    public boolean putValue(@NotNull String key, @NotNull JSONObject data) {
        // The data is sent to native as its JSON string; a null data throws.
        return nativeCloudControl.add(key, data.toString());
    }

    /**
     * 通过key获取云控中暂存的数据
     *
     * @param key key
     * @return 返回string
     */
    public String getValue(@NotNull String key) {
        return nativeCloudControl.getValue(key);
    }


    /**
     * 判断是否包含对应数据的key
     *
     * @param key key
     * @return 是否包含
     */
    public boolean containsKey(@NotNull String key) {
        return nativeCloudControl.containsKey(key);
    }

    /**
     * 移除对应key中的数据
     *
     * @param key key
     * @return 是否移除成功
     */
    public boolean remove(String key) {
        return nativeCloudControl.remove(key);
    }


    /**
     * 向 native 侧同步云数据
     *
     * @param cloudKey  用来标识同步数据的 key
     * @param cloudData 同步的数据
     * @return 返回值为 true 时代表同步一条数据成功，false 时代表失败。
     */
    public boolean syncCloudData(@NotNull String cloudKey, @NotNull String cloudData) {
        return nativeCloudControl.synCloudData(cloudKey, cloudData);
    }


    /**
     * Holder idiom: the instance is built on the first getInstance, and class initialization makes
     * that thread-safe.
     */
    private static final class CloudControlHolder {
        private static final CloudControlManager INSTANCE = new CloudControlManager();
    }
}
