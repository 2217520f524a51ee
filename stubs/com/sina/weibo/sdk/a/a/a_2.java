// Stand-in for the outside Weibo SDK, under the shrunk names the program calls: the single sign-on through the Weibo app. The app is not on
// this device, so each sign-in fails at once.
package com.sina.weibo.sdk.a.a;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.a.c;

public class a_2 {
    public a_2(Activity activity, com.sina.weibo.sdk.a.a_2 authInfo) {
    }

    public void a(c listener) {
        listener.a(new com.sina.weibo.sdk.e.c("{\"error\":\"the Weibo app is not installed\"}"));
    }

    public void a(int requestCode, int resultCode, Intent data) {
    }
}
