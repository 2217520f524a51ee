// Stand-in for the outside Weibo SDK, under the shrunk names the program calls: what an open-API request tells its caller.
package com.sina.weibo.sdk.net;

public interface d {
    void a(String response);

    void a(com.sina.weibo.sdk.e.c exception);
}
