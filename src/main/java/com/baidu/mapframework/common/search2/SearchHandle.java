/*
 * Pairs one search request with the searcher running it, so callers can read the request's id and
 * parameters or cancel it; only same-package code such as SearchManager2 can create it.
 */
package com.baidu.mapframework.common.search2;

import com.baidu.mapframework.searcher.Searcher;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.params.SearchParams;

/**
 * 搜索句柄，可用于取消搜索
 */
public class SearchHandle {

	private SearchRequest request;
	private Searcher searcher;

	/**
	 * 搜索句柄，可用于取消搜索,不可new，因为需要保证内部的request和searcher正确。
	 * 
	 * @param request
	 *            SearchRequest
	 * @param searcher
	 *            Searcher
	 */
	SearchHandle(SearchRequest request, Searcher searcher) {
		this.request = request;
		this.searcher = searcher;
	}

	/**
	 * 取消当前搜索
	 */
	public void cancel() {
		// Cancellation goes to the searcher by request id, and SearchManager2's cancel listener
		// drops the pending callback for that id.
		searcher.cancel(request.getRequestId());
	}

	public SearchParams getSearchParams() {
		return request.getSearchParams();
	}

	public int getRequestId() {
		return request.getRequestId();
	}

	/**
	 * 验证当前SearchHandle有效性（请求id不为0）
	 */
	public boolean hasRequest() {
		// An id of 0 also means SearchManager2 stored no callback for this request.
		return request.getRequestId() != 0;
	}
}
