// Stand-in for the Base64 helper of the outside wallet SDK: standard Base64 without line breaks.
package com.baidu.wallet.core.utils;

import android.util.Base64;

public class Base64Utils {
    public static String encodeToString(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }
}
