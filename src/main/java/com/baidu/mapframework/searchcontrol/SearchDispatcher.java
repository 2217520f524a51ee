package com.baidu.mapframework.searchcontrol;

import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.result.AbstractSearchResult;

/**
 * 
 * 分发器接口，定义发送请求和处理数据请求的接口
 * 
 */

public interface SearchDispatcher{
	/**
	 * 分发请求
	 * 
	 * @param request
	 *            分发请求
	 * @param responseListener
	 *            异步响应监听器
	 * @return int 请求id
	 */
	int dispatchRequest(SearchRequest request, SearchResponse responseListener);
	/**
	 * 分发响应数据
	 */
	
	void dispatchResponse(AbstractSearchResult searchResult);
}
