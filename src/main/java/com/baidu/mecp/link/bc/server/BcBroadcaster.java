/*
 * Delivers results back to the calling app as broadcasts. The caller's appId is looked up in
 * BcActionRegistry to get the broadcast action, and the intent is sent through the context held by
 * AppContextHolder. sendResponse turns a MECPResponse into JSON in the "mecpdata" extra and copies
 * the request's ts into "requestTs". sendInitStatus sends only an "initstatus" extra, and both
 * return false without sending when no action is registered for the appId.
 */
package com.baidu.mecp.link.bc.server;

import android.content.Intent;
import android.text.TextUtils;

import com.baidu.mecp.business.framework.MECPResponse;
import com.baidu.mecp.business.framework.MecpAction;
import com.baidu.preset.mecp.AppContextHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单次BC协议请求最终回调器
 * 
 */
public class BcBroadcaster {

	/** 最终接入方回调 **/
	public static boolean sendResponse(MecpAction mecpAction, MECPResponse mecpResponse) {
		// Stays true only when sendBroadcast is reached; a missing context, a null action, no
		// registered broadcast action for its appId, or a null response each give false with
		// nothing sent.
		boolean result = true;
		if (AppContextHolder.getInstance().getContext() == null) {
			result = false;
		} else {
			if (mecpAction != null) {
				String action = BcActionRegistry.getInstance().getAction(mecpAction.getAppId());
				if (!TextUtils.isEmpty(action) && mecpResponse != null) {
					Intent intent = new Intent(action);
					intent.putExtra("mecpdata", toJsonString(mecpResponse));
					// Carries back the ts parsed from the incoming request, so the reply holds the
					// same value the caller sent.
					intent.putExtra("requestTs", mecpAction.getTs());
					AppContextHolder.getInstance().getContext().sendBroadcast(intent);
				} else {
					result = false;
				}
			} else {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Builds an object with "responseCode", "responseMsg" and, only when non-null, "data". A
	 * JSONException is just printed, so whatever keys were put before it are still returned.
	 */
	private static String toJsonString(MECPResponse mecpResponse) {
		JSONObject parentObj = new JSONObject();
		try {
			parentObj.put("responseCode", mecpResponse.getResponseCode());
			parentObj.put("responseMsg", mecpResponse.getResponseMsg());
			if (mecpResponse.getData() != null) {
				parentObj.put("data", mecpResponse.getData());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return String.valueOf(parentObj);
	}

	/**
	 * Sends a bare "initstatus" = "success" broadcast to the action registered for appId, and
	 * returns false when none is registered.
	 */
	public static boolean sendInitStatus(String appId) {
		String action = BcActionRegistry.getInstance().getAction(appId);
		if (TextUtils.isEmpty(action)) {
			return false;
		} else {
			Intent intent = new Intent(action);
			intent.putExtra("initstatus", "success");
			AppContextHolder.getInstance().getContext().sendBroadcast(intent);
			return true;
		}
	}
}
