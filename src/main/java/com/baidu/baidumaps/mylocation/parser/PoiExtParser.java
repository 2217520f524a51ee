/*
 * Parses a POI's ext object into a PoiWrapper, storing src_name as query and passing detail_info
 * to PoiExtDetailInfoParser.
 */
package com.baidu.baidumaps.mylocation.parser;

import com.baidu.baidumaps.mylocation.d.PoiWrapper;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class PoiExtParser extends BaseParser {

	@Override
	public BaseObject parse(JSONObject jsonObject) throws JSONException {
		return parsePoiExt(jsonObject);
	}

	/**
	 * If detail_info is present but not an object, this throws JSONException, and nothing above it
	 * in the parser chain catches it.
	 */
	public PoiWrapper parsePoiExt(JSONObject jsonObject) throws JSONException {
		PoiWrapper poiExt = new PoiWrapper();
		
		if (jsonObject.has("src_name")) {
			poiExt.query = jsonObject.getString("src_name");
		}
		if (jsonObject.has("detail_info")) {
			poiExt.result = new PoiExtDetailInfoParser().parsePoiExtDetail(jsonObject
					.getJSONObject("detail_info"));
		}

		return poiExt;
	}
}
