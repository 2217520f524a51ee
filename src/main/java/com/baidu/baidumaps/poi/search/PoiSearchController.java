/*
 * Turns taps on hot words, categories and typed keywords into POI searches, then opens a list or
 * detail page from the results. loadArguments (or parseArguments) must run first: it fills the
 * centre point, entry flags and one-shot extra parameters that every later search and page bundle
 * reads. searchOneKeyword, searchAreaKeyword and forceSearch each show a progress dialog and send
 * a request whose answer arrives in searchResponse, which dismisses the dialog. Results go on to
 * dispatchResultShow, and city lists are posted to the handler. Offline failures with codes 19 or
 * 20 lead to a dialog suggesting the city's offline map be downloaded.
 */
package com.baidu.baidumaps.poi.search;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.common.navigator.CityPoiNavigator;
import com.baidu.baidumaps.component.PoiComponentDispatcher;
import com.baidu.baidumaps.poi.item.SearchHistoryRecorder;
import com.baidu.baidumaps.poi.page.MorePoiPage;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.baidumaps.poi.page.PoiSearchPage;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.SearchLauncher;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.search2.SearchCallback;
import com.baidu.mapframework.common.search2.SearchHandle;
import com.baidu.mapframework.common.search2.SearchManager2;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.search.SearchUtil;
import com.baidu.mapframework.commonlib.date.DateTime;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.AreaSearchWrapper;
import com.baidu.mapframework.provider.search.controller.ForceSearchWrapper;
import com.baidu.mapframework.provider.search.controller.OneSearchWrapper;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.statistics.PerformanceMonitor;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.params.suggestion.CurrentCitySearchParams;
import com.baidu.platform.comapi.newsearch.result.AbstractSearchResult;
import com.baidu.platform.comapi.newsearch.result.JsonResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.search.CityInfo;
import com.baidu.platform.comapi.search.CityListResult;
import com.baidu.platform.comapi.search.ResultHelper;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comjni.tools.AppTools;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class PoiSearchController extends PoiCommonController {

	//搜索半径
	private static final int SEARCH_RADIUS = 5000;
	
	//最大查询字符
	private static final int MAX_QUERY_LENGTH = 99;

	//蓝色
	private static final int BLUE_COLOR = 0xFF3385FF;

    /**
     * Longest place name shown in the nearby title before it is cut and followed by "...".
     */
    private static final int MAX_NAME_LENGTH = 8;

	/**
	 * Receives the city-list message sent by onCityListComplete; it must be set through setHandler
	 * before such a result arrives.
	 */
	public Handler handler;
	/**
	 * Centre of the nearby search, in the same integer map units as SEARCH_RADIUS; searches build
	 * a box of plus or minus SEARCH_RADIUS around it.
	 */
	public int centerX = 0;
	public int centerY = 0;
	/**
	 * City code read from the arguments, used for the subway page; area searches use the map
	 * centre's city instead.
	 */
	public int cityId = 0;
	public boolean fromNearby = false;
	public boolean fromMylocNearby = false;
	/**
	 * Entry source from the "wherefrom" argument; "poipoint" and "myloc" mark entries from a map
	 * point or the user's location.
	 */
	public String fromSource;
	public String searchFrom = "search";
	public String nearbyTag = "nearby";
	public String pageTag;
	public String nearbyName;
	/**
	 * Trimmed keyword of the latest search, saved to search history and passed to result pages.
	 */
	public String lastSearchKey;
	
	/**
	 * True unless the entry was a map point or my location; until loadArguments runs it stays
	 * false, so the task stack is not reset.
	 */
	private boolean mapFramePage = false;
	
	/**
	 * City list from the latest multi-city answer, kept so the handler can read it after message
	 * 102.
	 */
	public CityListResult cityListResult = null;
	/**
	 * Cancelling the progress dialog only closes it; the request already sent is not cancelled
	 * here.
	 */
	public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			MProgressDialog.dismiss();
		}
	};
	/**
	 * Extra request parameters from the arguments; buildExtParams merges them into one request and
	 * then sets this to null.
	 */
	public Map<String, Object> searchExtParams;

	/** 城市离线地图未下载弹出框 **/
	private BMAlertDialog cityAlertDialog;
	/**
	 * Search box of the latest keyword search, later used to look up which city is missing offline
	 * data.
	 */
	private MapBound searchBound;

	/** poi点的搜索或者是我的位置附近的搜索 */
	public boolean isPoiPointOrMyloc() {
		// Compares constant first, so a null fromSource simply gives false.
		return "poipoint".equals(fromSource) || "myloc".equals(fromSource);
	}

	/**
	 * 初始化数据
     */
	public void loadArguments(Bundle args) {
		if (args != null) {

			// A missing city id gives 0.
			cityId = args.getInt("city_id", 0);
			fromSource = args.getString("wherefrom");
			pageTag = args.getString("pagetag");
			searchExtParams = (Map<String, Object>) args.getSerializable("ext_params");
			nearbyName = args.getString("nearby_name");
			// Replaced with an empty string so the title and search text never show a null name.
			if (nearbyName == null) {
				nearbyName = "";
			}

			// 中心点坐标处理
			int centerx = args.getInt("center_pt_x");
			int centery = args.getInt("center_pt_y");
			centerX = centerx;
			centerY = centery;
			
			fromNearby = args.getBoolean("is_from_nearby");
			fromMylocNearby = args.getBoolean("is_from_myloc_nearby");

			// A map-point entry always counts as nearby, even when "is_from_nearby" was false.
			if ("poipoint".equals(fromSource)) {
				nearbyTag = "nearbysearch";
				fromNearby = true;
			} else {
				nearbyTag = "nearby";
			}

			// Computed after fromSource is known; resetStackIfNeeded and openPoiSearchPage rely on
			// the same rule.
			mapFramePage = !isPoiPointOrMyloc();
		}
	}


	public String getMoreText(){
		return "更 多";
	}

	/**
	 * 构建"在XXXX附近搜索"的提示文字
     */
	public SpannableString buildNearbyTitle() {
		String info = nearbyName;

		// Example: a 10-character name keeps its first 8 characters plus "...", giving 11
		// characters.
		if (info != null && info.length() > MAX_NAME_LENGTH) {
			info = info.substring(0, MAX_NAME_LENGTH) + "...";
		}

		String endStr = ((char) 0x9644) + "" + ((char) 0x8FD1) + "" + ((char) 0x641C) + "" + ((char) 0x7D22);//附近搜索
		SpannableString locStr = new SpannableString(((char) 0x5728) + info + endStr);//在XXXX附近搜索
		// The span starts after the one leading character and stops before the suffix, so it
		// colours just the name: a 4-character name in a 9-character text is coloured from index 1
		// to 5.
		locStr.setSpan(new ForegroundColorSpan(ORANGE_COLOR), 1, locStr.length()
				- endStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		return locStr;
	}



	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * 处理热词点击操作
     */
	public void onWordClick(String keyword,View v,boolean hotClicked) {

		// Application context, so the toast works even without the page's activity.
		Context context = AppContextHolder.getContext();

		// Recorded before the special keywords branch off, so history and bundles see it even for
		// them.
		lastSearchKey = keyword;
		
		StatisticsManager.getInstance().addArg("query", keyword);
		StatisticsManager.getInstance().addLog("nmv_near_more_group");

		// 外卖按钮逻辑独立
		if("外卖".equals(keyword)) {
			PoiComponentDispatcher.getInstance().openWaimaiShopList();
			return;
		} else if ("地铁图".equals(keyword)
				|| "地铁线路".equals(keyword)
				|| "地铁".equals(keyword)) {
			// The subway page gets type 4 for the first keyword and 5 for the other two.
			int type = "地铁图".equals(keyword) ? 4 : 5;
			CityPoiNavigator.getInstance().openSubwayPage(type, cityId, "", 0, 0);
			return;
		} else if("今夜特价".equals(keyword)) {
            // 19点到次日6点之间才可搜索，点击后红点消失
            DateTime now = DateTime.now(TimeZone.getDefault());
            int hour =now.getHour();

            // Between 6:00 and 18:59 only a toast is shown; from 19:00 to 5:59 the click is
            // recorded and the keyword searched as a hot word.
            if(hour >= 6 && hour < 19) {
                MToast.show(context, "今夜特价酒店，19点起售，敬请期待！");
            } else {
                // 记录今夜特价的点击日期
                GlobalConfig config = GlobalConfig.getInstance();
                if(config != null) {
                    // The stored value is the year followed directly by the day of the year, with
                    // no separator.
                    config.setTonightHotelClickedDate(String.format("%s%s", now.getYear(), now.getDayOfYear()));
                }

                searchOneKeyword(keyword, true);
            }

			// 隐藏热词红点
			View hotIcon = (View) v.getTag(R.id.hot_icon);
			
	        // The red dot is hidden in both time branches, and only if the view carries one under
	        // R.id.hot_icon.
	        if (hotIcon != null) {
	            hotIcon.setVisibility(View.GONE);
	        }
			
	        return;
		}
		
		// Ordinary keywords search around the centre for nearby entries and city-wide otherwise.
		if (fromNearby) {
			searchAreaKeyword(keyword, hotClicked);
		} else {
			searchOneKeyword(keyword, hotClicked);
		}
	}

	/**
	 * 关键词搜索
	 */
	public void searchOneKeyword(String keyword, boolean hotClicked) {
		// 显示搜索进度框
		showSearchProgress();

		// Trims before searching and before storing, so history and page bundles get the same text
		// as the request.
		String keyWord = keyword.trim();
		lastSearchKey = keyWord;

		Point loc = new Point(0.0, 0.0);

		// Without a valid location the request carries point (0, 0).
		if (LocationManager.getInstance().isLocationValid()) {
			loc.setIntX((int)LocationManager.getInstance().getCurLocation(null).longitude);
			loc.setIntY((int)LocationManager.getInstance().getCurLocation(null).latitude);
		}

		Map<String, Object> extParams = buildExtParams(keyWord, hotClicked);

		MapBound locBound = new MapBound();

		// Example: centre (12950000, 4820000) gives the box (12945000, 4815000) to (12955000,
		// 4825000).
		locBound.leftBottomPt = new Point(centerX - SEARCH_RADIUS, centerY - SEARCH_RADIUS);
		locBound.rightTopPt = new Point(centerX + SEARCH_RADIUS, centerY + SEARCH_RADIUS);
		// Kept only for handleOfflineError; the city-wide request itself does not receive this
		// box.
		searchBound = locBound;

		// The answer comes back through searchResponse, which closes the progress dialog opened
		// above.
		SearchControl.searchRequest(new OneSearchWrapper(keyWord, String.valueOf(0), loc, extParams), searchResponse);
	}

	/**
	 * 区域搜索
     */
	public void searchAreaKeyword(String keyword, boolean hotClicked) {
		// 显示搜索进度框
		showSearchProgress();

		String keyWord = keyword.trim();
		lastSearchKey = keyWord;

		MapInfo provider = MapInfoProvider.getMapInfo();
		// This local cityId hides the field; the area search uses the city at the map centre.
		int cityId = provider.getMapCenterCity();

		MapStatus st = provider.getMapStatus();
		int mapLevel = (int) ( st.level);

		MapBound locBound = new MapBound();

		locBound.leftBottomPt = new Point(centerX - SEARCH_RADIUS, centerY - SEARCH_RADIUS);
		locBound.rightTopPt = new Point(centerX + SEARCH_RADIUS, centerY + SEARCH_RADIUS);

		MapBound mapBound = new MapBound();

		// Visible map rectangle, sent with the search box so the request knows both the nearby
		// area and the current view.
		mapBound.leftBottomPt = new Point((int)st.geoRound.left, (int)st.geoRound.bottom);
		mapBound.rightTopPt = new Point((int)st.geoRound.right, (int)st.geoRound.top);

		searchBound = locBound;

		Point loc = new Point(0.0, 0.0);

		if (LocationManager.getInstance().isLocationValid()) {
			loc.setIntX((int)LocationManager.getInstance().getCurLocation(null).longitude);
			loc.setIntY((int)LocationManager.getInstance().getCurLocation(null).latitude);
		}

		Map<String, Object> extParams = buildExtParams(keyWord, hotClicked);

		// The 0 and the map level are passed through as they stand; results return to
		// searchResponse.
		SearchControl.searchRequest(new AreaSearchWrapper(keyWord, cityId, 0, mapLevel, 
				locBound, mapBound, loc, extParams), searchResponse);
	}

	/**
	 * 强制搜索
     */
	public void forceSearch(String keyWord, int mCityId) {
		String trimmed = keyWord.trim();

		// Accepts 1 to 99 characters after trimming; empty or longer keywords return without a
		// dialog or request.
		if (trimmed.length() == 0 || trimmed.length() > MAX_QUERY_LENGTH) {
			return;
		}

		Point loc = new Point(0.0, 0.0);

		if (LocationManager.getInstance().isLocationValid()) {
			loc.setIntX((int) LocationManager.getInstance().getCurLocation(null).longitude);
			loc.setIntY((int) LocationManager.getInstance().getCurLocation(null).latitude);
		}

		// The dialog is shown only after the checks, so a rejected keyword leaves nothing open.
		showSearchProgress();
		SearchControl.searchRequest(
				new ForceSearchWrapper(trimmed, mCityId, loc, null),
				searchResponse);
	}

	private void showSearchProgress() {
		// Shown on the task manager's container activity, the same one later used for navigation.
		FragmentActivity activity = (FragmentActivity) TaskManagerFactory.getTaskManager().getContainerActivity();
		MProgressDialog.show(activity, null, "正在搜索您所需的信息...", cancelListener);
	}

	/**
	 * 构建额外参数
     */
	private Map<String, Object> buildExtParams(String keyWord, boolean hotClicked) {
		Map<String, Object> extParams = new HashMap<String, Object>();
		
		// Hot-word clicks tag the source with "hotw" before the keyword, for example
		// "poiSerchMoreMenu.hotw" followed by the keyword.
		if (hotClicked) {
			extParams.put("da_src", "poiSerchMoreMenu.hotw" + keyWord);
		} else {
			extParams.put("da_src", "poiSerchMoreMenu." + keyWord);
		}
		
		// Source label priority: my-location entry first, then nearby, else the main page.
		if (fromMylocNearby) {
			extParams.put("ldata", PoiComponentDispatcher.getInstance().buildSrcFromJson(
					"myloc_word_more"));
		} else {
			if (fromNearby) {
				extParams.put("ldata", PoiComponentDispatcher.getInstance().buildSrcFromJson(
						"poi_nb_word_more"));
			} else {
				extParams.put("ldata", PoiComponentDispatcher.getInstance().buildSrcFromJson(
						"mainpg_word_more"));
			}
		}
		
		// Copied after da_src and ldata, so a passed key of the same name overrides them.
		if (null != searchExtParams) {
			//解析, 塞入extParams中
			Set<String> keys = searchExtParams.keySet();
			for (String key : keys) {
				extParams.put(key, searchExtParams.get(key));
			}
			// Cleared so the passed parameters go with one request only, the first after
			// loadArguments.
			searchExtParams = null;
		}
		
		return extParams;
	}
	
	/**
	 * 客户端调用结果回调
	 */
	@Override
	public void onClientInvokeComplete(SearchLauncher result) {
		// The superclass runs first, then the result is shown in the form it asks for, using the
		// handler.
		super.onClientInvokeComplete(result);

		// 根据返回结果分样式显示
		onClientfuncInvoke(result, handler);
	}

	/**
	 * 处理各搜索返回结果
     */
	@Override
	public void onPoiListComplete(PoiResult poiResult) {
		FragmentActivity activity = (FragmentActivity) TaskManagerFactory.getTaskManager().getContainerActivity();
		// Offline answers are still shown, with a toast saying the search fell back to offline.
		if(poiResult.getOffline() == 1) {
			MToast.show(activity, "当前网络不畅，已切换为离线搜索。");
		}

		// Cases 1 to 3 open the list and 4 opens the detail; any other value picks detail for
		// exactly one result and the list otherwise, including zero results.
		int disp = SearchUtil.shouldJump2Where(poiResult);
		PoiComponentDispatcher.getInstance().createComponentForPoi(poiResult);
		
		switch (disp) {
		case 1:
		case 2:
		case 3:
			openPoiList(poiResult);
			break;
		case 4:
			openPoiDetail(poiResult);
			break;
		default:
			if (poiResult.getContentsCount() == 1) {
				openPoiDetail(poiResult);
			} else {
				openPoiList(poiResult);
			}
			break;
		}

        //保存搜索历史
        SearchHistoryRecorder.getInstance().saveSearchHistory(lastSearchKey, "", "");
	}

	/**
	 * 处理多城市返回结果
     */
	@Override
	public void onCityListComplete(CityListResult result) {

        // Saved before the superclass runs, as for POI lists.
        SearchHistoryRecorder.getInstance().saveSearchHistory(lastSearchKey, "", "");
        super.onCityListComplete(result);

		cityListResult = result;
		// Message 102 goes to handler; the receiver reads cityListResult, which is set just
		// before.
		Message.obtain(handler, 102).sendToTarget();
	}

	/**
	 * 打开POI列表页
     */
	public void openPoiList(PoiResult result) {
		if (result != null) {
			Bundle bundle = buildPoiListBundle(result);
			// The map-page bundle is nested inside the list bundle when there is at least one
			// content. Building it also replaces the resolver's result list.
			if (result.getContentsCount() > 0) {
				Bundle mapbundle = buildPoiDetailBundle(result);
				bundle.putBundle("mapbundle", mapbundle);
			}
			// Start time for the list page's performance measurement, taken just before
			// navigation.
			PerformanceMonitor.getInstance().addStartTime("PoiListPG", System.currentTimeMillis());
			
			//按需重置任务栈
			resetStackIfNeeded();
			FragmentActivity activity = (FragmentActivity) TaskManagerFactory.getTaskManager().getContainerActivity();
			TaskManagerFactory.getTaskManager().navigateTo(activity, PoiListPage.class.getName(), bundle);
		}
	}

	/**
	 * 生成poi列表页参数
     */
	private Bundle buildPoiListBundle(PoiResult result) {
		Bundle bundle = new Bundle();
		String type = null;
		if (result != null && result.hasPlaceInfo()) {
			type = result.getPlaceInfo().getDDataType();
		}
		int dispattr = 0;
		if (result != null && result.getOption() != null) {
			dispattr = result.getOption().getDispAttr();
		}
		// Search type 21 for nearby searches and 11 otherwise.
		int resultType = fromNearby ? 21 : 11;
		bundle.putInt("search_type", resultType);
		bundle.putInt("dispattr", dispattr);
		bundle.putString("place_name", type);
		bundle.putInt("page_index", 0);
		bundle.putInt("result_key", 1);
		bundle.putString("search_from", "search");
		if (lastSearchKey != null) {
			bundle.putString("search_key", lastSearchKey);
		}
		bundle.putBoolean("is_nearby_search", fromNearby);
		MapInfo provider = MapInfoProvider.getMapInfo();
		MapStatus mapSt = provider.getMapStatus();
		if (mapSt != null) {
			// This box is built around the current map centre, not around centerX and centerY.
			bundle.putInt("left_bottom_pt_x", (int)mapSt.centerPtX - SEARCH_RADIUS);
			bundle.putInt("left_bottom_pt_y", (int)mapSt.centerPtY - SEARCH_RADIUS);
			bundle.putInt("right_top_pt_x", (int)mapSt.centerPtX + SEARCH_RADIUS);
			bundle.putInt("right_top_pt_y", (int)mapSt.centerPtY + SEARCH_RADIUS);
			bundle.putInt("map_level", (int)mapSt.level);
		}
		// The list page always gets this fixed label as its nearby name, whatever nearbyName
		// holds.
		bundle.putString("nearby_name", "更多");

		if (fromNearby) {
			bundle.putInt("center_pt_x", centerX);
			bundle.putInt("center_pt_y", centerY);
			bundle.putBoolean("is_nearby_search", true);
		}
		bundle.putInt("search_radius", SEARCH_RADIUS);
		bundle.putInt("loc_x", (int)LocationManager.getInstance().getCurLocation(null).longitude);
		bundle.putInt("loc_y", (int)LocationManager.getInstance().getCurLocation(null).latitude);
		return bundle;
	}

	/**
	 * 打开POI详情页
     */
	private void openPoiDetail(PoiResult result) {
		FragmentActivity activity = (FragmentActivity) TaskManagerFactory.getTaskManager().getContainerActivity();

		// Null or empty results stop here with a toast instead of reaching buildPoiDetailBundle,
		// which reads the first entry.
		if (result == null || result.getContentsCount() == 0) {
			MToast.show(activity, "获取详情失败");
			return;
		}
		Bundle bundle = buildPoiDetailBundle(result);
		// Marks the detail map page to open in its panel state with display attribute 4.
		bundle.putString("poidmpstatus", "panel");
		bundle.putInt("searchdispattr", 4);
		
		//需要重置任务栈
		resetStackIfNeeded();
		TaskManagerFactory.getTaskManager().navigateTo(activity, PoiDetailMapPage.class.getName(), bundle);
	}

	/**
	 * 构建页面跳转参数
     */
	private Bundle buildPoiDetailBundle(PoiResult result) {
		// The first entry is read without a check, so callers must pass a result with at least one
		// content. openPoiDetail and openPoiList check this.
		PoiResult.Contents poi;			
		poi = result.getContents(0);
		int size = result.getContentsCount();
		Bundle bundle = new Bundle();
		bundle.putInt("poi_index", 0);
		// is_poilist tells the detail page whether more than one result exists to browse.
		if (size > 1) {
			bundle.putBoolean("is_poilist", true);
		} else {
			bundle.putBoolean("is_poilist", false);
		}
		
		if(poi.hasExt()){
			bundle.putString("place_name", poi.getExt().getSrcName());
		}
		
		if (lastSearchKey != null) {
			bundle.putString("search_key", lastSearchKey);
		}
		int mlocX = 0;
		int mlocY = 0;
		if (LocationManager.getInstance().isLocationValid()) {
			mlocX = (int)LocationManager.getInstance().getCurLocation(null).longitude;
			mlocY = (int)LocationManager.getInstance().getCurLocation(null).latitude;
		}
		bundle.putInt("loc_x", mlocX);
		bundle.putInt("loc_y", mlocY);
		bundle.putInt("search_type", resultType);
		if (result.hasOption()) {
			PoiResult.Option option = result.getOption();
			bundle.putString("strategy", "" + option.getRpStrategy());
			bundle.putString("qid", option.getQid());
		}
		// The city id comes from the result's current city, not from the cityId field.
		bundle.putInt("city_id", result.getCurrentCity().getCode());
		bundle.putString("poi_name", poi.getName());
		// The first result's geometry string is turned into a point to give its coordinates.
		Point point = AppTools.getGeoPointFromString(poi.getGeo());
		bundle.putInt("poi_x", point.getIntX());
		bundle.putInt("poi_y", point.getIntY());
		
		bundle.putBoolean("search_box", true);
		if (fromNearby) {
			bundle.putInt("center_pt_x", centerX);
			bundle.putInt("center_pt_y", centerY);
			bundle.putBoolean("is_nearby_search", true);
		} else {
			// City-wide searches send a zero centre and radius.
			bundle.putInt("center_pt_x", 0);
			bundle.putInt("center_pt_y", 0);
			bundle.putInt("search_radius", 0);
			bundle.putBoolean("is_nearby_search", false);
		}
		bundle.putInt("acc_flag", SearchUtil.checkAccFlag(result) ? 1 : 0);
		if (poi.hasExt() && poi.getExt().hasDetailInfo()) {
			// Rating, price, image and comment count are added only for POI type 0 entries with
			// detail info.
			if (poi.getPoiType() == 0) {
				PoiResult.Contents.Ext.DetailInfo detailInfo = poi.getExt().getDetailInfo();
				bundle.putString("place_rate", 
						detailInfo.getOverallRating());
				bundle.putString("price", detailInfo.getPrice());
				bundle.putString("ImageUrl", detailInfo.getImage());
				try{
					// A comment count that fails to parse as an integer is left out, not sent as
					// 0.
					bundle.putInt("CommentNum", Integer.valueOf(
							detailInfo.getCommentNum()));
				} catch (Exception e) {
					// 评论数无法解析时不传
				}
			}
		}

		// Leaves the resolver holding exactly this result, replacing earlier ones.
		SearchResolver.getInstance().getPoiResultList().clear();
		SearchResolver.getInstance().getPoiResultList().add(result);
		return bundle;
	}

	/**
	 * 设置任务栈堆栈
	 */
	public void resetStackIfNeeded() {
		//非POI点及我的位置入口时才重置任务栈状态
		if (mapFramePage) {
			// Resets the stack to a record for MapsActivity with MorePoiPage, so the pages opened
			// next follow it.
			HistoryRecord record = new HistoryRecord(MapsActivity.class.getName(), MorePoiPage.class.getName());
			TaskManagerFactory.getTaskManager().resetStackStatus(record);
		}
	}

	/**
	 * 处理离线搜索失败回调
     */
	public void handleOfflineError(final int errorcode) {

		// Code 20 first asks which city the last search box lies in; any other code goes straight
		// to the dialog with a generic name.
		if (errorcode == 20) {
			//查询当前城市，提示下载该城市的离线地图
			final FragmentActivity activity = (FragmentActivity) TaskManagerFactory.getTaskManager().getContainerActivity();
			CurrentCitySearchParams params = new CurrentCitySearchParams();
			params.setOfflineSearch(true);
			// Uses the box saved by the latest keyword search; forceSearch does not change it.
			params.setMapBound(searchBound);
			params.setLevel((int)MapInfoProvider.getMapInfo().getMapLevel());
			SearchHandle sendResult = SearchManager2.getInstance().sendRequest(params, new SearchCallback() {
				@Override
				public void callback(AbstractSearchResult result) {
					// Only JSON results of type 4 are handled; other answers leave no message.
					if (result.getResultType() == 4) {
						if (result instanceof JsonResult) {
							JsonResult jsonResult = (JsonResult) result;
							String cityResult = jsonResult.getResult();
							CityInfo cityInfo = new CityInfo();
							if (ResultHelper.parseStringToCityInfoResult(cityResult, cityInfo)) {
								String cityName = getCityNameById(cityInfo.mCityCode);
								// A city that cannot be parsed or named falls through to the plain
								// error toast.
								if (!TextUtils.isEmpty(cityName)) {
									showOfflineMapDialog(cityName);
									return;
								}
							}
							MProgressDialog.dismiss();
							MToast.show(activity, SearchResolver.getInstance().getSearchErrorInfo(errorcode));
						}
					}
				}
			});
			// A request that was not sent, null handle or id 0, is reported at once since no
			// callback will follow.
			if (sendResult == null || sendResult.getRequestId() == 0) {
				MProgressDialog.dismiss();
				MToast.show(activity, SearchResolver.getInstance().getSearchErrorInfo(errorcode));
			}
		} else {
			showOfflineMapDialog("目标城市");
		}
	}

	private String getCityNameById(int cityId) {
		String result = null;
		MapController mapController = MapViewFactory.getInstance().getMapView().getController();
		// Codes of 1 or below return null without asking the map engine.
		if (cityId > 1) {
			try {
				String ret = mapController.getCityInfoByID(cityId);
				JSONObject jsonObject = new JSONObject(ret);
				if (jsonObject.has("name")) {
					// JSON without a "name" key or that fails to parse also gives null.
					result = jsonObject.getString("name");
				}
			} catch (JSONException e) {
				LogUtil2.error("PoiCommonController", e
						.getMessage());
			}
		}
		return result;
	}

	/**
	 * 提示离线地图下载对话框
	 */
	private void showOfflineMapDialog(String cityName) {
		SpannableString ss = new SpannableString("尚未下载" + cityName
				+ "离线地图，下载后即可在网络不畅时离线搜索");
		// The text starts with a 4-character prefix, so the city name is coloured from index 4 to
		// 4 plus its length; "目标城市" spans 4 to 8.
		ss.setSpan(new ForegroundColorSpan(BLUE_COLOR), 4, cityName.length() + 4,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// 如果已经显示，则消失
		if (cityAlertDialog != null && cityAlertDialog.isShowing()) {
			cityAlertDialog.dismiss();
			cityAlertDialog = null;
		}
		final FragmentActivity activity = (FragmentActivity) TaskManagerFactory.getTaskManager()
				.getContainerActivity();
		cityAlertDialog = new BMAlertDialog.Builder(activity).setMessage(ss)
				.setNegativeButton("我知道了", null).create();
		cityAlertDialog.show();
	}

	/**
	 * 搜索接口
	 */
	private SearchResponse searchResponse = new SearchResponse() {
		@Override
		public void onSearchComplete(SearchResponseResult result) {
			// The dialog closes on every answer, success or error, before it is handled.
			MProgressDialog.dismiss();
			if (result != null) {
				int resultType = result.getResultType();
				// Only the result type is passed on; dispatchResultShow picks the display from it.
				dispatchResultShow(resultType);
			}
		}

		@Override
		public void onSearchError(SearchError error) {
			MProgressDialog.dismiss();
			if (error != null) {
				int type = error.getResultType();
				int errorcode = error.getErrorCode();
				// Only search types 11 and 21 can lead to the offline-map prompt.
				if (type == 11
						|| type == 21) {
					String searchDataType = error.resultDataType;
					if ("OFFLINE".equals(searchDataType)
							&& (errorcode == 20 || errorcode == 19)) {
						MProgressDialog.dismiss();
						handleOfflineError(errorcode);
					} else {
						MToast.show(AppContextHolder.getContext(), SearchResolver
								.getInstance().getSearchErrorInfo(errorcode));
					}
				} else {
					MToast.show(AppContextHolder.getContext(), SearchResolver
							.getInstance().getSearchErrorInfo(errorcode));
				}
			}
		}
	};

	/** 附近搜索标题中地点名的颜色 **/
	private static final int ORANGE_COLOR = 0xFFF55925;


	/**
	 * 打开全屏搜索页
	 */
	public void openPoiSearchPage() {
		Bundle bundle = new Bundle();
		// Passes the same centre and nearby flags so the full-screen page searches the same area.
		bundle.putInt("center_pt_x", centerX);
		bundle.putInt("center_pt_y", centerY);

		bundle.putBoolean("is_from_nearby", fromNearby);
		bundle.putBoolean("is_nearby_search", fromNearby);
		bundle.putBoolean("is_from_nearby_poi", true);
		// Same rule as mapFramePage: false for map-point and my-location entries.
		bundle.putBoolean("MapFramePage", !isPoiPointOrMyloc());
		bundle.putString("nearby_name", nearbyName);

		if (fromMylocNearby) {
			bundle.putBoolean("is_from_myloc_nearby", true);
		}

		FragmentActivity activity = (FragmentActivity) TaskManagerFactory.getTaskManager().getContainerActivity();
		TaskManagerFactory.getTaskManager().navigateTo(activity,PoiSearchPage.class.getName(), bundle);
	}

	/** The keyword searched last from this controller, the page it was opened from, and the
	 * name of the city searched in. */
	public String keyword;
	public String from;
	public String cityName;

	/** Reads the page arguments (see loadArguments); also keeps "from" and "city_name". */
	public void parseArguments(Bundle args) {
		loadArguments(args);
		if (args != null) {
			// Without a "from" argument, from falls back to fromSource; without "city_name", the
			// earlier cityName stays.
			from = args.getString("from", fromSource);
			cityName = args.getString("city_name", cityName);
		}
	}

	public void initWithArguments(Bundle args) {
		parseArguments(args);
	}

	public void setSearchArgs(Bundle args) {
		parseArguments(args);
	}

	/** The page opened from a map point shows a title; otherwise it shows a search box. */
	public boolean isSearchMode() {
		// Map-point and my-location entries show a title; all other entries show a search box.
		return !isPoiPointOrMyloc();
	}

	public boolean isTitleHidden() {
		// The title is hidden exactly when the search box is shown.
		return isSearchMode();
	}

	public CharSequence getTitle() {
		return buildNearbyTitle();
	}

	/** Text of the search box: the last keyword, or where the search happens. */
	public String getSearchText() {
		if (!TextUtils.isEmpty(keyword)) {
			return keyword;
		}
		// With no keyword and no place name the default hint is used; otherwise it reads "在" +
		// name + "附近搜索".
		return TextUtils.isEmpty(nearbyName) ? "搜索地点" : "在" + nearbyName + "附近搜索";
	}

	public void onSearchBoxClick() {
		openPoiSearchPage();
	}

	public void onSearchClick() {
		openPoiSearchPage();
	}

	/** A tapped word or category: searched like a hot word. */
	public void search(String word, View v, boolean hotClicked) {
		// Stored before onWordClick, so the search box shows the word even for special keywords
		// that open other pages.
		keyword = word;
		onWordClick(word, v, hotClicked);
	}

	public void searchHotWord(String word, View v, boolean hotClicked) {
		search(word, v, hotClicked);
	}

	public void searchByType(String word, View v, boolean hotClicked) {
		search(word, v, hotClicked);
	}

	/** Searches the keyword around the centre (nearby) or in the whole city. */
	public void search(String word, boolean hotClicked) {
		keyword = word;
		// Unlike onWordClick, this goes straight to the search and skips the special keywords.
		if (fromNearby) {
			searchAreaKeyword(word, hotClicked);
		} else {
			searchOneKeyword(word, hotClicked);
		}
	}

	public void searchCity(String word, boolean hotClicked) {
		keyword = word;
		// Always city-wide, even for nearby entries.
		searchOneKeyword(word, hotClicked);
	}

	/** Searches the keyword in the city with the code (a city chosen from a city list). */
	public void searchInCity(String word, int cityCode) {
		keyword = word;
		// The keyword is stored even when forceSearch rejects it as empty or longer than 99
		// characters.
		forceSearch(word, cityCode);
	}
}
