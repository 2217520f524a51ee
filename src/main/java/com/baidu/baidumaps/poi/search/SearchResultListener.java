/*
 * A callback interface for search completions. Each kind of search has its own completion method:
 * POI, city, launcher, city-info, special-query and share-URL searches get typed results, and the
 * four route callbacks get plain strings, some with an int type. onError carries an int error
 * code. An implementer must provide all thirteen methods.
 */
package com.baidu.baidumaps.poi.search;

import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.SearchLauncher;
import com.baidu.entity.pb.SpecialResult;
import com.baidu.entity.pb.SusvrResponse;
import com.baidu.platform.comapi.search.CityInfo;
import com.baidu.platform.comapi.search.CityListResult;
import com.baidu.platform.comapi.search.ShareUrlResult;

/**
 * 搜索回调接口
 */

public interface SearchResultListener {

	public void onPoiListComplete(PoiResult poiResult);

	public void onCityListComplete(CityListResult cityListResult);

	public void onAddListComplete(String t, int len);

	public void onClientInvokeComplete(SearchLauncher launcherInfo);

	public void onCityInfoComplete(CityInfo cityinfo);

	public void onSugSearchComplete(SusvrResponse response);

	public void onBusRouteComplete(String result, int type);

	public void onSpecialQueryComplete(SpecialResult result);

	public void onShareUrlComplete(ShareUrlResult result);

	public void onMCarRouteComplete(String result);

	public void onFootRouteComplete(String result, int type);

	public void onCarRouteComplete(String result);

	/**
	 * Receives only an int code, with no link to the request that failed.
	 */
	public void onError(int error);
}
