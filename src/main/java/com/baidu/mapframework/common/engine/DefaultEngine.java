package com.baidu.mapframework.common.engine;

import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.RequestParams;
import com.baidu.mapframework.commonlib.asynchttp.ResponseHandlerInterface;

import java.util.Map;

/**
 * Sends the requests over HTTP with AsyncHttpClient.
 */
public class DefaultEngine implements Engine {
    private final AsyncHttpClient client = new AsyncHttpClient();

    @Override
    public void post(String url, Map<String, String> params, ResponseHandlerInterface handler) {
        client.post(url, new RequestParams(params), handler);
    }
}
