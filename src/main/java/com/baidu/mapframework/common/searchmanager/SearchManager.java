package com.baidu.mapframework.common.searchmanager;

import com.baidu.mapframework.common.search2.SearchCallback;
import com.baidu.mapframework.common.search2.SearchHandle;
import com.baidu.mapframework.common.search2.SearchManager2;
import com.baidu.platform.comapi.newsearch.params.SearchParams;

/**
 * One-off searches (see SearchManager2).
 */
public class SearchManager {
    private static final SearchManager INSTANCE = new SearchManager();

    private SearchManager() {
    }

    public static SearchManager getInstance() {
        return INSTANCE;
    }

    public SearchHandle search(SearchParams params, SearchCallback callback) {
        return SearchManager2.getInstance().search(params, callback);
    }
}
