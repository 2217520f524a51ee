package com.baidu.platform.comapi.util;

import android.util.Base64;

/** Bytes as text for storing in JSON or preferences (Base64, no line breaks). */
public class ByteEncoder {
    public static String encode(byte[] data) {
        return data == null ? "" : Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
