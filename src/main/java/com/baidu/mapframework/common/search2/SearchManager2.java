/*
 * Singleton that sends searches through one shared searcher and routes each result back to the
 * callback stored for its request id. search() builds a request, starts it, then stores a weak
 * reference to the callback under the id and returns a handle for cancelling. The result listener
 * takes the entry out of the map and calls the callback if it is still reachable. The cancel
 * listener only drops the entry.
 */
package com.baidu.mapframework.common.search2;

import com.baidu.mapframework.searcher.Searcher;
import com.baidu.mapframework.searcher.SearcherFactory;
import com.baidu.mapframework.searcher.CancelListener;
import com.baidu.mapframework.searcher.ResultListener;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.UrlProvider;
import com.baidu.platform.comapi.newsearch.params.SearchParams;
import com.baidu.platform.comapi.newsearch.result.AbstractSearchResult;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 统一搜索管理器 关键点：如果回调到这里时回调对象已经被回收，则直接丢掉就ok了
 */
public class SearchManager2 {

	private Searcher searcher = SearcherFactory.getSearcher();

	private ResultListener resultListener = new ResultListener() {
		@Override
		public void onGetResult(AbstractSearchResult result) {
			int reqId = result.getRequestId();
			// Removing the entry before calling it means each callback fires at most once per
			// request, and results whose id has no entry are ignored.
			WeakReference<SearchCallback> callbackRef = pendingCallbacks.remove(reqId);
			if (callbackRef != null) {
				SearchCallback callback = callbackRef.get();
				if (callback != null) {
					callback.callback(result);
				}
			}
		}
	};

	private CancelListener cancelListener = new CancelListener() {
		@Override
		public void onCancel(int reqId) {
			pendingCallbacks.remove(reqId);
		}
	};

	/**
	 * Only weak references are kept, so a caller must hold its own strong reference to the
	 * callback until the result arrives. The map is concurrent, so listener callbacks can remove
	 * entries while search() adds them from another thread.
	 */
	private Map<Integer, WeakReference<SearchCallback>> pendingCallbacks = new ConcurrentHashMap<Integer, WeakReference<SearchCallback>>();

	private static class SingletonHolder {
		private static final SearchManager2 INSTANCE = new SearchManager2();
	}

	private SearchManager2() {
		searcher.setResultListener(resultListener);
		searcher.setCancelListener(cancelListener);
	}

	public static SearchManager2 getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * 提供一次性搜索入口
	 * 
	 * @param searchParams
	 *            搜索参数
	 * @param callback
	 *            搜索回调接口
	 */
	public SearchHandle search(SearchParams searchParams,
			SearchCallback callback) {
		SearchRequest request = new SearchRequest(searchParams);
		searcher.search(request);

		// The id is read only after searcher.search has run, and an id of 0 gets no map entry.
		int reqId = request.getRequestId();
		if (reqId != 0) {
			pendingCallbacks.put(reqId, new WeakReference<SearchCallback>(
					callback));
		}

		return new SearchHandle(request, searcher);
	}

	/**
	 * Same as search.
	 */
	public SearchHandle sendRequest(SearchParams searchParams, SearchCallback callback) {
		return search(searchParams, callback);
	}

	/**
	 * 外部设置UrlProvider
	 */
	public void setUrlProvider(UrlProvider urlProvider) {
		searcher.setUrlProvider(urlProvider);
	}

}
