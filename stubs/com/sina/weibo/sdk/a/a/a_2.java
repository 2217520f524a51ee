// Stand-in for the outside Weibo SDK, under the shrunk names the program calls: the single sign-on through the Weibo app. The app on
// this device is signed in to the account the setting weibo.account names; sign-on hands that account's token to the program. With
// no account set the app is not on this device, and each sign-in fails at once.
package com.sina.weibo.sdk.a.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.a.c;

public class a_2 {
    public a_2(Activity activity, com.sina.weibo.sdk.a.a_2 authInfo) {
    }

    public void a(c listener) {
        String account = System.getProperty("weibo.account");
        if (TextUtils.isEmpty(account)) {
            listener.a(new com.sina.weibo.sdk.e.c("{\"error\":\"the Weibo app is not installed\"}"));
            return;
        }
        Bundle values = new Bundle();
        values.putString("uid", uid(account));
        values.putString("userName", account);
        values.putString("access_token", token(account));
        values.putString("expires_in", "86400");
        listener.a(values);
    }

    public void a(int requestCode, int resultCode, Intent data) {
    }

    /** The account's Weibo id. */
    public static String uid(String account) {
        return String.valueOf(account.hashCode() & 0x7fffffff);
    }

    /** The token the app hands out for the account. */
    public static String token(String account) {
        return "wb." + uid(account);
    }
}
