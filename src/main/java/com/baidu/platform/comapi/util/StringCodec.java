package com.baidu.platform.comapi.util;

/** Stores bytes as text and reads them back (Base64). */
public class StringCodec {
    public static String encode(byte[] data) {
        return ByteEncoder.encode(data);
    }

    public static byte[] decode(String text) {
        return BytesUtil.toBytes(text);
    }
}
