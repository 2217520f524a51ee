package com.baidu.platform.comapi.util;

import com.baidu.platform.comapi.newsearch.result.AbstractSearchResult;

/** Events about searches. */
public class SearchEvents {
    /** Posted with a search result for the search model to take in. */
    public static class SearchResultEvent {
        private final AbstractSearchResult result;

        public SearchResultEvent(AbstractSearchResult result) {
            this.result = result;
        }

        public AbstractSearchResult getResult() {
            return result;
        }
    }
}
