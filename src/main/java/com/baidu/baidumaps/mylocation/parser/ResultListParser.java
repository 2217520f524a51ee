/*
 * Parses the list object of the result into a CityInfo and passes its pois object on to
 * PoisParser.
 */
package com.baidu.baidumaps.mylocation.parser;

import com.baidu.baidumaps.mylocation.d.CityInfo;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultListParser extends BaseParser {

	@Override
	public BaseObject parse(JSONObject jsonObject) throws JSONException {
		return parseResultList(jsonObject);
	}

	/**
	 * Each key is optional and a missing one leaves the CityInfo default. A value of the wrong
	 * type throws JSONException.
	 */
	public CityInfo parseResultList(JSONObject jsonObject)
			throws JSONException {
		CityInfo cityInfo = new CityInfo();
		
		// numberOfPOI is stored as cityId, title as cityName and description as cityCode.
		if (jsonObject.has("numberOfPOI")) {
			cityInfo.cityId = jsonObject.getInt("numberOfPOI");
		}
		if (jsonObject.has("title")) {
			cityInfo.cityName = jsonObject.getString("title");
		}
		if (jsonObject.has("description")) {
			cityInfo.cityCode = jsonObject.getString("description");
		}
		// pois must be an object keyed by category names, not an array; an array here throws
		// JSONException.
		if (jsonObject.has("pois")) {
			cityInfo.category = new PoisParser().parsePois(jsonObject
					.getJSONObject("pois"));
		}

		return cityInfo;
	}
}
