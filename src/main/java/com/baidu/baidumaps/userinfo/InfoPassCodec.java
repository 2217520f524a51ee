package com.baidu.baidumaps.userinfo;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * The body encoding of the user-info service: the JSON envelope travels as URL-safe Base64 of
 * its UTF-8 bytes, both ways.
 */
final class InfoPassCodec {
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP;

    private InfoPassCodec() {
    }

    static String encode(String json) throws UnsupportedEncodingException {
        return Base64.encodeToString(json.getBytes("UTF-8"), FLAGS);
    }

    static String decode(String body) throws UnsupportedEncodingException {
        return new String(Base64.decode(body, FLAGS), "UTF-8");
    }
}
