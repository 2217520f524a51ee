/*
 * Runnable whose final run() always delegates to the subclass's execute().
 */
package com.baidu.baidumaps.common.mapview;

public abstract class MapRunnable implements Runnable{
    @Override
    public final void run() {
        execute();
    }

    public abstract void execute();
}
