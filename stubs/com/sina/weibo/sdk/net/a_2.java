// Stand-in for the outside Weibo SDK, under the shrunk names the program calls: the runner of open-API requests. The Weibo servers can't be
// reached from here, so each request fails at once.
package com.sina.weibo.sdk.net;

import android.content.Context;

public class a_2 {
    public a_2(Context context) {
    }

    public void b(String url, f params, String method, d listener) {
        listener.a(new com.sina.weibo.sdk.e.c("{\"error\":\"network unavailable\",\"error_code\":-1}"));
    }
}
