package com.baidu.mapframework.commonlib.asynchttp;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * An AsyncHttpClient that runs each request on the calling thread; the handler is called before
 * get/post returns.
 */
public class SyncHttpClient extends AsyncHttpClient {

    public SyncHttpClient() {
    }

    @Override
    protected void sendRequest(HttpUriRequest request, ResponseHandlerInterface handler) {
        execute(request, handler);
    }
}
