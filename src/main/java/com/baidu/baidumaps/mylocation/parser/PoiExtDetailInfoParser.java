/*
 * Reads the detail_info object of a POI extension into a PoiResult2, one optional key per field.
 * PoiExtParser calls it, and it passes rec_reason on to RecReasonParser.
 */
package com.baidu.baidumaps.mylocation.parser;

import com.baidu.baidumaps.mylocation.d.PoiResult2;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class PoiExtDetailInfoParser extends BaseParser {

	@Override
	public BaseObject parse(JSONObject jsonObject) throws JSONException {
		return parsePoiExtDetail(jsonObject);
	}

	/**
	 * Field names do not follow the JSON keys: premium_flag goes to errorCode, groupon_flag to
	 * totalCount, image to cityName, discount_total to pageIndex and overall_rating to queryId.
	 */
	public PoiResult2 parsePoiExtDetail(JSONObject jsonObject)
			throws JSONException {
		PoiResult2 result = new PoiResult2();

		if (jsonObject.has("premium_flag")) {
			result.errorCode = jsonObject.getInt("premium_flag");
		}
		if (jsonObject.has("groupon_flag")) {
			result.totalCount = jsonObject.getInt("groupon_flag");
		}
		if (jsonObject.has("tag")) {
			result.uid = jsonObject.getString("tag");
		}
		if (jsonObject.has("image")) {
			result.cityName = jsonObject.getString("image");
		}
		if (jsonObject.has("discount_total")) {
			result.pageIndex = jsonObject.getInt("discount_total");
		}
		if (jsonObject.has("price")) {
			result.keyword = jsonObject.getString("price");
		}
		if (jsonObject.has("flag")) {
			// Splits on commas, so "a,b" gives two tags and an empty string gives one empty
			// element.
			result.tags = jsonObject.getString("flag").split(",");
		}
		if (jsonObject.has("rec_reason")) {
			// rec_reason must be a JSON object here; any other type throws JSONException and ends
			// the parse.
			result.contactInfo = new RecReasonParser().parseRecReason(jsonObject.getJSONObject("rec_reason"));
		}
		if (jsonObject.has("comment_num")) {
			result.source = jsonObject.getString("comment_num");
		}
		if (jsonObject.has("groupon_total")) {
			result.resultType = jsonObject.getInt("groupon_total");
		}
		if (jsonObject.has("overall_rating")) {
			result.queryId = jsonObject.getString("overall_rating");
		}

		return result;
	}
}
