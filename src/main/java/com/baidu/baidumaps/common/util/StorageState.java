/*
 * Converts Environment.getExternalStorageState into this class's small set of state codes, so
 * callers can branch on an int instead of comparing state strings.
 */
package com.baidu.baidumaps.common.util;

import android.os.Environment;

public class StorageState {
    public static final String TAG = "StorageCheck";

    public static final int STATE_OK = 0;
    public static final int STATE_READONLY = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_UNMOUNTED = 3;
    public static final int STATE_CHECKING = 4;

    /**
     * Byte thresholds given as int; 15 * 1024 * 1024 = 15728640, well within int range.
     */
    public static final int MIN_FREE_BYTES = 15 * 1024 * 1024; // 15M
    public static final int RECOMMENDED_FREE_BYTES = 20 * 1024 * 1024; // 20M

    public static int getStorageState() {
        String state = Environment.getExternalStorageState();

        // Bad removal, unmountable media, read-only mounts and NOFS all map to STATE_ERROR;
        // removed, shared and unmounted media map to STATE_UNMOUNTED.
        if (state.equals(Environment.MEDIA_BAD_REMOVAL)) {
            return STATE_ERROR;
        } else if (state.equals(Environment.MEDIA_CHECKING)) {
            return STATE_CHECKING;
        } else if (state.equals(Environment.MEDIA_MOUNTED)) {
            return STATE_OK;
        } else if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY) ||
                   state.equals(Environment.MEDIA_NOFS)) {
            return STATE_ERROR;
        } else if (state.equals(Environment.MEDIA_REMOVED)) {
            return STATE_UNMOUNTED;
        } else if (state.equals(Environment.MEDIA_SHARED)) {
            return STATE_UNMOUNTED;
        } else if (state.equals(Environment.MEDIA_UNMOUNTABLE)) {
            return STATE_ERROR;
        } else if (state.equals(Environment.MEDIA_UNMOUNTED)) {
            return STATE_UNMOUNTED;
        } else {
            // Any state string not matched above is reported as STATE_OK.
            return STATE_OK;
        }
    }

}
