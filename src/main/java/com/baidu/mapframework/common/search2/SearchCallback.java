/*
 * Single-method callback that receives the result of one finished search.
 */
package com.baidu.mapframework.common.search2;

import com.baidu.platform.comapi.newsearch.result.AbstractSearchResult;

/**
 * 通用搜索结果回调接口
 */
public interface SearchCallback {
	public void callback(AbstractSearchResult result);
}
