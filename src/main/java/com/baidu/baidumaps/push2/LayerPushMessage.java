/*
 * Fills a layer push from the nested "d" object, where the layer name is required and the on/off
 * flag and content string are optional.
 */
package com.baidu.baidumaps.push2;

import org.json.JSONException;
import org.json.JSONObject;

public class LayerPushMessage extends PushMessage {

    public int enabled;
    public String layer;

    @Override
    protected void parseExt(JSONObject ext) throws JSONException {
        // A missing "d" or "lyr" throws JSONException, which PushMessage.parse catches to mark the
        // message invalid; enabled stays 0 without "on".
        JSONObject d = ext.getJSONObject("d");
        if (d != null) {
            layer = d.getString("lyr");

            if (d.has("on")) {
                enabled = d.getInt("on");
            }

            if (d.has("s")) {
                content = d.getString("s");
            }
        }
    }
}
