/*
 * Declares a configuration service that resolves named values as strings, typed objects, flags and
 * Gson JSON trees, exposes the current city and user as CityInfo2 and UserInfo, stores written
 * values and notifies ValueChangeListener callbacks either globally or per key. Its default
 * methods are pure aliases: the string getters go to resolve, getTypedValue to getObject2, put to
 * putValue, the account getters to getUserInfo and addValueChangeListener to registerKeyListener.
 * An implementation therefore only has to supply the abstract methods.
 */
package com.baidu.bainuo.component.config;

import com.baidu.tuan.core.configservice.ConfigChangeListener;
import com.baidu.tuan.core.configservice.ConfigService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public interface EnvironmentService extends EnvironmentBase, ConfigService {
    @Override
    public String resolve(final String name);

    public Object getObject2(final String name, final Class type);

    public Boolean getFlag(final String name, final boolean defvalue);

    public String getStringWithDefault(final String name, final String defvalue);

    @Override
    public boolean getBoolean(final String name, final boolean defvalue);

    @Override
    public JsonArray getJsonArray(final String name);

    @Override
    public JsonObject getJsonObject(final String name);

    /**
     * 由string类型转换成具体类型的对象
     */
    public CityInfo2 getCityInfo();

    /**
     * 由string类型转换成具体类型的对象
     */
    public UserInfo getUserInfo();

    public void registerGlobalListener(final ValueChangeListener listener);

    public void registerKeyListener(final String key, final ValueChangeListener listener);

    public void unregisterListener(final String key, final ValueChangeListener listener);

    public void putValue(final String name, final Object value);

    @Override
    public void addListener(final String key, final ConfigChangeListener listener);

    @Override
    public void refresh(final RefreshListener listener);

    /**
     * 当前账号信息（同 getUserInfo）
     */
    default UserInfo getAccount() {
        return getUserInfo();
    }

    default UserInfo getAccountInfo() {
        return getUserInfo();
    }

    /**
     * 按名字取值（同 resolve）
     */
    default String getString(final String name) {
        return resolve(name);
    }

    default String getValue(final String name) {
        return resolve(name);
    }

    default String getConfigValue(final String name) {
        return resolve(name);
    }

    default String getConfig(final String name) {
        return resolve(name);
    }

    /**
     * Passes name and type straight to getObject2, so its result and conversion rules are whatever
     * the implementation of getObject2 gives.
     */
    default Object getTypedValue(final String name, final Class type) {
        return getObject2(name, type);
    }

    /**
     * 写入一个值（同 putValue）
     */
    default void put(final String name, final Object value) {
        putValue(name, value);
    }

    /**
     * 从所有key上移除该listener，也不再监听所有key
     */
    public void removeListener(final ValueChangeListener listener);

    /**
     * Binds the listener to this single key through registerKeyListener, not
     * registerGlobalListener.
     */
    default void addValueChangeListener(final String key, final ValueChangeListener listener) {
        registerKeyListener(key, listener);
    }
}
