package com.baidu.platform.comapi.util;

import android.util.Base64;

/** Reads back bytes stored as text by {@link ByteEncoder}. */
public class BytesUtil {
    public static byte[] toBytes(String text) {
        if (text == null) {
            return new byte[0];
        }
        try {
            return Base64.decode(text, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }
}
