/*
 * Schedules a PlaceDetailTask for the command's Uid on the command's rootView, after the command's
 * delayTime and with the application instance as context; nothing is scheduled when delayTime is
 * zero or negative.
 */
package com.baidu.mecp.wear.nearby;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.mecp.wear.framework.Command;
import com.baidu.mecp.wear.framework.CommandReceiver;

public class NearbySearchHandler extends CommandReceiver {
    public NearbySearchHandler(Command commond) {
        super(commond);
    }

    @Override
    public void execute() {
        if (getCommand().delayTime > 0) {
            int delayTime = getCommand().delayTime;
            String Uid = "";
            // Without params the Uid stays empty.
            if (getCommand().params != null) {
                Uid = (String) getCommand().params.getBaseParameter("Uid");
            }
            getCommand().rootView.postDelayed(new PlaceDetailTask(BaiduMapApplication.getInstance(), Uid), delayTime);
        }

    }


}
