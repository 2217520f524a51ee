/*
 * Converts one MaterialModel, whose content is a JSON string, into an EnjoyMaterial by reading the
 * optional action, rule, show_res and ext objects. An absent section falls back to null or
 * empty-string defaults instead of failing. Only a thrown exception, such as content that is not a
 * JSON object, makes the whole result null.
 */
package com.baidu.baidumaps.nearby.enjoy;

import android.text.TextUtils;

import com.baidu.baidumaps.nearby.enjoy.EnjoyMaterial.EnjoyActionInfo;
import com.baidu.baidumaps.nearby.enjoy.EnjoyMaterial.EnjoyActionType;
import com.baidu.baidumaps.nearby.enjoy.EnjoyMaterial.EnjoyShowRule;
import com.baidu.mapframework.material.model.MaterialModel;

import org.json.JSONObject;

public class EnjoyMaterialParser {

	/**
	 * convert material data to EnjoyMaterial object
	 * @param materialModel with original data
	 * @return EnjoyMaterial object, or null if the content cannot be parsed
	 */
	public static EnjoyMaterial parseMaterial(MaterialModel materialModel) {
		EnjoyMaterial enjoyMaterial = null;
		try {
			JSONObject object = new JSONObject(materialModel.content);

			String materialId = materialModel.materialId;

			// action
			EnjoyActionInfo actionInfo = null;
			JSONObject actionObj = object.optJSONObject("action");
			if (actionObj != null) {
				// optString returns an empty string for a missing key, so parseActionType always
				// gets a non-null value. The key field receives this raw text, while the enum is
				// built from its lowercased form.
				String actype = actionObj.optString("action_type");
				EnjoyActionType actionType = parseActionType(actype);
				String actionScheme = actionObj.optString("action_scheme");
				String actionBackup = actionObj.optString("action_backup");
				String actionNonet= actionObj.optString("action_nonet");
				actionInfo = new EnjoyActionInfo(actionType, actype,
						actionScheme, actionBackup, actionNonet);
			}

			// rule
			EnjoyShowRule showRule = null;
			JSONObject ruleObj = object.optJSONObject("rule");
			if (ruleObj != null) {
				// -1 survives only when the disappear object is missing; if the object exists but
				// lacks click_num, optInt yields 0 instead.
				int clickNum = -1;
				int period = -1;
				int showNum = -1;
				String startTimeStr = "";
				String endTimeStr = "";
				JSONObject disObj = ruleObj.optJSONObject("disappear");
				if (disObj != null) {
					clickNum = disObj.optInt("click_num");
					period = disObj.optInt("period");
					showNum = disObj.optInt("show_num");
				}
				JSONObject expObj = ruleObj.optJSONObject("expire");
				if (expObj != null) {
					startTimeStr = expObj.optString("start_time");
					endTimeStr = expObj.optString("end_time");
				}
				showRule = new EnjoyShowRule(clickNum, period, showNum, startTimeStr, endTimeStr);
			}

			// Without show_res, the card keeps an empty icon, title and activity text.
			String iconUrl = "";
			String title = "";
			String actyTxt = "";
			JSONObject showObj = object.optJSONObject("show_res");
			if (showObj != null) {
				iconUrl = showObj.optString("icon");
				title = showObj.optString("title");
				actyTxt = showObj.optString("activity_content");
			}
			
			//extra
			JSONObject ext = object.optJSONObject("ext");

			enjoyMaterial = new EnjoyMaterial(materialId, iconUrl, title,
					actyTxt, actionInfo, showRule, ext);
		} catch (Exception e) {
		}

		return enjoyMaterial;
	}

	private static EnjoyActionType parseActionType(String type) {
		EnjoyActionType result;
		if (!TextUtils.isEmpty(type)){
			type = type.toLowerCase();
		}
		// Unknown or empty text falls to SEARCH; for example "Browser" lowercases to "browser" and
		// maps to BROWSER.
		switch (type) {
		case "search":
			result = EnjoyActionType.SEARCH;
			break;
		case "component":
			result = EnjoyActionType.COMPONENT;
			break;
		case "browser":
			result = EnjoyActionType.BROWSER;
			break;
		case "openapi":
			result = EnjoyActionType.OPENAPI;
			break;
		case "aps":
			result = EnjoyActionType.APS;
			break;
		default:
			result = EnjoyActionType.SEARCH;
			break;
		}
		return result;
	}
}
