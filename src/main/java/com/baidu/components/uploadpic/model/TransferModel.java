/*
 * Parses the shared result fields, then cityId, gradeId and classId from a nested Transfer object;
 * each starts empty and stays so if its key is absent.
 */
package com.baidu.components.uploadpic.model;

import com.baidu.components.uploadpic.util.SafeJsonObject;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferModel extends BaseModel {

	public String cityId = "";
	public String gradeId = "";
	public String classId = "";

	@Override
	public BaseModel parse(SafeJsonObject in) throws JSONException {
		super.parse(in);
		if (in.has("Transfer")) {
			// If Transfer is not a JSON object, getJSONObject throws JSONException out of parse.
			JSONObject data = in.getJSONObject("Transfer");
			if (data.has("cityId")) {
				this.cityId = data.getString("cityId");
			}

			if (data.has("gradeId")) {
				this.gradeId = data.getString("gradeId");
			}
			if (data.has("classId")) {
				this.classId = data.getString("classId");
			}
		}

		return this;

	}
}
