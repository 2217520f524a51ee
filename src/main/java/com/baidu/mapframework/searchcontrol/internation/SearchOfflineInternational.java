/*
 * Sends international searches to the offline search engine and routes its asynchronous results
 * back to the waiting SearchResponse. sendRequest turns the request parameters into JSON and
 * submits them with a new callback. It records the entity under the returned id in the inherited
 * requestMap, and records the id under response.toString() in responseAddrMap. The callback wraps
 * each result and calls response, which reports it to SearchModel and then to
 * onIntetnationResponse. That method matches the id either to a direct request or, through
 * SearchOnlineToOfflineInternational's offline-to-online id map, to an online request that fell
 * back to offline search.
 */
package com.baidu.mapframework.searchcontrol.internation;

import com.baidu.offlinesearch.OfflineApi;
import com.baidu.offlinesearch.OfflineException;
import com.baidu.mapframework.provider.search.model.SearchModel;
import com.baidu.mapframework.searchcontrol.SearchEntity;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.searchcontrol.baseline.SearchBaseLineImpl;
import com.baidu.mapframework.searchcontrol.baseline.SearchOnline;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.UrlProvider;
import com.baidu.platform.comapi.newsearch.UrlProviderFactory;
import com.baidu.platform.comapi.newsearch.result.AbstractSearchResult;
import com.baidu.platform.comapi.newsearch.result.ProtobufListResult;
import com.baidu.platform.comapi.newsearch.result.ProtobufResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.google.protobuf.micro.MessageMicro;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SearchOfflineInternational extends SearchBaseLineImpl {

	private final UrlProvider urlProvider = UrlProviderFactory.getUrlProvider();
	//存放requestID和responseAddr的map,用于取消请求使用
	public ConcurrentHashMap<String, Integer> responseAddrMap = new ConcurrentHashMap<String, Integer>(); 
	private SearchOfflineInternational() {}
	
	/**
	 * Holds the last message received by any success callback, the second element for list results
	 * and the first otherwise, and is overwritten on every success.
	 */
	public MessageMicro data;
	
	public static SearchOfflineInternational getInstance() {
		return SearchOfflineHolder.instance;
	}

	@Override
	public int sendRequest(SearchRequest request, SearchResponse response) {
		// 0 is the failure value, returned for a null request or when building or sending the
		// request throws.
		int requestId = 0;
		if (request == null) {
			return requestId;
		}
		String urlJson = request.getSearchParams().formJsonData(urlProvider);
		try {
			OfflineApi offapi = OfflineApi.getInstance();
			requestId = offapi.request(urlJson, createCallback());
			SearchEntity entity = new SearchEntity(request, response);
			// If the id is already present, the existing entity is kept rather than replaced.
			if (requestMap != null && !requestMap.containsKey(requestId)){
				requestMap.put(requestId, entity);
			}
			// Only the first request made with a given response object is recorded, so
			// cancelRequest(SearchResponse) cancels that id.
			if (responseAddrMap != null && !responseAddrMap.containsKey(response.toString())) {
				responseAddrMap.put(response.toString(), requestId);
			}
		} catch (OfflineException e) {
			requestId = 0;
		} catch (Exception e) {
			requestId = 0;
		}
		return requestId;
	}

	@Override
	public void response(final AbstractSearchResult response) {
		if (response == null) {
			return ;
		}
		
		// Every non-null result reaches SearchModel first, including result type 932, which then
		// stops here without being matched to a request.
		SearchModel.getInstance().onGetResult(response, true);

		if (response.getResultType() == 932) {
			return;
		}
      	onIntetnationResponse(response);
	}
	
	public void onIntetnationResponse(AbstractSearchResult response){
		int requestid = response.getRequestId();
		String tag = "OFFLINEINTERNATION";
		// This branch handles ids that came straight from sendRequest.
		if (requestMap != null && requestMap.containsKey(requestid)) {
			SearchEntity se = requestMap.get(requestid);
			onResponse(response, requestMap, requestid, tag);
			if (se != null) {
				SearchResponse sr = se.searchResponse;
				if (sr != null && responseAddrMap != null && responseAddrMap.containsKey(sr.toString())) {
					responseAddrMap.remove(sr.toString());
				}
			}
		} else {
			// Otherwise the id may belong to an offline fallback for an online request; the map
			// goes from the offline id to the online id.
			Map<Integer, Integer> onToOffIds =
				SearchOnlineToOfflineInternational.getInstance().getOnToOffId();
			if (onToOffIds != null && onToOffIds.containsKey(requestid)) {
				int onlineRequestId = onToOffIds.get(requestid);
				Map<Integer, SearchEntity> searchOnlineRequestMap =
					SearchOnline.getInstance().getRequestMap();
				if (searchOnlineRequestMap != null
						&& searchOnlineRequestMap.containsKey(onlineRequestId)) {
					tag = "ONLINETOOFFLINEINTERNATION";
					SearchEntity se = searchOnlineRequestMap.get(onlineRequestId);
					// Reported against SearchOnline's map using the online id, under its own tag.
					onResponse(response, searchOnlineRequestMap, onlineRequestId,
							tag);
					if (onToOffIds != null && onToOffIds.containsKey(requestid)) {
						onToOffIds.remove(requestid);
					}
					// All bookkeeping for the offline id is dropped once the online request has
					// been answered.
					if (requestMap != null && requestMap.containsKey(requestid)) {
						requestMap.remove(requestid);
					}
					if (se != null) {
						SearchResponse sr = se.searchResponse;
						if (sr != null && responseAddrMap != null && responseAddrMap.containsKey(sr.toString())) {
							responseAddrMap.remove(sr.toString());
						}
					}
				}
			}
		}
	}

	/**
	 * 取消指定请求ID的搜索
	 * @param reqID
	 */
	public void cancelRequest(int reqID) {
		OfflineApi offapi = OfflineApi.getInstance();
		offapi.cancel(reqID);
	}
	
	/**
	 * 取消指定地址的请求
	 * @param response
	 * @return always true
	 */
	public boolean cancelRequest(SearchResponse response) {
		if (responseAddrMap != null &&
				responseAddrMap.containsKey(response.toString())) {
			// Does nothing if this response object was never recorded by sendRequest.
			cancelRequest(responseAddrMap.get(response.toString()));
		}
		return true;
	}

	private OfflineApi.Callback createCallback() {
		return new OfflineApi.Callback() {

			@Override
			public void onSuccess(int requestID, int resultType, List<MessageMicro> data) {
				// With two or more messages a ProtobufListResult carries the whole list; with
				// exactly one a ProtobufResult carries it; an empty list dispatches nothing.
				if (data.size() > 1) {
					SearchOfflineInternational.this.data = data.get(1);
					response(new ProtobufListResult(requestID, resultType, data));
				} else if (data.size() == 1) {
					SearchOfflineInternational.this.data = data.get(0);
				    response(new ProtobufResult(requestID, resultType, data.get(0)));
				} 
			}
			
			@Override
			public void onFailed(int requestID, int resultType, int errCode) {
				// Failures are passed on as SearchError with this class's tag and the engine's
				// error code.
				response(new SearchError(requestID, resultType, "OFFLINEINTERNATION", errCode));
			}
		};
	}

	/**
	 * 单例模式，线程安全 
	 * 
	 */
	private static class SearchOfflineHolder {
		private static final SearchOfflineInternational instance = new SearchOfflineInternational();
	}
}
