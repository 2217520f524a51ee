/*
 * Keeps a named set of preferences in a HashMap held only in memory and shares edits with other
 * processes through DataBridge. Reads lock the instance and cast the stored value. An editor
 * collects puts, removes and a clear in its own pending map, while an OperationRecorder logs the
 * same calls. commit and apply merge pending into the values under both locks, notify registered
 * listeners on the main thread, then post a task that fires the serialized recorder through
 * DataBridge. applyQuietly, used for changes arriving from elsewhere, merges and notifies but
 * posts nothing.
 */
package com.baidu.bainuo.component.servicebridge.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.baidu.bainuo.component.servicebridge.datahook.AsyncDataHooker;
import com.baidu.bainuo.component.servicebridge.datahook.DataBridge;
import com.baidu.bainuo.component.servicebridge.codec.ObjectParser;
import com.baidu.bainuo.component.util.ThreadPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 数据只保存在内存中，Editor的修改在本地生效后通过DataBridge传递给其他进程
 */
public class MultiProcessSharedPreferences2 implements SharedPreferences {

    public final static String minorPrefsName = "MinorSharedPreferences";

    /**
     * Placeholder value that turns the weak listener map into a weak set.
     */
    private static final Object PRESENT = new Object();

    private int mode;
    /** record the listener registered on the service
     * */
    private final WeakHashMap listeners = new WeakHashMap<>();

    private final Map values; // 全部是内存，没有使用文件

    // name used to identify the shared preference. it will be unique for same preference name (file name)
    String name;
    // name used to identify the hooker. it will be unique for same preference name (file name)
    String hookerName;

    /**
     * Registered with DataBridge in the constructor; remote snapshots and operation batches reach
     * this instance through it.
     */
    private AsyncDataHooker hooker;

    public MultiProcessSharedPreferences2(final Context context, final String name, final int mode) {
        this.values = new HashMap();
        this.hooker = new AsyncDataHookerImpl(this);
        this.name = name;
        // Built from the same prefix that LoggingHookerFactory strips, e.g. name "user" gives
        // hooker name "CustomMultiProcessBNSharedPreferencesuser".
        this.hookerName = "CustomMultiProcessBNSharedPreferences" + name;
        DataBridge.getInstance().registerHooker(this.hooker);
    }

    @Override
    public Map getAll() {
        synchronized (this) {
            // Shallow copy, so callers can iterate it while other threads edit; the stored value
            // objects themselves are shared.
            return new HashMap(values);
        }
    }

    @Override
    @Nullable
    public String getString(String key, final @Nullable String defValue) {
        synchronized (this) {
            // Each typed getter casts the raw value, so a key stored under another type, say an
            // Integer read with getString, throws ClassCastException rather than returning the
            // default. Only a missing key or a null value gives defValue.
            final String v = (String) values.get(key);
            return v != null ? v : defValue;
        }
    }

    @Nullable
    @Override
    public Set getStringSet(final String key, final @Nullable Set defValues) {
        synchronized (this) {
            final Set v = (Set) values.get(key);
            // Returns the stored set instance, not a copy.
            return v != null ? v : defValues;
        }
    }

    @Override
    public int getInt(String key, int defValue) {
        synchronized (this) {
            final Integer v = (Integer) values.get(key);
            return v != null ? v : defValue;
        }
    }

    @Override
    public long getLong(String key, long defValue) {
        synchronized (this) {
            final Long v = (Long) values.get(key);
            return v != null ? v : defValue;
        }
    }

    @Override
    public float getFloat(String key, float defValue) {
        synchronized (this) {
            final Float v = (Float) values.get(key);
            return v != null ? v : defValue;
        }
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        synchronized (this) {
            final Boolean v = (Boolean) values.get(key);
            return v != null ? v : defValue;
        }
    }

    @Override
    public boolean contains(String key) {
        synchronized (this) {
            return values.containsKey(key);
        }
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        synchronized (this) {
            // Listeners are held weakly, so one referenced only from here can be garbage collected
            // and stop getting callbacks. Registering the same listener twice keeps one entry.
            listeners.put(listener, PRESENT);
        }
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        synchronized (this) {
            listeners.remove(listener);
        }
    }

    @Override
    public Editor edit() {
        // Each call gives a new editor with empty pending changes and recorder; nothing reaches
        // the values until commit, apply or applyQuietly.
        return new MultiProcessEditor();
    }

    void loadFromBytes(final byte[] buffer) {
        synchronized (this) {
            // Merges a full snapshot: keys are converted with toString, null keys are skipped,
            // present keys are overwritten and keys missing from the snapshot stay. Empty input or
            // anything that is not a Map changes nothing, and no listener is told.
            if (buffer != null && buffer.length > 0) {
                Class<Map> cls = Map.class;
                Object rawValue = ObjectParser.deserialize(buffer);
                if (cls.isInstance(rawValue)) {
                    Map data = (Map) rawValue;
                    Set<Map.Entry<?, ?>> entrySet = data.entrySet();
                    Object k, v;
                    for (Map.Entry<?, ?> entry : entrySet) {
                        k = entry.getKey();
                        v = entry.getValue();
                        if (k != null) {
                            values.put(k.toString(), v);
                        }
                    }
                }
            }
        }
    }

    public AsyncDataHooker getHooker() {
        return this.hooker;
    }

    class MultiProcessEditor implements Editor {
        /**
         * Lets the tasks and AsyncDataHookerImpl reach the owning preferences from an editor.
         */
        final MultiProcessSharedPreferences2 owner = MultiProcessSharedPreferences2.this;
        /**
         * Mirror of the calls made on this editor, serialized and sent to other processes by
         * CommitTask and ApplyTask.
         */
        final OperationRecorder recorder = new OperationRecorder();
        /**
         * Maps each key to its new value, or to this editor itself as the removal marker; a later
         * put or remove of the same key overwrites the earlier one.
         */
        private final Map pending = new HashMap();
        private boolean cleared = false;

        @Override
        public Editor putString(final String key, final String value) {
            synchronized (this) {
                pending.put(key, value);
                recorder.recordPut(key, value);
                return this;
            }
        }

        @Override
        public Editor putStringSet(final String key, final Set values) {
            synchronized (this) {
                // The pending value is a copy of the set, while the recorder keeps the caller's
                // set.
                pending.put(key, (values == null) ? null : new HashSet(values));
                recorder.recordPut(key, values);
                return this;
            }
        }

        @Override
        public Editor putInt(final String key, final int value) {
            synchronized (this) {
                pending.put(key, value);
                recorder.recordPut(key, value);
                return this;
            }
        }

        @Override
        public Editor putLong(final String key, final long value) {
            synchronized (this) {
                pending.put(key, value);
                recorder.recordPut(key, value);
                return this;
            }
        }

        @Override
        public Editor putFloat(final String key, final float value) {
            synchronized (this) {
                pending.put(key, value);
                recorder.recordPut(key, value);
                return this;
            }
        }

        @Override
        public Editor putBoolean(final String key, final boolean value) {
            synchronized (this) {
                pending.put(key, value);
                recorder.recordPut(key, value);
                return this;
            }
        }

        /**
         * Typeless put used when replaying another process's operations, where the value type is
         * only known at runtime.
         */
        final Editor putValue(final String key, final Object value) {
            synchronized (this) {
                pending.put(key, value);
                recorder.recordPut(key, value);
                return this;
            }
        }

        @Override
        public Editor remove(final String key) {
            synchronized (this) {
                // the editor itself marks a removed key
                pending.put(key, this);
                recorder.recordRemove(key);
                return this;
            }
        }

        @Override
        public Editor clear() {
            synchronized (this) {
                // A clear is only a flag here. buildChanges empties the values before applying
                // pending, so puts made on the same editor survive it whatever the call order:
                // putInt("a",1) then clear() still leaves a=1.
                cleared = true;
                recorder.recordClear();
                return this;
            }
        }

        private PendingChanges buildChanges() {
            final PendingChanges changes = new PendingChanges();
            // Locks the preferences first and the editor second, the same order for every commit.
            synchronized (MultiProcessSharedPreferences2.this) {
                changes.edits.putAll(pending);
                // The listener set and key list are built only when listeners exist at this
                // moment; otherwise keys stays null and dispatchChanges returns at once.
                boolean hasListeners = listeners.size() > 0;
                if (hasListeners) {
                    changes.keys = new ArrayList();
                    changes.listeners = new HashSet(listeners.keySet());
                }

                synchronized (this) {
                    if (cleared) {
                        if (!values.isEmpty()) {
                            values.clear();
                        }
                        // Resetting the flag means a later commit of this editor does not clear
                        // again.
                        cleared = false;
                    }

                    Set<Map.Entry> m = pending.entrySet();
                    String k;
                    for (Map.Entry entry : m) {
                        k = (String) entry.getKey();
                        final Object v = entry.getValue();
                        if (v == this) {
                            // removal marker
                            if (values.containsKey(k)) {
                                values.remove(k);
                            } else {
                                // Removing an absent key is not a change, so no listener hears of
                                // it.
                                continue;
                            }
                        } else {
                            if (values.containsKey(k)) {
                                final Object existingValue = values.get(k);
                                // A value equal to the stored one is skipped too: putInt("n",5)
                                // when n is already 5 reports nothing. A null put, or a put over a
                                // stored null, is always stored.
                                if (existingValue != null && existingValue.equals(v)) {
                                    continue;
                                }
                            }
                            values.put(k, v);
                        }
                        if (hasListeners) {
                            changes.keys.add(k);
                        }
                    }
                }
                return changes;
            }
        }

        @Override
        public boolean commit() {

            final PendingChanges changes = buildChanges();

            dispatchChanges(changes);

            // Local values and listeners are updated before this returns. The broadcast to other
            // processes runs later on the pool, and the result is true whatever happens there.
            ThreadPool.execute(new CommitTask(this));


            return true;
        }

        @Override
        public void apply() {
            final PendingChanges changes = buildChanges();

            dispatchChanges(changes);

            // Same as commit except for the task type and the missing return value.
            ThreadPool.execute(new ApplyTask(this));
        }

        /** set new value quiet
         * */
        void applyQuietly() {
            // No task is posted, so a change arriving from another process is not sent out again.
            final PendingChanges changes = buildChanges();

            dispatchChanges(changes);
        }
    }

    void dispatchChanges(PendingChanges changes)
    {
        // Nothing to do when no listener was registered at build time or no key actually changed.
        if (changes.listeners == null || changes.listeners.isEmpty()
                || changes.keys == null || changes.keys.isEmpty()) {
            return;
        }
        // On the main thread listeners are called inline; from any other thread the same batch is
        // posted to the main looper through NotifyListenersTask.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Keys are reported from last to first, and every listener hears each key: keys [a, b]
            // give b to each listener, then a to each.
            int size = changes.keys.size() - 1;
            for (int i = size; i >= 0; i--) {
                final String key = (String) changes.keys.get(i);
                for (final OnSharedPreferenceChangeListener listener : (Set<OnSharedPreferenceChangeListener>) (changes.listeners)) {
                    if (listener != null) {
                        listener.onSharedPreferenceChanged(MultiProcessSharedPreferences2.this, key);
                    }
                }
            }
        } else {
            (new Handler(Looper.getMainLooper())).post(new NotifyListenersTask(this, changes));
        }
    }

    /**
     * Snapshot of one commit: the listeners registered at that moment and the keys whose values
     * changed.
     */
    static class PendingChanges {
        public Set listeners;
        public List keys;
        private final Map edits = new HashMap();

        private PendingChanges() {
        }
    }
}
