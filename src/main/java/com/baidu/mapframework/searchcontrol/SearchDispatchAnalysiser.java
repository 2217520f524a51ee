/*
 * Decides where a search request goes and whether offline search applies, keeps a map from
 * listener address to request id for cancelling, and passes baseline results on. analysisRequest
 * picks the international dispatcher only when there is no network, the request's qt is in a fixed
 * list and the city id falls in the overseas ranges. analysisBaseLine picks the offline baseline
 * only when there is no network, the NSPoiOffline switch is on and the params are one of six
 * classes. One lazily created instance is shared through a holder class, and cancleResponse keys
 * its lookups on the listener's toString.
 */
package com.baidu.mapframework.searchcontrol;

import android.text.TextUtils;

import com.baidu.mapframework.common.cloud.SwitchConfig;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.provider.search.model.SearchModel;
import com.baidu.mapframework.searchcontrol.baseline.SearchBaseLine;
import com.baidu.mapframework.searchcontrol.baseline.SearchBaseLineDispatcher;
import com.baidu.mapframework.searchcontrol.baseline.SearchOffline;
import com.baidu.mapframework.searchcontrol.baseline.SearchOnline;
import com.baidu.mapframework.searchcontrol.internation.SearchInterNationalDispatcher;
import com.baidu.mapframework.searchcontrol.internation.SearchOfflineInternational;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.newsearch.SearchAnalysiser;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.UrlProvider;
import com.baidu.platform.comapi.newsearch.UrlProviderFactory;
import com.baidu.platform.comapi.newsearch.params.SearchParams;
import com.baidu.platform.comapi.newsearch.params.detail.PoiDetailSearchParams;
import com.baidu.platform.comapi.newsearch.params.poi.AreaSearchParams;
import com.baidu.platform.comapi.newsearch.params.poi.OneSearchParams;
import com.baidu.platform.comapi.newsearch.params.suggestion.CurrentCitySearchParams;
import com.baidu.platform.comapi.newsearch.params.suggestion.ReverseGeoCodeSearchParams;
import com.baidu.platform.comapi.newsearch.params.suggestion.SuggestionSearchParams;
import com.baidu.platform.comapi.newsearch.result.AbstractSearchResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.util.NetworkUtil;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检索分发层分析器
 * 
 */

public class SearchDispatchAnalysiser implements SearchAnalysiser{
	/**
	 * 支持海外离线检索的城市id范围
	 */
	
	public static final int INTERNATIONALCITYID1 = 2909;
	/**
	 * A city counts as overseas when its id is exactly 2909, lies in 2910 to 2934 inclusive, or is
	 * 9000 or above. For example, 2920 and 9500 qualify, but 2935 does not.
	 */
	public static final int INTERNATIONALCITYID2 = 2910;
	public static final int INTERNATIONALCITYID3 = 2934;
	public static final int INTERNATIONALCITYID4 = 9000;
	/**
	 * 定义常量某些类型的检索，都是同时支持在线和离线行为的
	 */
	
	private static final String[] QT_TYPES = {
			"s",
            "bus",
            "cars",
            "bd2",
            "walkplan",
	        "infp",
	        "rgc"
    };
	
	private final UrlProvider urlProvider = UrlProviderFactory.getUrlProvider();
	private boolean enabled = false;
	
	/**
	 * 地址和代理请求的id
	 */
	public ConcurrentHashMap<String, Integer> responseAddrMap = new ConcurrentHashMap<String, Integer>();
	
	private SearchDispatchAnalysiser() {
	}
	
	/**
	 * 
	 * 单例对象
	 * 
	 */
	private static class SearchAnalysiserHolder {
		
		/**
		 * Created on the first getInstance call; class loading keeps concurrent first calls from
		 * building two instances.
		 */
		static final SearchDispatchAnalysiser INSTANCE = new SearchDispatchAnalysiser();
	}
	
	
	/**
	 * 获取单例对象
	 * 
	 * @return SearchDispatchAnalysiser
	 */
	public static SearchDispatchAnalysiser getInstance(){
		return SearchAnalysiserHolder.INSTANCE;
	}
	
	/**
	 * 判断是否为离线检索（无网离线）
	 * 
	 * @param request
	 * @return
	 * 1.判断是否无网络
	 * 2.判断是否在支持离线检索
	 * 3.根据城市ID判断是否离线检索
	 */
	public boolean analysisOfflineInternation(SearchRequest request){
		// The checks short-circuit: the qt check runs only without network, and the city check
		// runs only after the qt check passes. The city check fills a fresh analyser's coordinates
		// from the request.
		if(!NetworkUtil.isNetworkAvailable(AppContextHolder.getContext()) && isInternationalOffLineSearch(request.getSearchParams())){
			if(isSupportInternational(new SearchParamAnalysiser(), request)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 判断是否为离线检索
	 * 
	 * @param request
	 * @return
	 */

	public boolean analysisOfflineBaseline(SearchRequest request){
		// Both the NSPoiOffline switch and the params class check must pass; network state is not
		// checked here.
		boolean isSupport = SwitchConfig.getInstance().getBoolean("NSPoiOffline", true);
		
		if(isSupport && isOffLineSearch(request.getSearchParams())){
			return true;
		}
		return false;
	}
	/**
	 * 分析
	 * 
	 * @param request
	 */

	public SearchDispatcher analysisRequest(SearchRequest request){
		
		// Only a request that passes analysisOfflineInternation goes international; every other
		// request, online ones included, goes to the baseline dispatcher.
		if (analysisOfflineInternation(request)){
			return SearchInterNationalDispatcher.getInstance();
		}else {
			return SearchBaseLineDispatcher.getInstance();
		}
	}
	
	/**
	 * 分析基线具体的检索控制器：无网且支持离线时用离线，否则用在线
	 * 
	 * @param request
	 */

	public SearchBaseLine analysisBaseLine(SearchRequest request){
		
		// With network, or when offline is not supported, the online backend is returned.
		if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())){
			if (analysisOfflineBaseline(request)){
				SearchParamAnalysiser analysiser = new SearchParamAnalysiser();
				// The request's params are packed for offline use before the offline backend is
				// returned.
				analysiser.packOfflineSearchParams(request, false);
				return SearchOffline.getInstance();
			}
		}
		
		return SearchOnline.getInstance();
	}
	
	public boolean cancleResponse(SearchResponse response){
		boolean rltCancle = false;
		
		// A null listener or an empty toString gives false. The toString value, which is the
		// object's identity string unless overridden, is the map key.
		if(response == null || TextUtils.isEmpty(response.toString())){
			return rltCancle; 
		}
		
		String addr = response.toString();
		if(TextUtils.isEmpty(addr)){
			return rltCancle;
		}
		
		// A listener registered with the international backend is handled there. Its request is
		// dropped from that backend's request map, its address entry is removed, and that
		// backend's own cancel result is returned.
		if(SearchOfflineInternational.getInstance().responseAddrMap.containsKey(addr)){
			Integer id = SearchOfflineInternational.getInstance().responseAddrMap.get(addr);
			if(id != null && SearchOfflineInternational.getInstance().requestMap.containsKey(id)){
				SearchOfflineInternational.getInstance().requestMap.remove(id);
			}
			
			SearchOfflineInternational.getInstance().responseAddrMap.remove(addr);
			rltCancle = SearchOfflineInternational.getInstance().cancelRequest(response);
		}else if(responseAddrMap != null && responseAddrMap.containsKey(addr)){
			Integer id = responseAddrMap.get(addr);
			
			//1.
			if(id != null && SearchOnline.getInstance().requestMap.containsKey(id)){
				SearchOnline.getInstance().requestMap.remove(id);
				responseAddrMap.remove(addr);
			}else if(id != null && SearchOffline.getInstance().requestMap.containsKey(id)){
				SearchOffline.getInstance().requestMap.remove(id);
				responseAddrMap.remove(addr);
			}
			//2.
			SearchBaseLine.searcher.cancelRequest(id);
			rltCancle = true;
		}
		return rltCancle;
		
	}
	
	/**
	 * 判断是否为海外离线检索
	 * 
	 * @return
	 */
	public boolean isInternationalOffLineSearch(SearchParams request){
		
		if(request != null ){
			// The params are serialised to JSON, and the qt value inside uri_param is matched
			// against QT_TYPES. A missing uri_param object throws JSONException, which gives
			// false.
			String json = request.formJsonData(urlProvider);
			if(!TextUtils.isEmpty(json)){
				try {
					JSONObject jsonObj = new JSONObject(json);
					
					// optString returns an empty string when qt is absent, which matches no listed
					// type.
					String qt = jsonObj.getJSONObject("uri_param").optString("qt");
					
					for (String item : QT_TYPES) {
						if (TextUtils.equals(qt, item)) {
							return true;
						}
					}
				} catch (JSONException e) {
					return false;
				}
			}
		}
		return false;
	}
	
	/**
	 * 有无网情况下，在特定城市范围内支持离线检索
	 * @return
	 */
	public boolean isSupportInternational(SearchParamAnalysiser paramAnalysise,SearchRequest request){
		paramAnalysise.packOnlineSearchParams(request);
		if(!NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())){
			// Without network, the city is resolved from the request's coordinates; with network,
			// it comes from the last located city code.
			int cityId = com.baidu.cityid.CityIdResolver.getCityId(paramAnalysise.onlineLon, paramAnalysise.onlineLat);
			if(cityId == INTERNATIONALCITYID1 || (cityId>=INTERNATIONALCITYID2 && cityId<=INTERNATIONALCITYID3)||cityId>=INTERNATIONALCITYID4){
				return true;
			}
		}else{
			int locCityId = GlobalConfig.getInstance().getLastLocationCityCode();
			if(locCityId == INTERNATIONALCITYID1 || (locCityId>=INTERNATIONALCITYID2 && locCityId<=INTERNATIONALCITYID3)||locCityId>=INTERNATIONALCITYID4){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 是否离线检索
	 * @param params
	 * @return
	 */
	public boolean isOffLineSearch(SearchParams params){
		if (params != null) {
			String jsonStr = params.formJsonData(urlProvider);
			if (!TextUtils.isEmpty(jsonStr)) {
				// Only these six params classes qualify. Null params or empty JSON give false
				// before the class test runs.
				return (params instanceof OneSearchParams)
						|| (params instanceof AreaSearchParams)
						|| (params instanceof PoiDetailSearchParams)
						|| (params instanceof ReverseGeoCodeSearchParams)
						|| (params instanceof SuggestionSearchParams)
						|| (params instanceof CurrentCitySearchParams);
			}
		}
		return false;
	}
	
	
	/**
	 * 是否支持离线检索
	 * @param searchError 错误码：SearchError
	 * @return 返回是否支持离线检索
	 * */
	public boolean isOffLineForErrorCode(SearchError searchError){
		// Error code 11 rules out offline; any other code allows it. A null searchError throws
		// NullPointerException.
		return (searchError.getErrorCode() != 11);
	}
	
	/**
	 * 分析基线结果的回调，主要处理如何回调的问题
	 * @param abstractSearchResult 检索结果的数据
	 */
	@Override
	public void analysisBaseLineNotifier(
			AbstractSearchResult abstractSearchResult) {
		if(abstractSearchResult == null){
			return;
		}

		// 向搜索模块的回调
		SearchModel.getInstance().onGetResult(abstractSearchResult, false);
		// A result of type 932 reaches only the search model and is not passed to the baseline
		// dispatcher.
		if (abstractSearchResult.getResultType() != 932) {
			SearchBaseLineDispatcher.getInstance().dispatchResponse(abstractSearchResult);
		}
	}
}
