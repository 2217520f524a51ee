/*
 * Turns a JSON parameter string into command parameters for a nearby place lookup. parseParams
 * reads an optional Uid, stores it in the inherited params and enables the command, and
 * createReceiver attaches a NearbySearchHandler that later schedules the lookup.
 */
package com.baidu.mecp.wear.nearby;

import android.text.TextUtils;

import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mecp.wear.framework.Command;

import org.json.JSONException;
import org.json.JSONObject;

public class NearbySearchCommand2 extends Command {
    private static final int TASK_DELAY = 1000;

    private String jsonParams;

    public NearbySearchCommand2(String jsonParams) {
        this.jsonParams = jsonParams;
        delayTime = TASK_DELAY;
    }

    @Override
    public void createReceiver() {
        commandReceiver = new NearbySearchHandler(this);
    }

    @Override
    public void parseParams() {
        // Empty input or a JSONException leaves enabled and params as they were.
        if (!TextUtils.isEmpty(jsonParams)) {
            try {
                String Uid = "";
                JSONObject jsonObj = new JSONObject(jsonParams);
                // A missing Uid key gives an empty string rather than an error.
                if (jsonObj.has("Uid")) {
                    Uid = jsonObj.getString("Uid");
                }
                ComBaseParams mParams = new ComBaseParams();
                mParams.putBaseParameter("Uid", Uid);

                enabled = true;
                delayTime = TASK_DELAY;
                params = mParams;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
