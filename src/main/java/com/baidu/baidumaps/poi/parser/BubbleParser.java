/*
 * Turns a response with optional result and content objects into an ErrorResult that carries a
 * code, a message and content text.
 */
package com.baidu.baidumaps.poi.parser;

import com.baidu.baidumaps.poi.model.ErrorResult;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class BubbleParser extends BaseParser {

    @Override
    public BaseObject parse(JSONObject json) throws JSONException {
        return parseBubble(json);
    }

    /**
     * Null json or missing objects leave the matching ErrorResult fields at their defaults; a
     * result object without error gives code 1, and a missing msg or data gives an empty string.
     */
    public ErrorResult parseBubble(JSONObject json) throws JSONException {
        ErrorResult bubble = new ErrorResult();

        if (json != null) {
            JSONObject result = json.optJSONObject("result");
            JSONObject content = json.optJSONObject("content");
            if (result != null) {
                bubble.errorCode = result.optInt("error", 1);
                bubble.message = result.optString("msg", "");
            }
            if (content != null) {
                bubble.content = content.optString("data", "");
            }
        }

        return bubble;
    }

}
