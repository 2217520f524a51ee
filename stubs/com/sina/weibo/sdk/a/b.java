// Stand-in for the outside Weibo SDK, under the shrunk names the program calls: an access token (a() tells whether it is still valid).
package com.sina.weibo.sdk.a;

import android.os.Bundle;
import android.text.TextUtils;

public class b {
    private String token = "";
    private String uid = "";
    private long expiresTime;

    public b() {
    }

    /** A token with its lifetime in seconds, counted from now. */
    public b(String token, String expiresIn) {
        c(token);
        if (!TextUtils.isEmpty(expiresIn) && TextUtils.isDigitsOnly(expiresIn)) {
            a(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L);
        }
    }

    /** Reads a token from the answer of a sign-in. */
    public static b a(Bundle values) {
        b t = new b();
        if (values != null) {
            t = new b(values.getString("access_token", ""), values.getString("expires_in"));
            t.uid = values.getString("uid", "");
        }
        return t;
    }

    public boolean a() {
        return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
    }

    public String d() {
        return token;
    }

    public void c(String token) {
        this.token = token == null ? "" : token;
    }

    public long f() {
        return expiresTime;
    }

    public void a(long expiresTime) {
        this.expiresTime = expiresTime;
    }
}
