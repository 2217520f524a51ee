package com.baidu.mapframework.search;

/**
 * 检索结果监听器，结果由 Searcher 回调
 */
public interface SearchListener extends com.baidu.platform.comapi.newsearch.SearchListener {
}
