// Stand-in for the outside Weibo SDK, under the shrunk names the program calls: an access token (a() tells whether it is still valid).
package com.sina.weibo.sdk.a;

import android.os.Bundle;
import android.text.TextUtils;

public class b {
    private String token = "";
    private String uid = "";
    private long expiresTime;

    /** Reads a token from the answer of a sign-in. */
    public static b a(Bundle values) {
        b t = new b();
        if (values != null) {
            t.c(values.getString("access_token", ""));
            t.uid = values.getString("uid", "");
            String expiresIn = values.getString("expires_in");
            if (!TextUtils.isEmpty(expiresIn) && TextUtils.isDigitsOnly(expiresIn)) {
                t.a(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L);
            }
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
