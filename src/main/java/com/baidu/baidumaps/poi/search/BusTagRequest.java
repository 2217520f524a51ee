/*
 * Requests the tag list of a POI. requestBusTags builds a PoiInfoUploadRequest for the
 * "gettaglist" action, carrying account, device and app fields, and signs it. It then passes the
 * URL and those fields to the BMRequest service from UgcServiceLocator, which reports to the given
 * handler. Signing is the last step of buildTagRequest and works over the action's URL parameters
 * as they stand at that point.
 */
package com.baidu.baidumaps.poi.search;

import android.text.TextUtils;

import com.baidu.baidumaps.poi.model.PoiInfoUploadRequest;
import com.baidu.baidumaps.ugc.UgcServiceLocator;
import com.baidu.baidumaps.ugc.usercenter.http.BMRequest;
import com.baidu.components.uploadpic.action.BaseAction;
import com.baidu.components.uploadpic.util.UrlSigner;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.util.HashMap;
import java.util.Map;

public class BusTagRequest {
    
	private AsyncHttpClient client;
	/**
	 * 30000 ms is the 30-second timeout set on the client in the constructor.
	 */
	private static final int TIMEOUT_MS = 30000;

	public BusTagRequest() {
		client = new AsyncHttpClient();
		client.setTimeout(TIMEOUT_MS);
	}
   
	public boolean requestBusTags(String uid, String type,
			RecommandResponseHandler listener) {
		// An empty or null uid sends nothing and returns false. Otherwise the method returns true
		// once the request is handed over, before any reply arrives.
		if (TextUtils.isEmpty(uid)) {
			return false;
		}
		// The cast holds because buildTagRequest returns the PoiInfoUploadRequest it built, after
		// signing it.
		PoiInfoUploadRequest action = (PoiInfoUploadRequest) buildTagRequest(
				uid, type);

		Map<String, String> params = new HashMap<String, String>();
		params.put("from", action.getFrom());
		params.put("sysbduss", action.getSysbduss());
		params.put("cuid", action.getCuid());
		params.put("bduid", action.getBduid());
		params.put("sysdevicename", action.getSysdevicename());
		params.put("sysdevicesystem", action.getSysdevicesystem());
		params.put("sysdeviceversion", action.getSysdeviceversion());
		params.put("sysproductname", action.getSysproductname());
		params.put("sysproductversion", action.getSysproductversion());
		params.put("sign", action.getSign());

		UgcServiceLocator
				.getInstance()
				.getService(BMRequest.class)
				.getRecommondTag(action.buildUrl(),action.getFrom(),
						action.getSysbduss(),
						action.getCuid(), action.getBduid(),
						action.getSysdevicename(), action.getSysdevicesystem(),
						action.getSysdeviceversion(),
						action.getSysproductname(), action.getSysproductversion(),
						action.getSign(), listener);
		return true;
	}


   private BaseAction buildTagRequest(String poiIid, String type) {

		PoiInfoUploadRequest action = new PoiInfoUploadRequest();
		action.setAction("gettaglist");
		action.setPoiId(poiIid);
		// The caller's type string becomes the HTTP method of the action.
		action.setHttpMethod(type);

		action.setFrom("mapandroid");
		action.setBduid(AccountManager2.getInstance().getUid());
		action.setCuid(SysOSAPIv2.getInstance().getCuid());
		action.setSysbduss(AccountManager2.getInstance().getBduss());
		action.setSysdevicename(SysOSAPIv2.getInstance().getPhoneType());
		action.setSysdeviceversion(SysOSAPIv2.getInstance().getOSVersion());
		action.setSysproductname("map");
		action.setSysproductversion(SysOSAPIv2.getInstance().getVersionName());
		action.setSysdevicesystem("android");

		// 签名
		BaseAction signAction = signRequest(action);
		return signAction;
	}
   
	private BaseAction signRequest(PoiInfoUploadRequest action) {
		// Both keys are removed first, so an old sign is not signed over and from appears exactly
		// once, with its fixed value.
		action.removeUrlParam("from");
		action.removeUrlParam("sign");
		action.putUrlParam("from", "mapandroid");

		HashMap<String, String> signParams = new HashMap<String, String>();
		// The map is a copy of the URL parameters taken before sign is added, so the signature
		// never covers itself.
		signParams.putAll(action.urlParams);
		final String signature = UrlSigner.signParams(signParams, false);

		// The signature goes both into the URL and into the field that requestBusTags passes on to
		// the service.
		action.putUrlParam("sign", signature);
		action.setSign(signature);

		return action;
	}
}
