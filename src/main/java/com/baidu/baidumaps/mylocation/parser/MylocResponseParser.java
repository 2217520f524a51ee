/*
 * Top-level parser for the location detail response: it reads optional keys into a RootResponse
 * and passes the result object to ResultParser, which walks the rest of the tree.
 */
package com.baidu.baidumaps.mylocation.parser;

import com.baidu.baidumaps.mylocation.d.RootResponse;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class MylocResponseParser extends BaseParser {

	@Override
	public BaseObject parse(JSONObject jsonObject) throws JSONException {
		return parseResponse(jsonObject);
	}

	/**
	 * Keys are copied as found, with errorCode going into total and type into pageNum. A missing
	 * key leaves its field unset, and a value of the wrong type throws JSONException up to the
	 * caller.
	 */
	public RootResponse parseResponse(JSONObject jsonObject) throws JSONException {
		RootResponse response = new RootResponse();
		
		if (jsonObject.has("result")) {
			response.data = new ResultParser().parseResult(jsonObject
					.getJSONObject("result"));
		}
		if (jsonObject.has("err_msg")) {
			response.message = jsonObject.getString("err_msg");
		}
		if (jsonObject.has("errorCode")) {
			response.total = jsonObject.getInt("errorCode");
		}
		if (jsonObject.has("type")) {
			response.pageNum = jsonObject.getInt("type");
		}

		return response;
	}
}
