/*
 * Reads an optional label from the ext object's "l" key and, when a nested "d" object holds "s",
 * takes that string as the message content.
 */
package com.baidu.baidumaps.push2;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtPushMessage extends PushMessage {
    public String label;

    @Override
    protected void parseExt(JSONObject ext) throws JSONException {
        if (ext.has("l")) {
            label = ext.getString("l");
        }

        if (ext.has("d")) {
            JSONObject d = ext.getJSONObject("d");
            if (d.has("s")) {
                content = d.getString("s");
            }
        }
    }
}
