/*
 * Command whose receiver, once created, is a StopCarNavReceiver bound to this command; release
 * does nothing.
 */
package com.baidu.mecp.wear.nav.car;

import com.baidu.mecp.wear.framework.WearCommand;

public class CarNavStartCommand extends WearCommand {

    @Override
    public void release() {

    }

    @Override
    public void createReceiver() {
        StopCarNavReceiver receiver = new StopCarNavReceiver(this);
        this.receiver = receiver;
    }
}
