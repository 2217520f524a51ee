/*
 * Implements ConfigService for the minor side by asking the major config service over the bridge.
 * The config text is fetched with action 1 and parsed into cachedConfig, and every getter reads
 * that cache through loadConfig. Refresh calls send actions 3, 4 or 8. Results come back either as
 * a direct reply (refreshSync) or later through dispatchAction, as action 5 carrying new config
 * text or action 6 reporting failure. Change listeners are keyed by config name, "*" receives
 * whole objects, and they are called only on the main thread.
 */
package com.baidu.bainuo.component.servicebridge.config;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.bainuo.component.servicebridge.action.ActionStub;
import com.baidu.bainuo.component.servicebridge.action.ActionTarget;
import com.baidu.bainuo.component.servicebridge.codec.ObjectParser;
import com.baidu.tuan.core.configservice.ConfigChangeListener;
import com.baidu.tuan.core.configservice.ConfigService;
import com.baidu.tuan.core.util.Log;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Contain a proxy config action.
 * <p/>
 * RefreshListener will be call:
 * a) onRefreshComplete when process's config service updated
 */
public class MinorConfigTransferService implements ConfigService {

    public static final String TAG = "MinorConfigTransferService";

    /**
     * Maps a config key to an ArrayList of ConfigChangeListener; the key "*" holds listeners that
     * get the whole old and new objects. Guarded by this.
     */
    private final HashMap listeners = new HashMap();
    /**
     * RefreshListener callbacks waiting for the next action 5 or 6. Guarded by its own monitor
     * rather than by this, and cleared after each completion so each callback fires once.
     */
    private final List refreshListeners = new ArrayList();

    /**
     * Text form of the current config, read by dump; it is set to "{}" when the major side returns
     * nothing.
     */
    private String configStr;
    /**
     * Null until a non-empty config arrives. Package-visible so MinorConfigNotifyTask can read the
     * newest value.
     */
    JsonObject cachedConfig;

    protected ActionStub bridge;

    /**
     * Fetches once at construction. If the reply is empty nothing is cached, and the next
     * loadConfig asks again.
     */
    public MinorConfigTransferService() {
        bridge = new MinorConfigCaller(this, this, getBridgeName());
        loadConfig();
    }

    @Override
    public synchronized boolean getBoolean(String name, boolean defaultValue) {
        JsonObject config = loadConfig();
        // A missing key, or a value getAsBoolean cannot read such as a nested object, falls back
        // to defaultValue.
        JsonElement value = config.get(name);
        if (value != null) {
            try {
                return value.getAsBoolean();
            } catch (Exception e) {
                // ignore
            }
        }
        return defaultValue;
    }

    @Override
    public synchronized int getInt(String name, int defaultValue) {
        JsonObject config = loadConfig();
        // For example, a stored "abc" makes getAsInt throw NumberFormatException, which is caught,
        // so defaultValue is returned.
        JsonElement value = config.get(name);
        if (value != null) {
            try {
                return value.getAsInt();
            } catch (Exception e) {
                // ignore
            }
        }
        return defaultValue;
    }

    @Override
    public synchronized double getDouble(String name, double defaultValue) {
        JsonObject config = loadConfig();
        JsonElement value = config.get(name);
        if (value != null) {
            try {
                return value.getAsDouble();
            } catch (Exception e) {
                // ignore
            }
        }
        return defaultValue;
    }

    @Override
    public synchronized String getString(String name, String defaultValue) {
        JsonObject config = loadConfig();
        JsonElement value = config.get(name);
        if (value != null) {
            try {
                return value.getAsString();
            } catch (Exception e) {
                // ignore
            }
        }
        return defaultValue;
    }

    @Override
    public synchronized JsonObject getJsonObject(String name) {
        try {
            JsonObject config = loadConfig();
            // Returns null both when the key is absent and when the value is not an object, since
            // the failed cast is caught.
            return config.getAsJsonObject(name);
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    @Override
    public synchronized JsonArray getJsonArray(String name) {
        try {
            JsonObject config = loadConfig();
            return config.getAsJsonArray(name);
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    @Override
    public synchronized Object getObject(String name, Class cls) {
        try {
            JsonObject config = loadConfig();
            Gson gson = new Gson();
            return gson.fromJson(config.get(name), cls);
        } catch (Exception e) {
            // ignore
        }

        return null;
    }

    /**
     * Each call parses configStr anew, so the returned object is separate from cachedConfig and
     * the caller may change it without affecting the cache. Any failure returns an empty object.
     */
    @Override
    public JsonObject dump() {
        JsonObject output;
        try {
            JsonParser parser = new JsonParser();
            // When configStr is empty, loadConfig runs first, and its result's text is used only
            // if loadConfig left configStr empty.
            if (TextUtils.isEmpty(configStr)) {
                JsonObject config = loadConfig();
                if (TextUtils.isEmpty(configStr)) {
                    configStr = config.toString();
                }
            }
            output = parser.parse(configStr).getAsJsonObject();
            return output;
        } catch (Exception e) {
            // ignore
        }
        return new JsonObject();
    }

    /**
     * Returns cachedConfig, fetching it with action 1 while it is null. Empty or whitespace-only
     * replies, including the single space the major side sends for an empty config, return a new
     * empty object without caching it. Not synchronized itself; the getters call it while holding
     * this.
     */
    public JsonObject loadConfig() {
        if (cachedConfig == null) {
            String str = ObjectParser.bytesToStringOrNull(
                    bridge.dispatchEmpty(1));
            Log.d(TAG, "get configstr res" + str);
            if (str == null || str.trim().isEmpty()) {
                JsonObject ret = new JsonObject();
                configStr = ret.toString();
                return ret;
            }
            configStr = str;
            JsonParser parser = new JsonParser();
            JsonObject config = null;
            config = parser.parse(configStr).getAsJsonObject();
            if (config == null) {
                JsonObject ret = new JsonObject();
                configStr = ret.toString();
                return ret;
            }
            // Only a parsed non-empty reply is cached. From here on, calls return it until
            // refreshSync clears it or an action 5 push replaces it.
            cachedConfig = config;
        }
        return cachedConfig;
    }

    /**
     * Each listener is stored once per key, so adding it again under the same key does nothing;
     * the same listener may still sit under several keys.
     */
    @Override
    public synchronized void addListener(String key, ConfigChangeListener listener) {
        ArrayList list = (ArrayList) listeners.get(key);
        if (list == null) {
            list = new ArrayList();
            listeners.put(key, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    @Override
    public synchronized void removeListener(String key, ConfigChangeListener listener) {
        ArrayList list = (ArrayList) listeners.get(key);
        if (list != null) {
            list.remove(listener);
            // Empty lists are dropped so notifyListeners never visits keys that no one listens to.
            if (list.isEmpty()) {
                listeners.remove(key);
            }
        }
    }

    @Override
    public void refresh() {
        loadConfig();
        refresh(true);
    }

    @Override
    public void refresh(boolean force) {
        // Loading first puts the current config in cachedConfig, so a later action 5 push is
        // compared against it. If it were null, every key in the push would count as changed.
        loadConfig();
        // Action 3 carries the force flag; the major side returns null for it.
        bridge.dispatchBytes(
                3,
                ObjectParser.booleanToBytes(force));
    }

    @Override
    public void refresh(RefreshListener callback) {
        loadConfig();

        if (callback == null) {
            refresh(false);
            return;
        }

        // Registration and the action 8 query both happen while holding refreshListeners, the lock
        // dispatchAction takes for codes 5 and 6, so another thread's completion waits until both
        // are done.
        synchronized (refreshListeners) {
            if (!refreshListeners.contains(callback)) {
                refreshListeners.add(callback);
            }
            boolean isAsyncStart = ObjectParser.bytesToBoolean(
                    bridge.dispatchEmpty(
                            8
                    ), false);
            // When the major side answers action 8 with true, no new refresh is sent, and the
            // callback waits for the next action 5 or 6.
            if (isAsyncStart) {
                return;
            }
        }

        refresh(false);
    }

    /**
     * Waits on action 4. On success it drops the cache, refetches with action 1 and notifies
     * listeners on the calling thread, which therefore must be the main thread. On failure
     * cachedConfig is kept.
     */
    @Override
    public boolean refreshSync() {
        loadConfig();
        boolean succ = ObjectParser.bytesToBoolean(
                bridge.dispatchEmpty(4), false);
        if (succ) {
            JsonObject oldConfig = cachedConfig;
            cachedConfig = null;
            JsonObject newConfig = loadConfig();
            notifyListeners(oldConfig, newConfig);
        }
        return succ;
    }

    @Override
    public boolean isValided() {
        return ObjectParser.bytesToBoolean(
                bridge.dispatchEmpty(2), false);
    }

    /**
     * A null newConfig does nothing. Off the main thread it logs a warning and throws
     * RuntimeException, unless Log.LEVEL is Integer.MAX_VALUE, in which case it returns without
     * notifying.
     */
    void notifyListeners(JsonObject oldConfig, JsonObject newConfig) {
        if (newConfig == null) {
            return;
        }
        long curTid = Thread.currentThread().getId();
        long mainTid = Looper.getMainLooper().getThread().getId();
        if (curTid != mainTid) {
            Log.w("config", "setConfig must be run under main thread");
            if (Log.LEVEL < Integer.MAX_VALUE) {
                throw new RuntimeException("setConfig must be run under main thread");
            }
            return;
        }

        ArrayList globalList;
        ArrayList entries;
        // Snapshots are taken under this so that listener callbacks run without holding the lock.
        synchronized (this) {
            globalList = (ArrayList) listeners.get("*");
            if (globalList != null) {
                globalList = new ArrayList(globalList);
            }
            entries = new ArrayList(listeners.entrySet());
        }
        if (globalList != null) {
            for (Iterator iterator = globalList.iterator(); iterator.hasNext();) {
                ConfigChangeListener listener = (ConfigChangeListener) iterator
                        .next();
                // Global listeners run first, each with key "*" and the whole objects, whether or
                // not anything changed.
                listener.onConfigChange("*", oldConfig, newConfig);
            }
        }

        for (Iterator iter = entries.iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = (String) entry.getKey();
            if ("*".equals(key)) {
                continue;
            }
            JsonElement oldValue = oldConfig == null ? null : oldConfig.get(key);
            JsonElement newValue = newConfig.get(key);
            // A key's listeners run only when its value differs by JsonElement.equals. For
            // example, old {"a":1} and new {"a":1,"b":2} skips "a" and calls the "b" listeners
            // with null and 2. A key dropped from the new config gets its old value and null. When
            // oldConfig is null, every key present in newConfig counts as changed.
            if (oldValue == null ? newValue != null : !oldValue.equals(newValue)) {
                ArrayList list;
                synchronized (this) {
                    list = new ArrayList((ArrayList) entry.getValue());
                }
                Log.i("config", "config changed, " + key + " has " + list.size()
                        + " listeners, changed from (" + oldValue + ") to (" + newValue + ")");
                Iterator iterator = list.iterator();
                while (iterator.hasNext()) {
                    ConfigChangeListener listener = (ConfigChangeListener) iterator
                            .next();
                    listener.onConfigChange(key, oldValue, newValue);
                }
            }
        }

    }

    /**
     * Handles actions from the major side and always returns null: code 5 carries new config text,
     * code 6 reports a failed refresh, and other codes are ignored.
     */
    protected byte[] dispatchAction(int actionCode, byte[] data) {
        Log.d(TAG, "call actionCode " + actionCode + " params " + data);

        switch (actionCode) {
            case 5:
                JsonObject newConfig = null;
                // Null or unparseable data, or JSON that is not an object, is caught here and
                // leaves newConfig null, so the push counts as a failure and the cache is kept.
                try {
                    Gson gson = new Gson();
                    newConfig = gson.fromJson(ObjectParser.bytesToStringOrNull(data),
                            JsonObject.class).getAsJsonObject();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                boolean success = false;
                if (newConfig != null) {
                    JsonObject oldConfig = cachedConfig;
                    // The cache and text are replaced on this thread before listeners hear of it.
                    // Change listeners are posted to the main looper because notifyListeners
                    // requires the main thread.
                    cachedConfig = newConfig;
                    configStr = newConfig.toString();

                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new MinorConfigNotifyTask(this, oldConfig));
                    success = true;
                }

                // Refresh callbacks run on this dispatch thread, not the main thread, and the list
                // is cleared so each callback gets exactly one completion.
                synchronized (refreshListeners) {
                    for (Iterator iterator = refreshListeners.iterator(); iterator.hasNext(); ) {
                        RefreshListener listener = (RefreshListener) iterator.next();
                        listener.onRefreshComplete(success);
                    }
                    refreshListeners.clear();
                }
                break;
            case 6:
                // Every waiting callback gets false and is dropped; the cached config is left
                // untouched.
                synchronized (refreshListeners) {
                    for (Iterator iterator = refreshListeners.iterator(); iterator.hasNext(); ) {
                        RefreshListener listener = (RefreshListener) iterator.next();
                        listener.onRefreshComplete(false);
                    }
                    refreshListeners.clear();
                }
                break;
        }

        return null;
    }

    public ActionTarget getBridge() {
        return bridge;
    }

    /**
     * The same name MajorConfigTransferService gives its MajorConfigCaller. It is also called from
     * the constructor.
     */
    public String getBridgeName() {
        return "config";
    }

}
