package com.baidu.baiduwalknavi.operate.http;

import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.ResponseHandlerInterface;
import com.baidu.platform.comapi.AppContextHolder;

import org.apache.http.entity.StringEntity;

import java.io.UnsupportedEncodingException;

/**
 * Posts the walked track (JSON) to a campaign service and hands the answer to the handler.
 */
public class ActivityHttpRequest {
    private final String mUrl;
    private final AsyncHttpClient mClient = new AsyncHttpClient();

    public ActivityHttpRequest(String url) {
        mUrl = url;
    }

    public void post(String json, ResponseHandlerInterface handler) throws UnsupportedEncodingException {
        StringEntity entity = new StringEntity(json == null ? "" : json, "UTF-8");
        mClient.post(AppContextHolder.getContext(), mUrl, entity, "application/json", handler);
    }
}
