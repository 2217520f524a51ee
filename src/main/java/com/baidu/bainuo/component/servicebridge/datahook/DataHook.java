/*
 * Common contract shared by the major-process hub and the minor-process clients for reading,
 * writing and observing tagged byte values, plus hook and finder registration.
 */
package com.baidu.bainuo.component.servicebridge.datahook;

interface DataHook {

    boolean isEnabled();

    byte[] getValue(String tag);

    void setValue(String tag, byte[] value);

    void setProperty(String tag, String property, byte[] value);

    void addHook(AsyncDataHooker hook);

    void removeHook(AsyncDataHooker hook);

    void addListener(DataHookerFinder listener);

    void removeListener(DataHookerFinder listener);
}
