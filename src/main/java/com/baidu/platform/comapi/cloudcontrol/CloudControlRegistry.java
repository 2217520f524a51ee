/*
 * Keeps at most one listener per command in a map guarded by this object's monitor. Adding a
 * listener under a command that already has one replaces it, and removal goes by command. Dispatch
 * normally parses the content into a JSONObject, but the "cctc" command with a CarNaviRecord
 * listener receives the raw string. Exceptions thrown by parsing or by the listener are caught and
 * logged inside the lock.
 */
package com.baidu.platform.comapi.cloudcontrol;

import com.baidu.platform.comapi.util.LogUtil2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 云控监听维护类
 */
class CloudControlRegistry {

    /**
     * A second add for the same command overwrites the first.
     */
    private Map<String, CloudControlListener> listeners = new HashMap<>();
    private static final String CLOUD_CONTROL_COMMAND = "cctc";
    CloudControlRegistry() {

    }

    /**
     * 添加云控监听，已存在的指令会替换其监听
     *
     * @param command  指令
     * @param listener 添加监听
     * @return 是否新增了该指令的监听
     */
    boolean addListener(String command, CloudControlListener listener) {
        if (command == null || listener == null) {
            return false;
        }

        // Returns true only for the first listener of a command. A replacement still stores the
        // new listener but returns false, so CloudControlManager's && then skips native
        // registration.
        boolean addSuccess = true;

        synchronized (this) {
            if (!listeners.containsKey(command)) {
                listeners.put(command, listener);
            } else {
                addSuccess = false;
                listeners.put(command, listener);
            }
        }
        return addSuccess;
    }

    /**
     * 移除云控监听
     *
     * @param command  指令
     * @param listener 移除监听
     * @return 是否移除成功
     */
    boolean removeListener(String command, CloudControlListener listener) {
        if (command == null || listener == null) {
            return false;
        }

        synchronized (this) {
            if (listeners.containsKey(command)) {
                listeners.remove(command);
                return true;
            }
        }
        return false;
    }

    /**
     * 清除所有监听
     */
    synchronized void clear() {
        listeners.clear();
    }

    int size() {
        return listeners.size();
    }

    /**
     * 分发云控消息
     *
     * @param command 指令
     * @param content 数据
     */
    boolean dispatchResult(String command, String content) {
        boolean success = false;

        // The listener runs while the lock is held, so add, remove and clear from other threads
        // wait until it returns.
        synchronized (this) {
            if (listeners.containsKey(command)) {
                // Set before the listener runs, so a listener that throws, or content that is not
                // a JSON object, still counts as dispatched and gets acknowledged.
                success = true;
                try {
                    // Only this command with this listener type bypasses JSON parsing; other
                    // listeners on "cctc" get a JSONObject.
                    if (CLOUD_CONTROL_COMMAND.equals(command) && listeners.get(command) instanceof CarNaviRecord) {
                        ((CarNaviRecord) listeners.get(command)).onCloudControlResult(command, content);
                    } else {
                        listeners.get(command).onCloudControlResult(command, new JSONObject(content));
                    }
                } catch (Exception e) {
                    LogUtil2.b("CloudControl onCloudControlResult", "get exception with command: " + command);
                }
            }
        }

        return success;
    }

}
