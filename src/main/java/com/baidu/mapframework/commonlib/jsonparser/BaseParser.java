package com.baidu.mapframework.commonlib.jsonparser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one kind of data object from a JSONObject.
 */
public abstract class BaseParser {
    public abstract BaseObject parse(JSONObject jsonObject) throws JSONException;
}
