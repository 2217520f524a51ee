/*
 * Produces built-in values for two "preset." keys and also stores each one in the map.
 * "preset.timestamp" gives the current time in milliseconds, taken again on each call.
 * "preset.sidListArray" gives a JSONArray of the underscore-separated entries stored under
 * "sidList" in the "comps" shared preferences. Any other key, or null, returns null and leaves the
 * map alone.
 */
package com.baidu.bainuo.component.provider.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.bainuo.component.environment.AppEnvironment;

import java.util.Map;

import org.json.JSONArray;

public final class PresetValueProvider {

	public static Object presetValue(String key, Map h) {
		Object v = null;
		if (key != null) {
			if ("preset.timestamp".equals(key)) {
				long timestamp = System.currentTimeMillis();
				h.put("preset.timestamp", timestamp);
				v = timestamp;
			} else if ("preset.sidListArray".equals(key)) {
				JSONArray sidListArray = new JSONArray();
				v = sidListArray;
				SharedPreferences sp = AppEnvironment.getApplicationContext()
						.getSharedPreferences("comps", Context.MODE_PRIVATE);
				String sidList = sp.getString("sidList", "");
				if (!TextUtils.isEmpty(sidList)) {
					// A stored "a_b" yields ["a","b"]; an empty or missing preference yields an
					// empty array.
					String[] sids = sidList.split("_");
					if (sids.length > 0) {
						for (String sid : sids) {
							sidListArray.put(sid);
						}
					}
				}
				h.put("preset.sidListArray", sidListArray);
			}
		}
		return v;
	}

}
