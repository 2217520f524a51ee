package com.baidu.mapframework.component.comcore.impl.message.params;

import android.os.Bundle;
import android.os.Parcelable;

import com.baidu.mapframework.component.comcore.message.ComParams;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 默认的组件请求参数，各类参数分别保存在各自的表中
 */
public class ComBaseParams extends AbstractComParams {

    private String target;
    private final HashMap<String, Object> parameters = new HashMap<String, Object>();
    private HashMap<String, Object> baseParameters = new HashMap<String, Object>();
    private final HashMap<String, Object> extParameters = new HashMap<String, Object>();
    private final HashMap<String, Object> entityParameters = new HashMap<String, Object>();

    public ComBaseParams() {
    }

    @Override
    public Object getParameter(String name) {
        return parameters.get(name);
    }

    @Override
    public ComParams setParameter(String name, Object value) {
        parameters.put(name, value);
        return this;
    }

    /**
     * 基础参数或通用参数中是否有该名称
     */
    @Override
    public boolean containsParameter(String name) {
        return baseParameters.containsKey(name) || parameters.containsKey(name);
    }

    @Override
    public String getTargetParameter() {
        return target;
    }

    @Override
    public ComParams setTargetParameter(String target) {
        this.target = target;
        return this;
    }

    @Override
    public Object getBaseParameter(String name) {
        return baseParameters.get(name);
    }

    @Override
    public ComParams putBaseParameter(String name, Object value) {
        baseParameters.put(name, value);
        return this;
    }

    @Override
    public HashMap<String, Object> getBaseParameters() {
        return baseParameters;
    }

    /**
     * 合并到已有的基础参数中，null 不改变
     */
    @Override
    public ComParams setBaseParameters(Map<String, Object> baseParameters) {
        if (baseParameters != null) {
            this.baseParameters.putAll(baseParameters);
        }
        return this;
    }

    @Override
    public Object getExtParameter(String name) {
        return extParameters.get(name);
    }

    @Override
    public ComParams putExtParameter(String name, Object value) {
        extParameters.put(name, value);
        return this;
    }

    @Override
    public Object getEntityParameter(String name) {
        return entityParameters.get(name);
    }

    @Override
    public ComParams putEntityParameter(String name, Object value) {
        entityParameters.put(name, value);
        return this;
    }

    /**
     * 基础参数转为 Bundle，不能放入 Bundle 的值被跳过
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : baseParameters.entrySet()) {
            putValue(bundle, entry.getKey(), entry.getValue());
        }
        return bundle;
    }

    static void putValue(Bundle bundle, String key, Object value) {
        if (value == null) {
            bundle.putString(key, null);
        } else if (value instanceof String) {
            bundle.putString(key, (String) value);
        } else if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            bundle.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        } else if (value instanceof Double) {
            bundle.putDouble(key, (Double) value);
        } else if (value instanceof Float) {
            bundle.putFloat(key, (Float) value);
        } else if (value instanceof byte[]) {
            bundle.putByteArray(key, (byte[]) value);
        } else if (value instanceof Bundle) {
            bundle.putBundle(key, (Bundle) value);
        } else if (value instanceof Parcelable) {
            bundle.putParcelable(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            bundle.putSerializable(key, (Serializable) value);
        } else {
            bundle.putString(key, value.toString());
        }
    }
}
