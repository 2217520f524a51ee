/*
 * Runnable that broadcasts action 6, with no payload, through the owner's transfer stub.
 */
package com.baidu.bainuo.component.servicebridge.compconfig;

class RefreshTask implements Runnable {
    final MajorCompConfigTransferService owner;

    RefreshTask(MajorCompConfigTransferService owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.transfer.dispatchEmpty(6);
    }
}
