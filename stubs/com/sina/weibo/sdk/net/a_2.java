// Stand-in for the outside Weibo SDK, under the shrunk names the program calls: the runner of open-API requests. The Weibo servers
// can't be reached from here: a post (statuses/share) with the token of the account the Weibo app stand-in signed in is kept in SENT
// for the run to read and answered as Weibo answers it, with the new status; every other request fails at once.
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class a_2 {
    public static final List<Map<String, String>> SENT = new CopyOnWriteArrayList<Map<String, String>>();

    public a_2(Context context) {
    }

    public void b(String url, f params, String method, d listener) {
        String account = System.getProperty("weibo.account");
        if (url.endsWith("/statuses/share.json") && !TextUtils.isEmpty(account)
                && com.sina.weibo.sdk.a.a.a_2.token(account).equals(params.values.get("access_token"))
                && !TextUtils.isEmpty(params.values.get("status"))) {
            SENT.add(params.values);
            try {
                JSONObject user = new JSONObject().put("id", com.sina.weibo.sdk.a.a.a_2.uid(account)).put("screen_name", account);
                listener.a(new JSONObject().put("id", SENT.size()).put("text", params.values.get("status")).put("user", user).toString());
            } catch (JSONException e) {
                listener.a(new com.sina.weibo.sdk.e.c(e.getMessage()));
            }
            return;
        }
        listener.a(new com.sina.weibo.sdk.e.c("{\"error\":\"network unavailable\",\"error_code\":-1}"));
    }
}
