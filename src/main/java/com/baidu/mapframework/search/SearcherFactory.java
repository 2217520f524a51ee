package com.baidu.mapframework.search;

import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.SearcherCreator;

/**
 * 提供共用的检索器，基于平台层的默认检索器
 */
public final class SearcherFactory {

    private static final Searcher SEARCHER = new Searcher() {
        @Override
        public void sendRequest(SearchRequest request) {
            SearcherCreator.getSearcher().sendRequest(request);
        }

        @Override
        public void cancelRequest(int requestId) {
            SearcherCreator.getSearcher().cancelRequest(requestId);
        }

        @Override
        public void registerListener(SearchListener listener) {
            if (listener != null) {
                SearcherCreator.getSearcher().addSearchListener(listener);
            }
        }

        @Override
        public void unregisterListener(SearchListener listener) {
            if (listener != null) {
                SearcherCreator.getSearcher().removeSearchListener(listener);
            }
        }
    };

    private SearcherFactory() {
    }

    public static Searcher getSearcher() {
        return SEARCHER;
    }
}
