package com.baidu.mapframework.api;

/**
 * Result of a request made for a component: completed (with the request's URL, if any, and the
 * result), failed, or cancelled.
 */
public interface ICallBack {
    void onComplete(String url, Object result);

    void onError(String message);

    void onCancel();
}
