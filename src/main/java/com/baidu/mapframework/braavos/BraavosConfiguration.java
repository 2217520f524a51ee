/*
 * Stores configuration as strings in a map keyed by the lower-cased key, so lookups ignore case.
 * Typed setters turn booleans, ints and doubles into strings by concatenation. Typed getters parse
 * them back and use the given default only when the key is absent.
 */
package com.baidu.mapframework.braavos;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BraavosConfiguration {

    private Bundle preferences;

    // Configuration values, keyed by lower-case name
    private HashMap<String, String> values;

    /**
     * 构造函数
     */
    public BraavosConfiguration() {
        values = new HashMap<String, String>(20);
    }

    /**
     * 包含字符串格式key/value的键值对匹配
     *
     * @param preferences
     */
    public void setPreferencesBundle(Bundle preferences) {
        this.preferences = preferences;
    }

    /**
     * key/value formatted string.
     *
     * @param key
     * @param value
     */
    public void set(String key, String value) {
        // Locale.ENGLISH keeps lower-casing independent of the device locale, so "TITLE" always
        // maps to "title", even where the default locale lowercases 'I' differently.
        values.put(key.toLowerCase(Locale.ENGLISH), value);
    }

    /**
     * key/value formatted string.
     *
     * @param key
     * @param value
     */
    public void set(String key, boolean value) {
        set(key, "" + value);
    }

    /**
     * key/value formatted string.
     *
     * @param key
     * @param value
     */
    public void set(String key, int value) {
        set(key, "" + value);
    }

    /**
     * key/value formatted string.
     *
     * @param key
     * @param value
     */
    public void set(String key, double value) {
        set(key, "" + value);
    }

    /**
     * 返回全部的键值对
     */
    public Map<String, String> getAll() {
        // Returns the field itself, not a copy, so a caller's changes alter this configuration.
        return values;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        key = key.toLowerCase(Locale.ENGLISH);
        String value = values.get(key);
        if (value != null) {
            // Any stored text other than "true" (ignoring case) parses as false rather than
            // falling back to the default.
            return Boolean.parseBoolean(value);
        } else {
            return defaultValue;
        }
    }

    public boolean contains(String key) {
        // A key stored with a null value counts as absent, because getString then returns the null
        // default.
        return getString(key, null) != null;
    }

    public int getInteger(String key, int defaultValue) {
        key = key.toLowerCase(Locale.ENGLISH);
        String value = values.get(key);
        if (value != null) {
            // Long.decode accepts forms such as "0x10" (16) and "010" (8), and the long is then
            // narrowed to int. Unparsable text throws NumberFormatException instead of yielding
            // the default.
            return (int) Long.decode(value).longValue();
        }
        return defaultValue;
    }

    public double getDouble(String key, double defaultValue) {
        key = key.toLowerCase(Locale.ENGLISH);
        String value = values.get(key);
        if (value != null) {
            return Double.valueOf(value);
        }
        return defaultValue;
    }

    public String getString(String key, String defaultValue) {
        key = key.toLowerCase(Locale.ENGLISH);
        String value = values.get(key);
        if (value == null) {
            value = defaultValue;
        }
        return value;
    }
}
