/*
 * Reads the show object of a POI into a MylocPoiShow, where every key, including name, address and
 * price, is read as an int.
 */
package com.baidu.baidumaps.mylocation.parser;

import com.baidu.baidumaps.mylocation.d.MylocPoiShow;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class PoiShowParser extends BaseParser {

	@Override
	public BaseObject parse(JSONObject jsonObject) throws JSONException {
		return parsePoiShow(jsonObject);
	}

	/**
	 * getInt also accepts numeric strings and truncates decimals, so "3" and 3.9 both become 3. A
	 * non-numeric value, such as a text name, throws JSONException and ends the whole response
	 * parse.
	 */
	public MylocPoiShow parsePoiShow(JSONObject jsonObject)
			throws JSONException {
		MylocPoiShow mylocPoiShow = new MylocPoiShow();
		
		if (jsonObject.has("phone_button")) {
			mylocPoiShow.phoneButton = jsonObject.getInt("phone_button");
		}
		if (jsonObject.has("icon")) {
			mylocPoiShow.icon = jsonObject.getInt("icon");
		}
		if (jsonObject.has("distance")) {
			mylocPoiShow.distance = jsonObject.getInt("distance");
		}
		if (jsonObject.has("price")) {
			mylocPoiShow.price = jsonObject.getInt("price");
		}
		if (jsonObject.has("address")) {
			mylocPoiShow.address = jsonObject.getInt("address");
		}
		if (jsonObject.has("map_button")) {
			mylocPoiShow.mapButton = jsonObject.getInt("map_button");
		}
		if (jsonObject.has("name")) {
			mylocPoiShow.name = jsonObject.getInt("name");
		}
		if (jsonObject.has("image")) {
			mylocPoiShow.image = jsonObject.getInt("image");
		}
		if (jsonObject.has("ep_char")) {
			mylocPoiShow.epChar = jsonObject.getInt("ep_char");
		}
		if (jsonObject.has("ec_reason")) {
			mylocPoiShow.ecReason = jsonObject.getInt("ec_reason");
		}
		if (jsonObject.has("overall_rating")) {
			mylocPoiShow.overallRating = jsonObject.getInt("overall_rating");
		}
		if (jsonObject.has("book_info")) {
			mylocPoiShow.bookInfo = jsonObject.getInt("book_info");
		}

		return mylocPoiShow;
	}
}
