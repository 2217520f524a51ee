/*
 * Singleton that carries out a bar item's action according to its actionType. "search" turns the
 * action's query pairs into a SetSearchWrapper and sends it through SearchControl with one shared
 * callback; that callback closes the progress dialog and refreshes the BMBarManager overlay.
 * "openapi" hands the URL to OpenApiUrlHandler, first adding the current map bounds to place
 * searches that give no area. "engine" passes the command to a temporary native base map, and any
 * other actionType does nothing.
 */
package com.baidu.mapframework.common.mapview.action;

import android.support.v4.app.FragmentActivity;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.component.PoiComponentDispatcher;
import com.baidu.baidumaps.entry.ActivityEntry;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUrlHandler;
import com.baidu.baidumaps.nearby.bar.model.NearbyTab;
import com.baidu.baidumaps.poi.utils.PoiPageNavigator;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.provider.search.controller.SetSearchWrapper;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comjni.map.basemap.AppBaseMap;

import java.util.HashMap;

/**
 * 工具栏的数据分发中心
 */
public class BMBarRedirector {

	private AppBaseMap baseMap = null;
	/**
	 * 缺省警告
	 */
	private static final String textMessage = "暂时无法获取您的位置";
	/**
	 * Shared by every search request. Success closes the dialog opened in searchFromUri and
	 * reloads the overlay from the search cache. Only a non-null error closes the dialog and shows
	 * the error text for its code.
	 */
	SearchResponse searchCallback = new SearchResponse() {
		@Override
		public void onSearchComplete(SearchResponseResult response) {
			MProgressDialog.dismiss();
			BMBarManager.getInstance().updateOverlay();
		}

		@Override
		public void onSearchError(SearchError error) {
			if (error != null) {
				MProgressDialog.dismiss();
				// 错误
				int errorCode = error.getErrorCode();
				MToast.show(BaiduMapApplication.getInstance()
						.getApplicationContext(), SearchResolver.getInstance()
						.getSearchErrorInfo(errorCode));
			}
		}
	};

	/**
	 * Used when the caller supplies the map level and search bound. actionType must be non-null,
	 * because switching on a null String throws NullPointerException.
	 */
	public void redirect(BMBarAdapter.ViewHolder action, int mapLevel, String bound) {
		String actionUri = action.action;
		String actionType = action.actionType;
		switch (actionType) {
		case "search":
			searchFromUri(actionUri, mapLevel, bound);
			break;
		case "openapi":
			openApiUrl(actionUri);
			break;
		case "engine":
			handleEngine(actionUri);
			break;
		}
	}

	public static BMBarRedirector getInstance() {
		return Holder.instance;
	}

	private static class Holder {
		static final BMBarRedirector instance = new BMBarRedirector();
	}

	/**
	 * Same dispatch as the other redirect, but a search uses the current map level cut to int and
	 * an empty bound.
	 */
	public void redirect(BMBarAdapter.ViewHolder action) {
		String actionUri = action.action;
		String actionType = action.actionType;
		switch (actionType) {
		case "search":
			searchFromUri(actionUri, (int) MapInfoProvider.getMapInfo().getMapLevel(), "");
			break;
		case "openapi":
			openApiUrl(actionUri);
			break;
		case "engine":
			handleEngine(actionUri);
			break;
		}
	}

	private void createBaseMap() {
		if (baseMap == null) {
			baseMap = new AppBaseMap();
			baseMap.Create();
		}
	}

	private void releaseBaseMap() {
		if (baseMap != null) {
			baseMap.Release();
			baseMap = null;
		}
	}

	/**
	 * The handle is created and released around a single performAction call, so no native handle
	 * remains between commands.
	 */
	public void handleEngine(String engineCommand) {
		createBaseMap();
		baseMap.performAction(engineCommand);
		releaseBaseMap();
	}

	/**
	 * actionUri is split into pairs on '&' and each pair into key and value on '='. For example,
	 * "keyword=cafe&uid=12" gives keyword "cafe" and uid "12". A pair without '=' gets an empty
	 * value, and a value is cut at a second '='.
	 */
	private void searchFromUri(String actionUri, int mapLevel, String bound) {
		HashMap<String, Object> extUri = new HashMap<String, Object>();
		// The progress dialog opens before the request is sent and is closed by searchCallback.
		// The cast requires the container activity to be a FragmentActivity.
		MProgressDialog.show(
				(FragmentActivity) TaskManagerFactory.getTaskManager()
						.getContainerActivity(), null, "正在搜索您所需的信息...");
		String[] papamStr = actionUri.split("&");
		HashMap<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < papamStr.length; i++) {
			String[] s = papamStr[i].split("=");
			// When a key repeats, the later pair overwrites the earlier one in the map.
			map.put(s[0], s.length > 1 ? s[1] : "");
		}
		String keyword;
		// Every map value comes from the split, so a present key always yields a String. keyword
		// and uid fall back to "" when absent.
		Object keyObj = map.get("keyword");
		if (keyObj != null && keyObj instanceof String) {
			keyword = keyObj.toString();
		} else {
			keyword = "";
		}
		Object uidObj = map.get("uid");
		String uid;
		if (uidObj != null && uidObj instanceof String) {
			uid = uidObj.toString();
		} else {
			uid = "";
		}
		int mapScene = (int) MapInfoProvider.getMapInfo().getMapLevel();
		// The whole parsed map is passed along, so query pairs other than keyword and uid also
		// reach the search. Level and bound come from the caller, not the live map.
		SetSearchWrapper setSearchWrapper = new SetSearchWrapper(keyword, uid,
				0, 50, mapLevel, bound, map);
		SearchControl.searchRequest(setSearchWrapper, searchCallback);
	}

	/**
	 * Action: 行为执行
	 */
	private void redirectAction(NearbyTab.Action action) {
		// COMPONENT tries the scheme through the dispatcher and opens the backup URL as a web page
		// when dispatch returns false. BROWSER opens the scheme as a web page, and any other type
		// treats the scheme as an openapi URL.
		if (NearbyTab.ActionType.COMPONENT == (action.type)) {
			if (!PoiComponentDispatcher.getInstance().dispatchUrl(action.scheme)) {
				PoiPageNavigator.openWebPage(action.backup, null,
						TaskManagerFactory.getTaskManager().getContext());
			}
		} else if (NearbyTab.ActionType.BROWSER == (action.type)) {
			PoiPageNavigator.openWebPage(action.scheme, null,
					TaskManagerFactory.getTaskManager().getContext());
		} else {
			openApiUrl(action.scheme);
		}
	}

	/**
	 * 处理openapi链接
	 */
	private void openApiUrl(String mUrlString) {

		StringBuilder sb = new StringBuilder(mUrlString);
		// The tests are plain substring checks anywhere in the URL. A place/search URL that
		// mentions none of bounds, region or location gets the visible map area appended.
		if (mUrlString.contains("place/search")
				&& !mUrlString.contains("bounds")
				// bounds region location只需要其中之一
				&& !mUrlString.contains("region")
				&& !mUrlString.contains("location")) {
			// openAPI query中的bounds是矩形范围，需要传入左下角和右上角的坐标
			MapBound mapBounds = MapInfoProvider.getMapInfo().getMapBound();
			// Each corner is written Y first, then X, starting with left-bottom. For example,
			// left-bottom (x 100, y 200) and right-top (x 300, y 400) append
			// "&bounds=200.0,100.0,400.0,300.0".
			sb.append("&").append("bounds").append("=")
					.append(mapBounds.leftBottomPt.getDoubleY()).append(",")
					.append(mapBounds.leftBottomPt.getDoubleX()).append(",")
					.append(mapBounds.rightTopPt.getDoubleY()).append(",")
					.append(mapBounds.rightTopPt.getDoubleX());
			String coordType = "bd09mc";
			sb.append("&").append("coord_type").append("=").append(coordType);
		}
		// The handler is bound to the current container activity and receives the possibly
		// extended URL.
		OpenApiUrlHandler parser = new OpenApiUrlHandler(new ActivityEntry(
				TaskManagerFactory.getTaskManager().getContainerActivity()));
		parser.handleUrl(sb.toString());
	}
}
