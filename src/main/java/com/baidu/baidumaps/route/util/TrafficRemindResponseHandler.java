/*
 * Turns text HTTP callbacks into two hooks, handleSuccess and handleFailure. If handleSuccess
 * throws, the error is turned into handleFailure(""), so a bad response reaches the failure path.
 */
package com.baidu.baidumaps.route.util;

import com.baidu.mapframework.commonlib.asynchttp.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 路况提醒请求服务器返回回调处理类
 *
 */
public abstract class TrafficRemindResponseHandler extends TextHttpResponseHandler {

    @Override
    public void onSuccess(final int statusCode, final Header[] headers,
                          final String responseString) {
        try {
            handleSuccess(responseString);
        } catch (Exception e) {
            handleFailure("");
        }
    }

    @Override
    public void onFailure(final int statusCode, final Header[] headers,
                          final String responseString, final Throwable throwable) {
        // If handleFailure throws here, it is called once more with ""; a second exception escapes
        // this callback.
        try {
            handleFailure(responseString);
        } catch (Exception e) {
            handleFailure("");
        }
    }

    /**
     * 请求成功回调
     *
     * @param response 服务器返回内容
     */
    public abstract void handleSuccess(String response);

    /**
     * 请求失败回调
     *
     * @param response 服务器返回内容
     */
    public abstract void handleFailure(String response);
}
