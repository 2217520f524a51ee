package com.baidu.platform.comapi.newsearch.params;

import com.baidu.platform.comapi.newsearch.SearchType;
import com.baidu.platform.comapi.newsearch.UrlProvider;

/** A search request's parameters: its kind and the JSON the engine gets for it. */
public interface SearchParams {
    String formJsonData(UrlProvider urlProvider);

    SearchType getSearchType();
}
