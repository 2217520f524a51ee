/*
 * Reads a status code and, only when it is 0, copies the integer result into a UtilityResult.
 */
package com.baidu.baidumaps.poi.parser;

import com.baidu.baidumaps.poi.model.UtilityResult;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析状态码
 */
public class StatusParser extends BaseParser {

    @Override
    public BaseObject parse(JSONObject object) throws JSONException {
        return parseStatus(object);
    }

    public UtilityResult parseStatus(JSONObject json) throws JSONException {
        UtilityResult statusResult = new UtilityResult();
        int status = json.optInt("status");
        if (status == 0) {
            // A missing or non-numeric result reads as 0; a nonzero status leaves utility at
            // UtilityResult's default.
            statusResult.utility = json.optInt("result");
        }
        return statusResult;
    }

}
