/*
 * Turns one POI JSON object into a NearbyPoi by copying each optional key into a field. The nested
 * show and ext objects go to PoiShowParser and PoiExtParser, and PoisParser calls this once per
 * array element.
 */
package com.baidu.baidumaps.mylocation.parser;

import com.baidu.baidumaps.mylocation.d.NearbyPoi;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;
import com.baidu.platform.comjni.tools.AppTools;

import org.json.JSONException;
import org.json.JSONObject;

public class PoiParser extends BaseParser {

	@Override
	public BaseObject parse(JSONObject jsonObject) throws JSONException {
		return parsePoi(jsonObject);
	}

	/**
	 * Keys land in fields with other names, for example addr in address, name in desc, dis in
	 * level and tel in telephone. A key holding the wrong type throws JSONException and fails the
	 * whole parse.
	 */
	public NearbyPoi parsePoi(JSONObject jsonObject) throws JSONException {
		NearbyPoi nearbyPoi = new NearbyPoi();
		
		if (jsonObject.has("uid")) {
			nearbyPoi.uid = jsonObject.getString("uid");
		}
		if (jsonObject.has("biz_type")) {
			nearbyPoi.x = jsonObject.getInt("biz_type");
		}
		if (jsonObject.has("detail")) {
			nearbyPoi.y = jsonObject.getInt("detail");
		}
		if (jsonObject.has("geo")) {
			// The raw geo string is kept in name and also converted by
			// AppTools.getGeoPointFromString into point.
			nearbyPoi.name = jsonObject.getString("geo");
			nearbyPoi.point = AppTools.getGeoPointFromString(nearbyPoi.name);
		}
		if (jsonObject.has("poi_origin")) {
			nearbyPoi.poiType = jsonObject.getInt("poi_origin");
		}
		if (jsonObject.has("tel")) {
			nearbyPoi.telephone = jsonObject.getString("tel");
		}
		if (jsonObject.has("ext_type")) {
			nearbyPoi.distance = jsonObject.getInt("ext_type");
		}
		if (jsonObject.has("show")) {
			nearbyPoi.category = new PoiShowParser().parsePoiShow(jsonObject
					.getJSONObject("show"));
		}
		if (jsonObject.has("sep_char")) {
			nearbyPoi.phone = jsonObject.getString("sep_char");
		}
		if (jsonObject.has("addr")) {
			nearbyPoi.address = jsonObject.getString("addr");
		}
		if (jsonObject.has("ext")) {
			nearbyPoi.detail = new PoiExtParser().parsePoiExt(jsonObject
					.getJSONObject("ext"));
		}
		if (jsonObject.has("storage_src")) {
			nearbyPoi.photoUrl = jsonObject.getString("storage_src");
		}
		if (jsonObject.has("poiType")) {
			nearbyPoi.rating = jsonObject.getInt("poiType");
		}
		if (jsonObject.has("rec_reason")) {
			// Splits on commas: "p,q,r" yields three entries and an empty string yields one empty
			// entry; show_tag below splits the same way.
			nearbyPoi.imageUrls = jsonObject.getString("rec_reason").split(",");
		}
		if (jsonObject.has("dis")) {
			nearbyPoi.level = jsonObject.getInt("dis");
		}
		if (jsonObject.has("geo_type")) {
			nearbyPoi.flag = jsonObject.getInt("geo_type");
		}
		if (jsonObject.has("name")) {
			nearbyPoi.desc = jsonObject.getString("name");
		}
		if (jsonObject.has("show_tag")) {
			nearbyPoi.labels = jsonObject.getString("show_tag").split(",");
		}
		if (jsonObject.has("primary_uid")) {
			nearbyPoi.brand = jsonObject.getString("primary_uid");
		}

		return nearbyPoi;
	}
}
