/*
 * Parses recommendation tags into a RecommendDishCallback that holds an error code and a list of
 * RecommendHolder entries.
 */
package com.baidu.baidumaps.poi.parser;

import android.text.TextUtils;

import com.baidu.baidumaps.poi.model.RecommendDishCallback;
import com.baidu.baidumaps.poi.model.RecommendHolder;
import com.baidu.mapframework.commonlib.jsonparser.BaseObject;
import com.baidu.mapframework.commonlib.jsonparser.BaseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐标签解析
 */
public class RecommendParser extends BaseParser {

	@Override
	public BaseObject parse(JSONObject object) throws JSONException {
		return parseRecommend(object);
	}

	public RecommendDishCallback parseRecommend(JSONObject json) throws JSONException {
		RecommendDishCallback result = new RecommendDishCallback();
		if (json != null) {
			// "err_no" : 0,
			result.errCode = json.optInt("err_no");
			if (result.errCode == 0) {
				// getJSONArray throws when result is absent, so a successful response must carry
				// the array.
				JSONArray businessScopeArray = json.getJSONArray("result");
				if (businessScopeArray != null) {
					List<RecommendHolder> holders = new ArrayList<RecommendHolder>();
					for (int i = 0; i < businessScopeArray.length(); i++) {
						JSONObject item = businessScopeArray.getJSONObject(i);
						if (item != null) {
							// Both keys must exist or getString throws. Entries with an empty name
							// or id are skipped, and the kept ones start unchecked. For example,
							// items with ids 7, empty and 9 give two holders.
							String tagName = item.getString("tag_name");
							String tagId = item.getString("tag_id");
							if (!TextUtils.isEmpty(tagName) && !TextUtils.isEmpty(tagId)) {
								holders.add(new RecommendHolder(tagName, tagId));
							}

						}
					}
					result.recommendDishList = holders;
				}
			}
		}
		return result;
	}
}
