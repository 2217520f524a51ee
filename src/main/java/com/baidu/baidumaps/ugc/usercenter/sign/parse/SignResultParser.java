/*
 * Turns a sign JSON object into a SignApiResult, with parse delegating to parseResult.
 */
package com.baidu.baidumaps.ugc.usercenter.sign.parse;

import com.baidu.baidumaps.ugc.usercenter.sign.model.SignApiResult;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class SignResultParser extends BaseParser {

	@Override
	public BaseObject parse(JSONObject json) throws JSONException {
		return parseResult(json);
	}

	public SignApiResult parseResult(JSONObject json) throws JSONException {
		SignApiResult bean = new SignApiResult();
		// For null json the bean comes back empty with errNo 0; optInt and optString also give 0
		// and an empty string for missing keys.
		if (json != null) {
			bean.errNo = json.optInt("err_no");
			bean.errMsg = json.optString("err_msg");
		}
		if (json != null && json.has("result")) {
			JSONObject jsonResult = json.optJSONObject("result");
			// result stays null unless "result" is a JSON object that holds the expected key.
			if (jsonResult != null && jsonResult.has("")) {
				bean.result = jsonResult.optString("");
			}
		}
		return bean;
	}
}
