/*
 * Keeps one shared instance whose listener, keyed to package id "ads", parses the first material
 * model's JSON and reads action.action_type. When that type differs from an earlier non-null one,
 * OperationUtils is asked to query advert data for the last located city. The new type is stored
 * either way.
 */
package com.baidu.baidumaps.operation;

import android.text.TextUtils;

import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.material.MaterialCenter;
import com.baidu.mapframework.material.model.MaterialListener;
import com.baidu.mapframework.material.model.MaterialModel;

import java.util.List;

import org.json.JSONObject;

public class AdsManager {

	private AdsMaterialListener listener;
	private String lastActionType;
	private static final String PACKAGE_ID = "ads";

	public static AdsManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private AdsManager() {
	}

	private static class InstanceHolder {
		private static final AdsManager INSTANCE = new AdsManager();
	}

	public void registerListener() {
		if (null == listener) {
			listener = new AdsMaterialListener();
		}

		MaterialCenter.getInstance().addListener(listener);
        MaterialCenter.getInstance().removeListener(listener);
	}

	private class AdsMaterialListener extends MaterialListener {
		AdsMaterialListener() {
			this.type = "package_id";
			this.id = PACKAGE_ID;
		}

		@Override
		public void onMaterialDataReady(List<MaterialModel> materials) {
			if (materials != null && materials.size() != 0) {
				try {
					MaterialModel materialModel = materials.get(0);
					JSONObject jsonObject = new JSONObject(materialModel.content);
					// A missing or non-object action throws JSONException; the catch below drops
					// it and lastActionType stays unchanged.
					JSONObject actionData = jsonObject.getJSONObject("action");
					if (null != actionData) {
						String actionType = actionData.optString("action_type");
						if (!TextUtils.isEmpty(actionType) && !actionType.equals(lastActionType)) {
							// Example: null then "a" only stores "a"; "a" then "b" queries and
							// stores "b"; "b" again does nothing.
							if (null != lastActionType) {
								OperationUtils.queryAdvertData(GlobalConfig
										.getInstance().getLastLocationCityCode());
							}

							lastActionType = actionType;
						}

					}
				} catch (Exception ignore) {
				}
			}
		}
	}
}
