/*
 * Forwards every SharedPreferences call unchanged to the delegate given at construction, so
 * subclasses can override single methods and keep the rest. EditorWrapper does the same for an
 * Editor, returning itself from each mutator. edit here hands out the delegate's own editor, not
 * an EditorWrapper.
 */
package com.baidu.bainuo.component.servicebridge.preferences;

import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import java.util.Map;
import java.util.Set;

class SharedPreferencesWrapper implements SharedPreferences {
    private static final String TAG = "SharedPreferencesImpl";
    protected static final boolean DEBUG = false;
    /**
     * Set once in the constructor; every read, listener registration and edit goes to it.
     */
    protected final SharedPreferences delegate;

    SharedPreferencesWrapper(SharedPreferences delegate) {
        this.delegate = delegate;
    }

    public SharedPreferences getDelegate() {
        return this.delegate;
    }

    @Override
    public Map<String, ?> getAll() {
        // Returns whatever map the delegate returns; no copy is made here.
        return this.delegate.getAll();
    }

    @Override
    @Nullable
    public String getString(String key, @Nullable String defValue) {
        return this.delegate.getString(key, defValue);
    }

    @Override
    @Nullable
    public Set<String> getStringSet(String key, @Nullable Set<String> defValues) {
        return this.delegate.getStringSet(key, defValues);
    }

    @Override
    public int getInt(String key, int defValue) {
        return this.delegate.getInt(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        return this.delegate.getLong(key, defValue);
    }

    @Override
    public float getFloat(String key, float defValue) {
        return this.delegate.getFloat(key, defValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return this.delegate.getBoolean(key, defValue);
    }

    @Override
    public boolean contains(String key) {
        return this.delegate.contains(key);
    }

    @Override
    public Editor edit() {

        // Edits made through the returned editor go straight to the delegate, since its editor is
        // returned unwrapped.
        return this.delegate.edit();
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        // Registration lives on the delegate; this wrapper keeps no listener set of its own.
        this.delegate.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        this.delegate.unregisterOnSharedPreferenceChangeListener(listener);
    }

    protected static class EditorWrapper implements Editor {
        private final Editor delegate;

        public EditorWrapper(Editor delegate) {
            this.delegate = delegate;
        }

        @Override
        public Editor putString(String key, @Nullable String value) {
            this.delegate.putString(key, value);
            // Returning this instead of the delegate's result keeps a chain like
            // putString(...).putInt(...) on the wrapper.
            return this;
        }

        @Override
        public Editor putStringSet(String key, @Nullable Set<String> values) {
            this.delegate.putStringSet(key, values);
            return this;
        }

        @Override
        public Editor putInt(String key, int value) {
            this.delegate.putInt(key, value);
            return this;
        }

        @Override
        public Editor putLong(String key, long value) {
            this.delegate.putLong(key, value);
            return this;
        }

        @Override
        public Editor putFloat(String key, float value) {
            this.delegate.putFloat(key, value);
            return this;
        }

        @Override
        public Editor putBoolean(String key, boolean value) {
            this.delegate.putBoolean(key, value);
            return this;
        }

        @Override
        public Editor remove(String key) {
            this.delegate.remove(key);
            return this;
        }

        @Override
        public Editor clear() {
            this.delegate.clear();
            return this;
        }

        @Override
        public boolean commit() {
            // The result and the moment of writing are the delegate's; the wrapper adds no
            // buffering of its own.
            return this.delegate.commit();
        }

        @Override
        public void apply() {
            this.delegate.apply();
        }
    }
}
