/*
 * Runnable posted by postChange that calls fireChange with its stored tag and bytes once a pool
 * thread runs it; the array is not copied.
 */
package com.baidu.bainuo.component.servicebridge.datahook;

class DataFireTask implements Runnable {

    final DataBridge factory;
    final String tag;
    final byte[] datas;

    DataFireTask(DataBridge factory, String tag, byte[] datas) {
        this.factory = factory;
        this.tag = tag;
        this.datas = datas;
    }

    @Override
    public void run() {
        factory.fireChange(tag, datas);
    }

}
