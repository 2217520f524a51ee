package com.baidu.mapframework.searchcontrol;

import com.baidu.platform.comapi.newsearch.SearchRequest;

/**
 * 
 * 这里只返回检索分发器
 * 
 */
public class SearchDispatcherFactory {
	/**
	 * 禁用访问权限
	 */
	private SearchDispatcherFactory(){
		
	}
	/**
	 * 根据类型，创建检索分发器
	 * @param request 检索的请求的数据
	 * @return SearchDispatcher 基线请求分发类，或者离线请求分发类
	 */
	public static SearchDispatcher createSearchDispatcher(SearchRequest request){
		// Returns the international dispatcher for no-network offline requests in supported
		// cities, otherwise the baseline one.
		return SearchDispatchAnalysiser.getInstance().analysisRequest(request);
	}
}
