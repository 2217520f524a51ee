/*
 * Runnable that, when run, sends a stub's bytes through the action bridge under the stub's action
 * name and discards any reply bytes.
 */
package com.baidu.bainuo.component.servicebridge.action;

class ByteSendTask implements Runnable {

    final byte[] data;
    final int what;
    final ActionStub stub;

    ByteSendTask(ActionStub stub, int what, byte[] data) {
        this.stub = stub;
        this.what = what;
        this.data = data;
    }

    @Override
    public void run() {
        ActionServiceBridge.getInstance().sendBytes(stub.actionName, what, data);
    }
}
