/*
 * Placeholder hooker behind AsyncDataHooker.NO_OP: it reports the interface's tag as its name,
 * returns a new empty array, and ignores every callback.
 */
package com.baidu.bainuo.component.servicebridge.datahook;

final class NoOpDataHooker implements AsyncDataHooker {
    @Override
    public final String getName() {
        return AsyncDataHooker.TAG;
    }

    @Override
    public final byte[] getData() {
        return new byte[0];
    }

    @Override
    public final void onSync(byte[] payload) {
    }

    @Override
    public final void onData(String name,byte[] payload) {
    }
}
