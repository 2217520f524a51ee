/*
 * Wear command whose receiver runs a nearby search, passing the JSON params string as the search
 * key; execute does nothing.
 */
package com.baidu.mecp.wear.nearby;

import com.baidu.mecp.wear.framework.WearCommand;

public class NearbySearchCommand extends WearCommand {
    private String params;

    public NearbySearchCommand(String jsonParams) {
        this.params = jsonParams;
        // The receiver posts its search only when delay is positive.
        this.delay = 1000;
    }

    @Override
    public void createReceiver() {
        this.receiver = new NearbySearchReceiver(this, params);

    }

    @Override
    public void execute() {

    }
}
