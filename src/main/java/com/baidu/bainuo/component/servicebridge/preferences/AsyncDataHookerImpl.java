/*
 * Connects one in-memory MultiProcessSharedPreferences2 to DataBridge. It names the store by the
 * owner's hooker name, hands out a serialized snapshot of all values, and merges a full snapshot
 * received from elsewhere. It also replays a serialized OperationRecorder from another process
 * through a fresh editor. The replay ends in applyQuietly, so local listeners hear of the changes
 * but the batch is not fired again through DataBridge.
 */
package com.baidu.bainuo.component.servicebridge.preferences;

import com.baidu.bainuo.component.servicebridge.datahook.AsyncDataHooker;
import com.baidu.bainuo.component.servicebridge.codec.ObjectParser;
import com.baidu.tuan.core.util.Log;

import java.util.Map;
import java.util.Set;

class AsyncDataHookerImpl implements AsyncDataHooker {

    final MultiProcessSharedPreferences2 owner;

    AsyncDataHookerImpl(final MultiProcessSharedPreferences2 owner) {
        this.owner = owner;
    }

    @Override
    public String getName() {
        return owner.hookerName;
    }

    @Override
    public byte[] getData() {
        // Serializes the copy that getAll takes under the owner's lock, so edits made while
        // serializing do not change the snapshot.
        return ObjectParser.serializeValue(owner.getAll());
    }

    @Override
    public void onSync(byte[] data) {
        owner.loadFromBytes(data);
    }

    @Override
    public void onData(String key, byte[] data) {
        // Empty or missing payloads, and anything that does not deserialize to an
        // OperationRecorder, are dropped without touching the store.
        if (data == null || data.length <= 0) {
            return;
        }
        Object rawValue = ObjectParser.deserialize(data);
        if (rawValue == null || !OperationRecorder.class.isInstance(rawValue)) {
            return;
        }

        OperationRecorder newRecorder = (OperationRecorder) rawValue;

        // Replays into its own editor. Its pending map keeps a put and a remove of one key in the
        // same slot, so whichever of the two is iterated last decides that key. A clear is applied
        // before all of them by buildChanges.
        final MultiProcessSharedPreferences2.MultiProcessEditor editor = (MultiProcessSharedPreferences2.MultiProcessEditor) owner.edit();
        if (Log.isLoggable(3)) {
            Log.d("AsyncDataHooker", owner.name + " setNewProperty " + newRecorder.toString());
        }
        Set<Map.Entry> recorders = newRecorder.entries.entrySet();
        String op;
        for (Map.Entry entry : recorders) {
            // Entry keys look like "put:name", "remove:name" or "clear". A put carries an
            // OperationEntry, a remove carries the bare key string, and any other operation is
            // skipped.
            op = OperationRecorder.operationOf(entry.getKey());
            if (OperationRecorder.OP_PUT.equalsIgnoreCase(op)) {
                Object value = entry.getValue();
                if (value != null && OperationRecorder.OperationEntry.class.isInstance(value)) {
                    OperationRecorder.OperationEntry ope = (OperationRecorder.OperationEntry) value;
                    editor.putValue((String) ope.key, ope.value);
                }
                continue;
            }
            if (OperationRecorder.OP_REMOVE.equalsIgnoreCase(op)) {
                Object value = entry.getValue();
                if (String.class.isInstance(value))
                    editor.remove((String) value);
                continue;
            }
            if (OperationRecorder.OP_CLEAR.equalsIgnoreCase(op)) {
                editor.clear();
                continue;
            }
        }
        editor.applyQuietly();

    }


}
