/*
 * Loads each component listed in ComConfig.PLUGIN_PACKAGES through the given platform, at most
 * once per process. Each load reports through a shared callback that records the ids of the loads
 * that succeed, so isComponentLoaded can answer later.
 */
package com.baidu.baidumaps.component;

import java.util.HashSet;

import com.baidu.mapframework.component2.ComConfig;
import com.baidu.mapframework.component3.loader.ComPlatform;
import com.baidu.mapframework.component3.runtime.ComDescriptor;
import com.baidu.platform.comapi.util.LogUtil2;

/**
 * 预加载组件管理类
 */
public class ComponentPreloader {

    private static final String TAG = "ComPreLoader";
    /**
     * This flag is set once the load loop has been issued, not when the loads finish.
     */
    private static boolean preloadDone = false;
    private static boolean preloadRunning = false;

    /**
     * 已加载的组件列表
     */
    private static volatile HashSet<String> loadedComIds = new HashSet<>();


    /**
     * 预加载组件，只执行一次
     */
    public static void preloadComponents(ComPlatform platform) {
        // Success adds the descriptor's id to loadedComIds; failure only logs, so that id stays
        // absent.
        ComPlatform.ComLoadCallback loadComCallback = new ComPlatform.ComLoadCallback() {
            @Override
            public void onSuccess(ComDescriptor com, ClassLoader classLoader) {
                LogUtil2.log(TAG, "preloadComponent success " + com);
                loadedComIds.add(com.getComId());
            }

            @Override
            public void onFailure() {
                LogUtil2.log(TAG, "preloadComponent failed");
            }
        };
        if (!preloadDone) {
            for (String comID : ComConfig.PLUGIN_PACKAGES) {
                platform.loadSeniorCom(comID, loadComCallback);
            }
            // The flag is set regardless of load outcomes, so later calls never retry failed
            // components.
            preloadDone = true;
        }
    }


    /**
     * Returns true only after the success callback for that id has run; it returns false while the
     * load is pending or after it fails.
     */
    public static boolean isComponentLoaded(String comId) {
        return loadedComIds.contains(comId);
    }


}
