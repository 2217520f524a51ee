/*
 * A key-value parameter bag whose storage is left to subclasses through getParameter and
 * setParameter; this class adds typed getters and setters on top of those two calls. Each getter
 * reads the raw object, returns the caller's default when it is null and otherwise casts or
 * converts it. Each setter stores the boxed value and returns this, so calls can be chained.
 * createFromJsonObject fills the bag from a JSON object's top-level keys.
 */
package com.baidu.mapframework.component.comcore.impl.message.params;

import com.baidu.mapframework.component.comcore.message.ComParams;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractComParams implements ComParams {
    protected AbstractComParams() {
    }

    @Override
    public long getLongParameter(final String name, long defaultValue) {
        // Any stored Number is narrowed here. For example, a stored Integer 5 gives 5L and a
        // stored Double 2.7 gives 2.
        Object param = getParameter(name);
        if (param != null) {
            return ((Number) param).longValue();
        }

        return defaultValue;
    }

    @Override
    public ComParams setLongParameter(String name, long value) {
        setParameter(name, value);
        return this;
    }

    @Override
    public int getIntParameter(String name, int defaultValue) {
        Object param = getParameter(name);
        if (param != null) {
            // Unlike the long, double and float getters, this one casts directly, so the stored
            // value must be an Integer. A Long or Double under the same name makes the cast throw.
            return (Integer) param;
        }

        return defaultValue;
    }

    @Override
    public ComParams setIntParameter(String name, int value) {
        setParameter(name, value);
        return this;
    }

    @Override
    public double getDoubleParameter(String name, double defaultValue) {
        Object param = getParameter(name);
        if (param != null) {
            return ((Number) param).doubleValue();
        }

        return defaultValue;
    }

    @Override
    public ComParams setDoubleParameter(String name, double value) {
        setParameter(name, value);
        return this;
    }

    @Override
    public ComParams setFloatParameter(String name, float value) {
        setParameter(name, value);
        return this;
    }

    @Override
    public float getFloatParameter(String name, float defaultValue) {
        Object param = getParameter(name);
        if (param != null) {
            return ((Number) param).floatValue();
        }

        return defaultValue;
    }

    @Override
    public boolean getBooleanParameter(String name, boolean defaultValue) {
        Object param = getParameter(name);
        if (param != null) {
            // The stored value must be a Boolean. A string such as "true" is not converted and
            // makes the cast throw.
            return (Boolean) param;
        }

        return defaultValue;
    }

    @Override
    public ComParams setBooleanParameter(String name, boolean value) {
        setParameter(name, value ? Boolean.TRUE : Boolean.FALSE);
        return this;
    }

    @Override
    public boolean isParameterTrue(String name) {
        return getBooleanParameter(name, false);
    }

    @Override
    public boolean isParameterFalse(String name) {
        // An absent parameter counts as false here, so this returns true both for a stored false
        // and for a missing name.
        return !getBooleanParameter(name, false);
    }

    @Override
    public byte[] getBytesBufferParameter(String name) {
        Object param = getParameter(name);
        if (param == null) {
            // Gives null for a missing name rather than an empty array, so callers must check for
            // null.
            return null;
        }

        return (byte[]) param;
    }

    @Override
    public ComParams setBytesBufferParameter(String name, byte[] value) {
        setParameter(name, value);
        return this;
    }

    @Override
    public ComParams createFromJsonObject(JSONObject obj) {
        // Values are copied as the JSON library returns them, so nested objects stay JSONObject or
        // JSONArray and numbers keep their parsed type. A JSONException ends the loop, and keys
        // copied before it stay set.
        Iterator<String> keyIterator = obj.keys();

        try {
            while (keyIterator != null && keyIterator.hasNext()) {
                String key = keyIterator.next();
                Object value = obj.get(key);

                setParameter(key, value);
            }

        } catch (JSONException e) {
            // NOP
        }
        return this;
    }
}
