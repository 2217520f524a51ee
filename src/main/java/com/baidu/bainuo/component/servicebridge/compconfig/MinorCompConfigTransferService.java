/*
 * Config service used outside the main process. Ordinary config reads and refreshes go to the
 * MinorConfigTransferService base. Component values live in a local map, filled at construction by
 * a GET_ALL request over the bridge. Reads come from that map, and putValue stores a value and
 * notifies this process's key and global listeners. Changes broadcast by the main process arrive
 * in dispatchAction as action 107 and are stored and notified the same way. After construction,
 * the map and listener tables are touched only under this object's lock, and callbacks run on
 * copies outside that lock.
 */
package com.baidu.bainuo.component.servicebridge.compconfig;

import android.text.TextUtils;

import com.baidu.bainuo.component.config.CityInfo2;
import com.baidu.bainuo.component.config.EnvironmentService;
import com.baidu.bainuo.component.config.UserInfo;
import com.baidu.bainuo.component.config.ValueChangeListener;
import com.baidu.bainuo.component.servicebridge.codec.ObjectParser;
import com.baidu.bainuo.component.servicebridge.config.MinorConfigTransferService;
import com.baidu.tuan.core.configservice.ConfigChangeListener;
import com.baidu.tuan.core.configservice.ConfigService;
import com.baidu.tuan.core.util.Log;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Transfer version of @CompConfigService
 */
class MinorCompConfigTransferService extends MinorConfigTransferService implements EnvironmentService {
    /**
     * Key-to-value map behind the getLocal-based reads, guarded by this object's lock.
     */
    private final Map localValues = new HashMap();
    /**
     * Maps a key to an ArrayList of ValueChangeListener. A list is created on first registration
     * and stays in the map after it empties.
     */
    protected final HashMap listeners2 = new HashMap();
    /**
     * ValueChangeListeners told of a change to any key; guarded like listeners2.
     */
    protected final ArrayList globalListeners = new ArrayList();
    private static final String TAG3 = "MinorCompConfigTransferService";

    MinorCompConfigTransferService() {
        // A synchronous bridge request made during construction, so the instance starts with
        // whatever values the bridge returned.
        localValues.putAll(loadInitialValues());
    }

    private Map loadInitialValues() {
        // The same action the main-process handleRequest answers with a serialized copy of its
        // values.
        byte[] valueBytes = bridge.dispatchEmpty(ConfigConstants.ACTION_CODE_GET_ALL);
        Class type = Map.class;
        Object o = ObjectParser.deserialize(valueBytes);
        // Anything that does not deserialize to a Map, null included, yields an empty map, so
        // putAll in the constructor never gets null.
        return type.isInstance(o) ? (Map)o : new HashMap();
    }

    @Override
    public JsonObject loadConfig() {
        return super.loadConfig();
    }

    @Override
    public JsonObject dump() {
        return super.dump();
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return super.getBoolean(key, defaultValue);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return super.getInt(key, defaultValue);
    }

    @Override
    public double getDouble(String key, double defaultValue) {
        return super.getDouble(key, defaultValue);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return super.getString(key, defaultValue);
    }

    @Override
    public JsonObject getJsonObject(String key) {
        return super.getJsonObject(key);
    }

    @Override
    public JsonArray getJsonArray(String key) {
        return super.getJsonArray(key);
    }

    @Override
    public Object getObject(String key, Class type) {
        return super.getObject(key, type);
    }

    @Override
    public void addListener(String key, ConfigChangeListener listener) {
        super.addListener(key, listener);
    }

    @Override
    public void removeListener(String key, ConfigChangeListener listener) {
        super.removeListener(key, listener);
    }

    @Override
    public boolean refreshSync() {
        return super.refreshSync();
    }

    @Override
    public boolean isValided() {
        return super.isValided();
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    public void refresh(boolean force) {
        super.refresh(force);
    }

    @Override
    public synchronized void refresh(ConfigService.RefreshListener listener) {
        super.refresh(listener);
    }

    /**
     * Shares this object's lock with updateLocalValue and onRemoteValueChanged, so a read sees a
     * whole put. A missing key and a key stored as null both give null.
     */
    private synchronized Object getLocal(String key) {
        Object result = localValues.get(key);
        return result;
    }

    @Override
    public Object getObject2(String key, Class classType) {
        // classType is not used. The stored object is returned as is, and callers cast it, as
        // getUserInfo and getCityInfo do.
        Object result = getLocal(key);
        Log.d(TAG3, "getLocalObject key " + key + " res " + result);
        return result;
    }

    @Override
    public String resolve(String name) {
        Object result = getLocal(name);
        Log.d(TAG3, "getLocalString key " + name + " res " + result);
        // A stored value that is not a String throws ClassCastException here, while null passes
        // through.
        return (String)result;
    }

    @Override
    public String getStringWithDefault(String key, String defaultString) {
        String result = this.resolve(key);
        // Only a missing or null value falls back to defaultString. An empty string is returned as
        // is.
        return result == null ? defaultString : String.valueOf(result);
    }

    public Boolean getLocalBoolean(String key) {
        Object result = getLocal(key);
        Log.d(TAG3, "getLocalBoolean key " + key + " res " + result);
        return (Boolean)result;
    }

    @Override
    public Boolean getFlag(String key, boolean defaultFlag) {
        Object result = getLocal(key);
        // The default applies only when the key is missing or stored as null. For example,
        // getFlag(k, true) with k stored as false returns false.
        if (result == null) {
            result = Boolean.valueOf(defaultFlag);
        }
        Log.d(TAG3, "getLocalBoolean key " + key + " res " + result);
        // A non-Boolean stored value throws ClassCastException.
        return (Boolean)result;
    }

    @Override
    public synchronized void registerKeyListener(String key, ValueChangeListener listener) {
        // Null or empty keys are ignored, so no listener is ever registered under them.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        ArrayList<ValueChangeListener> list = (ArrayList<ValueChangeListener>)listeners2.get(key);
        if (list == null) {
            list = new ArrayList<ValueChangeListener>();
            listeners2.put(key, list);
        }
        // contains uses equals, so registering one listener twice for a key keeps one entry. The
        // same listener can still sit on several keys and in globalListeners.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    @Override
    public synchronized void unregisterListener(String key, ValueChangeListener listener) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        ArrayList<ValueChangeListener> list = (ArrayList<ValueChangeListener>)listeners2.get(key);
        if (list != null) {
            // Removes the first equal entry. An unknown key or listener changes nothing.
            list.remove(listener);
        }
    }

    // removes the listener from every key
    @Override
    public synchronized void removeListener(ValueChangeListener listener) {
        // unregisterListener edits only the lists, not the key set, so iterating keySet here
        // throws no ConcurrentModificationException. The nested synchronized call re-enters the
        // lock already held.
        if (listeners2.size() > 0) {
            for (String key : (Set<String>) listeners2.keySet()) {
                this.unregisterListener(key, listener);
            }
        }
        globalListeners.remove(listener);
    }

    // listens to every key, a listener at most once
    @Override
    public synchronized void registerGlobalListener(ValueChangeListener listener) {
        if (!globalListeners.contains(listener)) {
            globalListeners.add(listener);
        }
    }

    @Override
    public void putValue(String key, Object newValue) {
        Log.d(TAG3, "setLocal key " + key + " value " + newValue);
        // A null key is ignored, but an empty key is stored.
        if (key == null) {
            return;
        }
        Object oldValue = getLocal(key);
        //same value
        if (oldValue != null && oldValue.equals(newValue)) {
            return;
        }
        updateLocalValue(key, oldValue, newValue);
        //no change
        if (oldValue == null && newValue == null || (oldValue != null && newValue != null && oldValue.equals(newValue))) {
            return;
        }
        ArrayList<ValueChangeListener> list;
        // Listeners are copied under the lock, key listeners first and then global ones. A
        // listener in both is called twice, and callbacks may register or unregister without
        // changing this pass.
        synchronized (this) {
            list = (ArrayList<ValueChangeListener>)listeners2.get(key);
            list = list == null ? new ArrayList<ValueChangeListener>() : new ArrayList<ValueChangeListener>(list);
            list.addAll(globalListeners);
        }
        synchronized(list) {
            for(ValueChangeListener listener : list) {
                if (listener == null) {
                    continue;
                }
                listener.onValueChanged(key, oldValue, newValue);
            }
        }
    }

    @Override
    public UserInfo getUserInfo() {
        UserInfo info = (UserInfo)getObject2("account", UserInfo.class);
        // A missing account value falls back to the shared UserInfo.instance instead of null.
        return info == null ? UserInfo.instance : info;
    }

    @Override
    public CityInfo2 getCityInfo() {
        // Returns null when no location value is stored.
        return (CityInfo2)this.getObject2("location", CityInfo2.class);
    }

    public void updateLocalValue(String key, Object oldValue, Object newValue) {
        synchronized (this) {
            localValues.put(key, newValue);
        }
        Log.d(TAG3, "updateLocalValue key " + key + " oldValue " + oldValue + " newValue " + newValue);
    }

    /**
     * Unlike putValue, this stores and notifies without comparing old and new. It passes on the
     * oldValue sent by the main process, not the local one.
     */
    public void onRemoteValueChanged(String key, Object oldValue, Object newValue) {
        Log.d(TAG3, "onRemoteValueChanged key " + key + " oldValue " + oldValue + " newValue " + newValue);
        ArrayList<ValueChangeListener> listenerList = new ArrayList<ValueChangeListener>();
        synchronized (this) {
            localValues.put(key, newValue);
            ArrayList<ValueChangeListener> list = (ArrayList<ValueChangeListener>)listeners2.get(key);
            if (list != null) {
                listenerList.addAll(list);
            }
            listenerList.addAll(globalListeners);
        }
        for(ValueChangeListener listener : listenerList) {
            if(listener != null) {
                listener.onValueChanged(key,oldValue,newValue);
            }
        }
    }

    @Override
    protected byte[] dispatchAction(int actionCode, byte[] params) {
        byte[] ret = null;
        Log.d(TAG3, "call actionCode " + actionCode + " params " + params);
        switch (actionCode) {
            case ConfigConstants.ACTION_CODE_UPDATE_LOCAL_VALUE:
                Object[] values = (Object[])ObjectParser.deserialize(params);
                // Expects three elements with a non-null key, the first cast to String. Anything
                // else is logged and dropped, and the reply is null either way.
                if (values != null && values.length == 3 && values[0] != null) {
                    Log.d(TAG3, "ACTION_CODE_UPDATE_LOCAL_VALUE param[0] " + values[0]);
                    Log.d(TAG3, "ACTION_CODE_UPDATE_LOCAL_VALUE param[1] " + values[1]);
                    Log.d(TAG3, "ACTION_CODE_UPDATE_LOCAL_VALUE param[2] " + values[2]);
                    this.onRemoteValueChanged((String)values[0], values[1], values[2]);
                } else {
                    Log.w(TAG3, "ACTION_CODE_UPDATE_LOCAL_VALUE param invalid!");
                }
                break;
            default:
                // Every other action is handled by the base transfer service.
                ret = super.dispatchAction(actionCode,params);
                break;
        }
        return ret;
    }

    @Override
    public String getBridgeName() {
        // Matches the CONFIG_NAME key of the main-process stub.
        return ConfigConstants.CONFIG_NAME;
    }
}
