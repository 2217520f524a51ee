/*
 * Result listener whose success and error hooks both receive a value of type T.
 */
package com.baidu.mapframework.util.callback;

public interface Callback<T> {

    void onSuccess(T res);

    void onError(T res);

}
