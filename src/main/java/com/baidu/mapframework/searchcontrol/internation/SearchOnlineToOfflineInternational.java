/*
 * Sends offline fallback searches for online requests through SearchOfflineInternational and
 * remembers which online request each offline id serves. sendOnToOffRequest records offline id to
 * online id. SearchOfflineInternational.onIntetnationResponse reads this map through getOnToOffId,
 * reports the result under the online id and then removes the pair. response is empty because
 * results are routed by SearchOfflineInternational.
 */
package com.baidu.mapframework.searchcontrol.internation;

import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.searchcontrol.baseline.SearchOnlineToOffiline;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.result.AbstractSearchResult;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SearchOnlineToOfflineInternational extends SearchOnlineToOffiline {
	// map用于存储offlinerequestid和onlinerequestid
	private ConcurrentHashMap<Integer, Integer> onToOffIds = new ConcurrentHashMap<Integer, Integer>();
	
	private SearchOnlineToOfflineInternational() {};
	
	@Override
	public Map<Integer, Integer> getOnToOffId() {
		return onToOffIds;
	}
	
	public static SearchOnlineToOfflineInternational getInstance() {
		return SearchOfflineHolder.instance;
	}

	@Override
	public int sendOnToOffRequest(int onlineRequestId, SearchRequest request,
			SearchResponse response) {
		int offlineId = sendRequest(request, response);
		// An id of 0 means the send failed, so nothing is recorded; an existing mapping for the
		// same offline id is kept.
		if (onToOffIds != null && offlineId != 0 && !onToOffIds.containsKey(offlineId)) {
			onToOffIds.put(offlineId, onlineRequestId);
		}
		return offlineId;
	}

	@Override
	public int sendRequest(SearchRequest request, SearchResponse response) {
		return SearchOfflineInternational.getInstance().sendRequest(request, response);
	}

	@Override
	public void response(AbstractSearchResult response) {
	}
	
	/**
	 * 单例模式，线程安全 
	 * 
	 */
	private static class SearchOfflineHolder {
		private static final SearchOnlineToOfflineInternational instance = new SearchOnlineToOfflineInternational();
	}
}
