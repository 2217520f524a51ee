/*
 * Receiver for a command; when executed it posts a new StopCarNavEvent on the default greenrobot
 * EventBus, leaving the handling to whichever subscribers are registered.
 */
package com.baidu.mecp.wear.nav.car;

import com.baidu.mecp.wear.eventbean.StopCarNavEvent;
import com.baidu.mecp.wear.framework.WearCommand;
import com.baidu.mecp.wear.framework.WearReceiver;

import de.greenrobot.event.EventBus;

public class StopCarNavReceiver extends WearReceiver {
    public StopCarNavReceiver(WearCommand command) {
        super(command);
    }

    @Override
    public void execute() {
        EventBus.getDefault().post(new StopCarNavEvent());
    }
}
