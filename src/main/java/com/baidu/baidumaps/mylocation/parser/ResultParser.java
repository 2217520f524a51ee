/*
 * Parses the result object into a CityWrapper, the value EventDetailSearch keeps as detail, and
 * hands its list object to ResultListParser.
 */
package com.baidu.baidumaps.mylocation.parser;

import com.baidu.baidumaps.mylocation.d.CityWrapper;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultParser extends BaseParser {

	@Override
	public BaseObject parse(JSONObject jsonObject) throws JSONException {
		return parseResult(jsonObject);
	}

	/**
	 * total_num goes into code; without a list key, cityInfo keeps the wrapper's default.
	 */
	public CityWrapper parseResult(JSONObject jsonObject) throws JSONException {
		CityWrapper wrapper = new CityWrapper();
		
		if (jsonObject.has("total_num")) {
			wrapper.code = jsonObject.getInt("total_num");
		}
		if (jsonObject.has("list")) {
			wrapper.cityInfo = new ResultListParser().parseResultList(jsonObject
					.getJSONObject("list"));
		}

		return wrapper;
	}
}
