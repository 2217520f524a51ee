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
}
