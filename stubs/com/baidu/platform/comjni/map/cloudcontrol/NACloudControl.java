// Stand-in for the native cloud-control engine (JNI). It keeps the values put in it and the
// registered commands; the cloud-control server is not there, so no command data ever arrives
// (getCloudData answers only data synced in with synCloudData).
package com.baidu.platform.comjni.map.cloudcontrol;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class NACloudControl {
    private final Map<String, String> values = new ConcurrentHashMap<String, String>();
    private final Set<String> commands = ConcurrentHashMap.newKeySet();
    private final Map<Integer, String> cloudData = new ConcurrentHashMap<Integer, String>();
    private String cfgPath;
    private String lastCallback;
    private boolean started;

    public boolean init(String cfgPath, boolean isFirstLaunch) {
        this.cfgPath = cfgPath;
        return true;
    }

    public void startup() {
        started = true;
    }

    public void dispose() {
        values.clear();
        commands.clear();
        cloudData.clear();
        started = false;
    }

    public boolean regCloudControlListener(String command) {
        return commands.add(command) || commands.contains(command);
    }

    public boolean unRegCloudControlListener(String command) {
        return commands.remove(command);
    }

    public boolean add(String key, String value) {
        if (key == null || value == null) {
            return false;
        }
        values.put(key, value);
        return true;
    }

    public String getValue(String key) {
        return key == null ? null : values.get(key);
    }

    public boolean containsKey(String key) {
        return key != null && values.containsKey(key);
    }

    public boolean remove(String key) {
        return key != null && values.remove(key) != null;
    }

    /** Stores cloud data for a key; it is answered by getCloudData under the key's hash. */
    public boolean synCloudData(String cloudKey, String data) {
        if (cloudKey == null || data == null) {
            return false;
        }
        cloudData.put(cloudKey.hashCode(), data);
        return true;
    }

    public String getCloudData(int id) {
        return cloudData.get(id);
    }

    public void doCallback(String json) {
        lastCallback = json;
    }
}
