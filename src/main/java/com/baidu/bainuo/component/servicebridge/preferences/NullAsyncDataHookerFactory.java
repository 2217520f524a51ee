/*
 * A DataHookerFinder that never supplies a hooker: both lookups return null whatever name or
 * process flag they get.
 */
package com.baidu.bainuo.component.servicebridge.preferences;

import com.baidu.bainuo.component.servicebridge.datahook.AsyncDataHooker;
import com.baidu.bainuo.component.servicebridge.datahook.DataHookerFinder;

public class NullAsyncDataHookerFactory implements DataHookerFinder{


    @Override
    public AsyncDataHooker findHooker(String name, boolean in) {
        return null;
    }

    @Override
    public AsyncDataHooker findLocalHooker(String fileName, boolean isMajor) {
        return null;
    }
}
