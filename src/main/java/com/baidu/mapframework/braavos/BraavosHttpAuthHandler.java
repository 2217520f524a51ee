/*
 * Wraps Android's WebView HttpAuthHandler behind IBraavosHttpAuthHandler, passing cancel and
 * proceed with the username and password straight through.
 */
package com.baidu.mapframework.braavos;

import android.webkit.HttpAuthHandler;

public class BraavosHttpAuthHandler implements IBraavosHttpAuthHandler {

    private final HttpAuthHandler handler;

    public BraavosHttpAuthHandler(HttpAuthHandler handler) {
        this.handler = handler;
    }

    @Override
    public void cancel() {
        this.handler.cancel();
    }

    @Override
    public void proceed(String username, String password) {
        this.handler.proceed(username, password);
    }
}
