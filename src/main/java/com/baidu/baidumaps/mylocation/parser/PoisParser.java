/*
 * Collects nearby POIs into the NearbyCategory map, keyed by five fixed names: fastfood, life,
 * busstop, cater and hotel. Each present key must hold an array of objects, and every element goes
 * through a new PoiParser. Other keys are ignored, and an absent key puts no entry in the map.
 */
package com.baidu.baidumaps.mylocation.parser;

import com.baidu.baidumaps.mylocation.d.NearbyCategory;
import com.baidu.baidumaps.mylocation.d.NearbyPoi;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoisParser extends BaseParser {

	@Override
	public BaseObject parse(JSONObject jsonObject) throws JSONException {
		return parsePois(jsonObject);
	}

	/**
	 * The five blocks differ only in the key, so a new category needs one more copied block.
	 * Example: {"life":[{...},{...}]} stores a two-item list under life and nothing else.
	 */
	public NearbyCategory parsePois(JSONObject jsonObject) throws JSONException {
		NearbyCategory category = new NearbyCategory();
		
		if (jsonObject.has("fastfood")) {
			JSONArray arrays = jsonObject.getJSONArray("fastfood");
			ArrayList<NearbyPoi> lists = new ArrayList<NearbyPoi>();
			// An empty array still stores an empty list under its key.
			for (int i = 0; i < arrays.length(); i++) {
				// A non-object element makes this cast throw ClassCastException rather than
				// JSONException.
				JSONObject json = (JSONObject) arrays.get(i);
				lists.add(new PoiParser().parsePoi(json));
			}
			category.poisByCategory.put("fastfood", lists);
		}
		if (jsonObject.has("life")) {
			JSONArray arrays = jsonObject.getJSONArray("life");
			ArrayList<NearbyPoi> lists = new ArrayList<NearbyPoi>();
			for (int i = 0; i < arrays.length(); i++) {
			    JSONObject json = (JSONObject) arrays.get(i);
				lists.add(new PoiParser().parsePoi(json));
			}
			category.poisByCategory.put("life", lists);
		}
		if (jsonObject.has("busstop")) {
			JSONArray arrays = jsonObject.getJSONArray("busstop");
			ArrayList<NearbyPoi> lists = new ArrayList<NearbyPoi>();
			for (int i = 0; i < arrays.length(); i++) {
				JSONObject json = (JSONObject) arrays.get(i);
				lists.add(new PoiParser().parsePoi(json));
			}
			category.poisByCategory.put("busstop", lists);
		}
		if (jsonObject.has("cater")) {
			JSONArray arrays = jsonObject.getJSONArray("cater");
			ArrayList<NearbyPoi> lists = new ArrayList<NearbyPoi>();
			for (int i = 0; i < arrays.length(); i++) {
			    JSONObject json = (JSONObject) arrays.get(i);
				lists.add(new PoiParser().parsePoi(json));
			}
			category.poisByCategory.put("cater", lists);
		}
		if (jsonObject.has("hotel")) {
			JSONArray arrays = jsonObject.getJSONArray("hotel");
			ArrayList<NearbyPoi> lists = new ArrayList<NearbyPoi>();
			for (int i = 0; i < arrays.length(); i++) {
				JSONObject json = (JSONObject) arrays.get(i);
				lists.add(new PoiParser().parsePoi(json));
			}
			category.poisByCategory.put("hotel", lists);
		}
		
		return category;
	}
}
