/*
 * Routes international search requests to the offline international search singleton and returns
 * the request id it gives. Results come back through that singleton's own callback, so
 * dispatchResponse does nothing here. The private constructor and holder class keep this instance
 * the only one.
 */
package com.baidu.mapframework.searchcontrol.internation;

import com.baidu.mapframework.searchcontrol.SearchDispatcher;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.result.AbstractSearchResult;

public class SearchInterNationalDispatcher implements SearchDispatcher{

	public static SearchInterNationalDispatcher getInstance(){
		return SearchInterNationalDispatcherHolder.instance;
	}

	@Override
	public int dispatchRequest(SearchRequest request, SearchResponse response) {
		return SearchOfflineInternational.getInstance().sendRequest(request, response);
	}

	@Override
	public void dispatchResponse(AbstractSearchResult response) {
	}

	private static class SearchInterNationalDispatcherHolder{
		private static final SearchInterNationalDispatcher instance = new SearchInterNationalDispatcher();
	}
	private SearchInterNationalDispatcher(){}
}
