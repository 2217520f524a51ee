/*
 * Records an editor's operations as a Parcelable map so they can be serialized and replayed in
 * another process. Puts are stored as OperationEntry pairs under "put:"+key, removes as the key
 * string under "remove:"+key, and a clear as a null value under "clear". writeToParcel writes a
 * count then key/value pairs, and the Parcel constructor reads them back in the same order.
 */
package com.baidu.bainuo.component.servicebridge.preferences;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.ArrayMap;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

class OperationRecorder implements Parcelable{

    public final static String OP_PUT = "put";
    public final static String OP_REMOVE = "remove";
    public final static String OP_CLEAR = "clear";
    public final static String CLASS_NAME = "OperationRecorder";
    private final static String SEPARATOR = ":";
    /**
     * Keyed by operation name and preference key (clear by its name alone), so each key's put or
     * remove replaces only the previous one of the same kind for that key.
     */
    final ArrayMap entries;
    public static final Creator CREATOR = new OperationRecorderCreator();


    OperationRecorder() {
        entries = new ArrayMap();
    }

    OperationRecorder(Parcel source) {
        // Expects the layout writeToParcel produces: a count, then that many string keys each
        // followed by a value. A count of zero or less yields an empty recorder.
        int count = source.readInt();
        entries = new ArrayMap();
        if (count > 0) {
            for (int i = 0; i < count; ++i) {
                // Values are read with this class's loader so nested OperationEntry objects can be
                // resolved when read back.
                entries.put(source.readString(), source.readValue(getClass().getClassLoader()));
            }
        }

    }

    public void recordPut(String key, Object value) {
        OperationEntry operationEntry = new OperationEntry(key, value);
        // Recording the same key twice replaces the earlier put, so only the latest value for a
        // key is sent: putInt("n",1) then putInt("n",2) leaves one entry "put:n" holding n:2.
        entries.put(OP_PUT + SEPARATOR + key, operationEntry);
    }

    public void recordRemove(String key) {
        // A put and a remove of the same key are kept as two separate entries, "put:k" and
        // "remove:k".
        entries.put(OP_REMOVE + SEPARATOR + key, key);
    }

    /**
     * The operation name of an entry's key: the part before the separator.
     */
    static String operationOf(Object entryKey) {
        String name = (String) entryKey;
        int end = name.indexOf(SEPARATOR);
        // For "remove:a:b" it returns "remove", since only the first separator counts; "clear" has
        // no separator and comes back whole.
        return end < 0 ? name : name.substring(0, end);
    }

    public void recordClear() {
        // Only one clear entry is kept, however many times clear is called.
        entries.put(OP_CLEAR, null);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(entries.size());
        String key;
        Object value;
        Set<Map.Entry<?, ?>> entrySet = entries.entrySet();
        for (Map.Entry<?, ?> entry : entrySet) {
            key = (String) entry.getKey();
            value = entry.getValue();
            dest.writeString(key);
            // Parcel.writeValue throws for types it cannot marshal, so every recorded value,
            // including OperationEntry contents, must be one Parcel supports.
            dest.writeValue(value);
        }
    }

    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        Iterator<Map.Entry> it =  entries.entrySet().iterator();
        Map.Entry entry;
        while(it.hasNext()) {
            entry = it.next();
            if (entry != null) {
                sb.append(entry.getKey());
                // A clear entry prints as its name only, with no separator after it.
                if (entry.getValue() != null)
                    sb.append("-> ").append(entry.getValue().toString()).append(", ");
            }

        }
        return sb.toString();
    }

    /**
     * Pairs a preference key with its new value for a put; both are written with writeValue and
     * read back in the same order.
     */
    public static class OperationEntry implements Parcelable {

        public final static  Creator CREATOR = new OperationEntryCreator();

        public final Object key;
        public final Object value;

        public String toString() {
            return key + ":"  + value;
        }

        public OperationEntry(Object key, Object value) {
            this.key = key;
            this.value = value;
        }

        protected OperationEntry(Parcel in) {
            key = in.readValue(getClass().getClassLoader());
            value = in.readValue(getClass().getClassLoader());
        }


        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeValue(key);
            dest.writeValue(value);
        }

        @Override
        public int describeContents() {
            return 0;
        }


    }



}
