/*
 * Persists a SinaAccount in the com_social_sdk_android preferences file and mirrors its token into
 * AccessTokenKeeper. loadToken rebuilds an account from the stored fields and, when that account's
 * token is not valid, falls back to the keeper's token with empty uid and name. clearToken blanks
 * the fields and clears the keeper, whereas clearAll empties only the preferences file and leaves
 * the keeper untouched. Each method does nothing, or returns null, when context is null.
 */
package com.baidu.baidumaps.share.social;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.baidumaps.share.social.sina.SinaAccount;
import com.sina.weibo.sdk.a.b;

public class SinaTokenStore {
    private static final String prefsName = "com_social_sdk_android";
    private static final String uidKey = "sina_uid";
    private static final String nameKey = "sina_name";
    private static final String tokenKey = "sina_token";
    private static final String expiresTimeKey = "sina_expiresTime";

    public static void saveToken(Context context, SinaAccount acc) {
        if (context != null) {
            SharedPreferences preferences =
                    context.getSharedPreferences(prefsName, Context.MODE_APPEND);
            SharedPreferences.Editor editor = preferences.edit();
            // acc and its token must be non-null. The token's d() result is stored under tokenKey
            // and its f() result under expiresTimeKey, and commit writes synchronously before the
            // keeper copy is made.
            editor.putString(uidKey, acc.getUid());
            editor.putString(nameKey, acc.getUserName());
            editor.putString(tokenKey, acc.getToken().d());
            editor.putLong(expiresTimeKey, acc.getToken().f());
            editor.commit();

            com.social.auth.token.store.AccessTokenKeeper.writeAccessToken(context, acc.getToken());
        }
    }

    public static void clearToken(Context context) {
        if (context != null) {
            SharedPreferences preferences =
                    context.getSharedPreferences(prefsName, Context.MODE_APPEND);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(uidKey, "");
            editor.putString(nameKey, "");
            editor.putString(tokenKey, "");
            editor.putLong(expiresTimeKey, 0);
            editor.commit();

            com.social.auth.token.store.AccessTokenKeeper.clear(context);
        }
    }

    public static SinaAccount loadToken(Context context) {
        if (context == null) return null;

        SharedPreferences preferences =
                context.getSharedPreferences(prefsName, Context.MODE_APPEND);
        b token = new b();
        // The stored token string is passed to c() and the stored expiry to a(), with the defaults
        // used when nothing was saved.
        token.c(preferences.getString(tokenKey, ""));
        token.a(preferences.getLong(expiresTimeKey, 0));
        SinaAccount acc = new SinaAccount(preferences.getString(uidKey, ""), preferences.getString(nameKey, ""), token);
        // 本地保存的 token 无效时，改用 AccessTokenKeeper 中保存的 token
        if (!acc.isTokenValid()) {
            acc = new SinaAccount("", "", com.social.auth.token.store.AccessTokenKeeper.readAccessToken(context));
        }

        return acc;
    }

    public static void clearAll(Context context) {
        if (context != null) {
            SharedPreferences preferences =
                    context.getSharedPreferences(prefsName, Context.MODE_APPEND);
            SharedPreferences.Editor editor = preferences.edit();
            editor.clear();
            editor.commit();
        }
    }
}
