/*
 * Runnable that replays a varargs call on a stub and lets invokeVarargs decide how to pack the
 * arguments; its result is ignored.
 */
package com.baidu.bainuo.component.servicebridge.action;

class ObjectArraySendTask implements Runnable {

    final Object[] data;
    final int what;
    final ActionStub stub;

    ObjectArraySendTask(ActionStub stub, int what, Object[] data) {
        this.stub = stub;
        this.what = what;
        this.data = data;
    }

    @Override
    public void run() {
        stub.invokeVarargs(what, data);
    }
}
