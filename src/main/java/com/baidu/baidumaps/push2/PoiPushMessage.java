/*
 * Fills a point-of-interest push from the nested "d" object: the search word and x/y are required,
 * radius and source are optional, and the source string also becomes the content.
 */
package com.baidu.baidumaps.push2;

import org.json.JSONException;
import org.json.JSONObject;

public class PoiPushMessage extends PushMessage {
    public String pointType;
    public String word;
    public int pointX;
    public int pointY;
    public int radius;
    public String source;

    @Override
    protected void parseExt(JSONObject ext) throws JSONException {
        JSONObject d = ext.getJSONObject("d");
        if (d != null) {
            word = d.getString("wd");
            pointX = d.getInt("x");
            pointY = d.getInt("y");
            if (d.has("r")) {
                radius = d.getInt("r");
            }
            if (d.has("s")) {
                source = d.getString("s");
                content = source;
            }
        }

        // optString gives an empty string, not null, when "pt" is absent.
        pointType = ext.optString("pt");
    }
}
