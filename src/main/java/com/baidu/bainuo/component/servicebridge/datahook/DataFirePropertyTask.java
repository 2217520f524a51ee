/*
 * Runnable that carries one property change to a pool thread and there calls fireChangeProperty;
 * the byte array is held by reference, so changes made before run are seen.
 */
package com.baidu.bainuo.component.servicebridge.datahook;

class DataFirePropertyTask implements Runnable {

    final DataBridge factory;
    final String tag;
    final String key;
    final byte[] datas;

    DataFirePropertyTask(DataBridge factory, String tag, String key, byte[] datas) {
        this.factory = factory;
        this.tag = tag;
        this.key = key;
        this.datas = datas;
    }

    @Override
    public void run() {
        factory.fireChangeProperty(tag, key, datas);
    }
}
