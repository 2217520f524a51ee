/*
 * Receives values of type T through onMessage and failures through onError.
 */
package com.baidu.baidumaps.messenger;

public interface Callback<T> {

    void onMessage(T t);

    void onError(Exception e);
}
