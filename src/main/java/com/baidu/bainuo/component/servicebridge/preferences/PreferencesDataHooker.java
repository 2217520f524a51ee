/*
 * Receives preference changes from other processes and replays them on the local file. The bridge
 * calls onData with bytes in the form the report tasks send. These are deserialized back into an
 * OperationRecorder, and each recorded put, remove or clear is applied to one editor of the
 * wrapped delegate, then committed once. getName ties the hooker to the preferences' sync key, and
 * getData serializes the whole current map.
 */
package com.baidu.bainuo.component.servicebridge.preferences;

import android.content.SharedPreferences;

import com.baidu.bainuo.component.servicebridge.codec.ObjectParser;
import com.baidu.bainuo.component.servicebridge.datahook.AsyncDataHooker;
import com.baidu.tuan.core.util.Log;

import java.util.Map;
import java.util.Set;

/**
 * SharedPreferences的异步Hooker
 */
class PreferencesDataHooker implements AsyncDataHooker {
    final MultiProcessSharedPreferences preferences;

    PreferencesDataHooker(MultiProcessSharedPreferences s) {
        preferences = s;
    }

    @Override
    public String getName() {
        // The same key that editors fire under, so incoming changes route to the matching
        // preferences.
        return preferences.key;
    }


    @Override
    public byte[] getData() {
        // A full snapshot of all entries, serialized with the same parser used for incoming data.
        return ObjectParser.serializeValue(preferences.getAll());
    }

    @Override
    public void onSync(byte[] data) {
    }

    @Override
    public void onData(String key, byte[] data) {
        // Null or empty payloads are ignored, as are payloads that do not deserialize to an
        // OperationRecorder.
        if (data != null && data.length > 0){
            Object payload = ObjectParser.deserialize(data);
            if (null != payload && OperationRecorder.class.isInstance(payload)){
                OperationRecorder operationRecorder = (OperationRecorder)payload;

                Log.d("AsyncDataHooker", "setNewProperty " + operationRecorder.toString());

                // Edits go to the delegate directly, not through a MultiProcessEditor, so replayed
                // changes are neither recorded nor reported back out.
                SharedPreferences.Editor editor = preferences.delegate.edit();

                // Entries are keyed by action name (case-insensitive) and preference key. A "put"
                // carries an OperationEntry, a "remove" carries the key string, and "clear" needs
                // no value. Unknown actions and value types are skipped.
                for (Map.Entry<String, Object> entry : (java.util.Set<Map.Entry<String, Object>>) operationRecorder.entries.entrySet()) {
                    String action = OperationRecorder.operationOf(entry.getKey());
                    if ("put".equalsIgnoreCase(action)) {
                        Object objValue = entry.getValue();
                        if (objValue != null && OperationRecorder.OperationEntry.class.isInstance(objValue)) {
                            OperationRecorder.OperationEntry operationEntry = (OperationRecorder.OperationEntry) objValue;
                            String ukey = (String) operationEntry.key;
                            // Value types are tested in order; a value matching none of them
                            // leaves the editor unchanged for that entry.
                            if (Integer.class.isInstance(operationEntry.value)) {
                                editor = editor.putInt(ukey, (Integer) operationEntry.value);
                            } else if (Long.class.isInstance(operationEntry.value)) {
                                editor = editor.putLong(ukey, (Long) operationEntry.value);
                            } else if (Float.class.isInstance(operationEntry.value)) {
                                editor = editor.putFloat(ukey, (Float) operationEntry.value);
                            } else if (Boolean.class.isInstance(operationEntry.value)) {
                                editor = editor.putBoolean(ukey, (Boolean) operationEntry.value);
                            } else if (String.class.isInstance(operationEntry.value)) {
                                editor = editor.putString(ukey, (String) operationEntry.value);
                            } else if (String.class.isInstance(operationEntry.value)) {
                                editor = editor.putString(ukey, (String) operationEntry.value);
                            } else if (Set.class.isInstance(operationEntry.value)) {
                                editor = editor.putStringSet(ukey, (Set) operationEntry.value);
                            }

                        }
                    } else if ("remove".equalsIgnoreCase(action)) {
                        Object objValue = entry.getValue();
                        if (String.class.isInstance(objValue)) {
                            editor = editor.remove((String) objValue);
                        }
                    } else if ("clear".equalsIgnoreCase(action)) {
                        editor = editor.clear();
                    }
                }

                // One commit per incoming record, even when every entry was skipped.
                editor.commit();
            }
        }
    }
}
