/*
 * Receiver that, when the command's delay is positive, posts a SearchTask built from the command's
 * context, an empty string and the stored key to the command's handler after that delay; otherwise
 * nothing runs.
 */
package com.baidu.mecp.wear.nearby;

import com.baidu.mecp.wear.framework.WearCommand;
import com.baidu.mecp.wear.framework.WearReceiver;

public class NearbySearchReceiver extends WearReceiver {
    private String searchKey;

    public NearbySearchReceiver(WearCommand commond, String searchKey) {
        super(commond);
        this.searchKey = searchKey;
    }

    @Override
    public void action() {
        if (getCommand().delay > 0) {
            int delayTime;
            delayTime = getCommand().delay;
            getCommand().handler.postDelayed(new SearchTask(getCommand().context, "", searchKey), delayTime);
        }
    }

}
