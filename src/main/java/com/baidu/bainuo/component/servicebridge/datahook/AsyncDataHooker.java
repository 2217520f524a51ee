/*
 * Contract for a named data hook that supplies its current bytes and receives synced or named
 * payloads; NO_OP is a shared instance that does nothing.
 */
package com.baidu.bainuo.component.servicebridge.datahook;

public interface AsyncDataHooker {
    static final String TAG="AsyncDataHooker";
    public String getName();
    public byte[] getData();
    public void onSync(byte[] payload);
    public void onData(String name,byte[] payload);

    // 静态默认实例
    static final AsyncDataHooker NO_OP=new NoOpDataHooker();

}
