/*
 * Reads a rec_reason object into a ContactInfo; PoiExtDetailInfoParser calls it.
 */
package com.baidu.baidumaps.mylocation.parser;

import com.baidu.baidumaps.mylocation.d.ContactInfo;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class RecReasonParser extends BaseParser {

	@Override
	public BaseObject parse(JSONObject jsonObject) throws JSONException {
		return parseRecReason(jsonObject);
	}

	/**
	 * Maps keys by position, not by name: user_name goes to name, reason to phone, user_logo to
	 * address and time_stamp to openTime. A missing key leaves the field at its default.
	 */
	public ContactInfo parseRecReason(JSONObject jsonObject)
			throws JSONException {
		ContactInfo recReason = new ContactInfo();
		
		if (jsonObject.has("user_name")) {
			recReason.name =  jsonObject.getString("user_name");
		}
		if (jsonObject.has("reason")) {
			recReason.phone = jsonObject.getString("reason");
		}
		if (jsonObject.has("user_logo")) {
			recReason.address = jsonObject.getString("user_logo");
		}
		if (jsonObject.has("time_stamp")) {
			recReason.openTime = jsonObject.getString("time_stamp");
		}

		return recReason;
	}
}
