/*
 * Runnable that performs a stub's invoke with the stored what and object and drops the returned
 * value.
 */
package com.baidu.bainuo.component.servicebridge.action;

class ObjectSendTask implements Runnable {

    final Object data;
    final int what;
    final ActionStub stub;

    ObjectSendTask(ActionStub stub, int what, Object data) {
        this.stub = stub;
        this.what = what;
        this.data = data;
    }

    @Override
    public void run() {
        stub.invoke(what, data);
    }
}
