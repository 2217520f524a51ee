/*
 * Finds a hooker by key; DataHookerInterceptorSet treats a null result as no match.
 */
package com.baidu.bainuo.component.servicebridge.datahook;

public interface DataHookerFinder {
    public AsyncDataHooker findHooker(String key, boolean suffix);
    public AsyncDataHooker findLocalHooker(String key, boolean suffix);
}
