package com.social.auth.token.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.a.b;

/** Keeps the Weibo access token across starts, in the program's preferences. */
public final class AccessTokenKeeper {
    private static final String PREFS = "com_weibo_sdk_android";
    private static final String KEY_TOKEN = "access_token";
    private static final String KEY_EXPIRES = "expires_in";

    private AccessTokenKeeper() {
    }

    public static void writeAccessToken(Context context, b token) {
        if (context == null || token == null) {
            return;
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_TOKEN, token.d())
                .putLong(KEY_EXPIRES, token.f())
                .apply();
    }

    public static b readAccessToken(Context context) {
        b token = new b();
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            token.c(prefs.getString(KEY_TOKEN, ""));
            token.a(prefs.getLong(KEY_EXPIRES, 0));
        }
        return token;
    }

    public static void clear(Context context) {
        if (context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
        }
    }
}
