package com.baidu.platform.comapi.newsearch;

import com.baidu.platform.comapi.newsearch.result.AbstractSearchResult;

/** Decides where a finished search result goes (set on a searcher as its dispatcher). */
public interface SearchAnalysiser {
    void analysisBaseLineNotifier(AbstractSearchResult result);
}
