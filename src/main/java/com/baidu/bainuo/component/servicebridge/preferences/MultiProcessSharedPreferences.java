/*
 * Wraps a local SharedPreferences so that reads stay in-process while writes are also mirrored
 * across processes. Each editor records every put, remove and clear in an OperationRecorder
 * alongside the real edit. On commit or apply, the record is detached into a snapshot editor, and
 * a report task serializes it to the DataBridge on the thread pool. The constructor registers a
 * PreferencesDataHooker, which replays records arriving from other processes onto the same local
 * file.
 */
package com.baidu.bainuo.component.servicebridge.preferences;

import android.content.Context;

import com.baidu.bainuo.component.servicebridge.datahook.AsyncDataHooker;
import com.baidu.bainuo.component.servicebridge.datahook.DataBridge;
import com.baidu.bainuo.component.util.ThreadPool;

import java.util.Set;

/**
 * 跨进程的SharedPreferences
 *
 *             1、getValue的时候仍然访问本地，不访问IPC
 *             2、写入的时候访问IPC
 *
 */
class MultiProcessSharedPreferences extends SharedPreferencesWrapper {
    public static final String TAG = "MajorSharedPreferences";

    private String name;
    private int mode;

    /**
     * Sync identifier shared by editors and the hooker: for a file named "x" it is
     * PREFERENCES_SUFFIX_NAME followed by "x".
     */
    String key;
    private AsyncDataHooker listener = new PreferencesDataHooker(this);

    MultiProcessSharedPreferences(Context ct, String pluginName, int pluginMode) {
        super(ct.getSharedPreferences(pluginName, pluginMode));

        this.name = pluginName;
        this.mode = pluginMode;
        this.key = SharedPreferencesHelper.PREFERENCES_SUFFIX_NAME + pluginName;

        // Registration happens in the constructor, so every instance created adds its own hooker
        // to the bridge.
        DataBridge.getInstance().registerHooker(listener);
    }

    public MultiProcessSharedPreferences(Context ct) {
        this(ct, SharedPreferencesHelper.preferencesName(ct), SharedPreferencesHelper
                .defaultMode());
    }

    public AsyncDataHooker getListener() {
        return listener;
    }

    @Override
    public Editor edit() {
        // Each call returns a new editor with its own empty operation record.
        return new MultiProcessEditor(delegate.edit());
    }

    class MultiProcessEditor extends EditorWrapper {
        OperationRecorder pendingEdits = new OperationRecorder();

        public MultiProcessEditor(Editor delegate) {
            super(delegate);
        }

        // Hands the recorded batch to a separate editor and starts a fresh record here.
        private MultiProcessEditor detachEdits() {
            // The snapshot wraps this editor as its delegate; the report tasks read only its
            // record and the outer preferences' key.
            MultiProcessEditor snapshot = new MultiProcessEditor(this);
            snapshot.pendingEdits = pendingEdits;
            // A fresh record means edits made after this commit or apply go out with the next
            // batch, not again with this one.
            pendingEdits = new OperationRecorder();
            return snapshot;
        }

        // 所属SharedPreferences的同步标识
        String getPreferencesKey() {
            return MultiProcessSharedPreferences.this.key;
        }

        @Override
        public Editor putString(String key, String value) {
            super.putString(key, value);
            pendingEdits.recordPut(key, value);
            return this;
        }

        @Override
        public Editor putStringSet(String key, Set<String> values) {
            super.putStringSet(key, values);
            pendingEdits.recordPut(key, values);
            return this;
        }

        @Override
        public Editor putInt(String key, int value) {
            super.putInt(key, value);
            pendingEdits.recordPut(key, value);
            return this;
        }

        @Override
        public Editor putLong(String key, long value) {
            super.putLong(key, value);
            pendingEdits.recordPut(key, value);
            return this;
        }

        @Override
        public Editor putFloat(String key, float value) {
            super.putFloat(key, value);
            pendingEdits.recordPut(key, value);
            return this;
        }

        @Override
        public Editor putBoolean(String key, boolean value) {
            super.putBoolean(key, value);
            pendingEdits.recordPut(key, value);
            return this;
        }

        @Override
        public Editor remove(String key) {
            super.remove(key);
            pendingEdits.recordRemove(key);
            return this;
        }

        @Override
        public Editor clear() {
            super.clear();
            pendingEdits.recordClear();
            return this;
        }

        @Override
        public boolean commit() {
            boolean resp = super.commit();
            // Detaching runs whether or not the commit succeeded, so a failed batch is not carried
            // into the next report.
            MultiProcessEditor snapshot = detachEdits();
            if (resp && DataBridge.getInstance().isEnabled()) {
                ThreadPool.execute(new CommitReportTask(snapshot));
            }
            return resp;
        }

        @Override
        public void apply() {
            super.apply();
            MultiProcessEditor snapshot = detachEdits();
            // Apply gives no result to check, so the report is sent whenever the bridge is
            // enabled.
            if (DataBridge.getInstance().isEnabled()) {
                ThreadPool.execute(new ApplyReportTask(snapshot));
            }

        }
    }
}
