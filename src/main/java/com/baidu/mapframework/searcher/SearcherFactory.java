package com.baidu.mapframework.searcher;

import com.baidu.platform.comapi.newsearch.SearchListener;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.SearcherCreator;
import com.baidu.platform.comapi.newsearch.UrlProvider;
import com.baidu.platform.comapi.newsearch.result.AbstractSearchResult;

/**
 * 提供共用的一次性检索器，使用平台层单独的一个检索引擎实例
 */
public final class SearcherFactory {

    private SearcherFactory() {
    }

    public static Searcher getSearcher() {
        return Holder.SEARCHER;
    }

    private static class Holder {
        private static final Searcher SEARCHER = new SearcherAdapter();
    }

    private static class SearcherAdapter implements Searcher {
        private final com.baidu.platform.comapi.newsearch.Searcher searcher = SearcherCreator.newSearcher(-1);
        private volatile ResultListener resultListener;
        private volatile CancelListener cancelListener;

        SearcherAdapter() {
            searcher.addSearchListener(new SearchListener() {
                @Override
                public void onGetResult(AbstractSearchResult result) {
                    ResultListener listener = resultListener;
                    if (listener != null && result != null) {
                        listener.onGetResult(result);
                    }
                }
            });
        }

        @Override
        public void search(SearchRequest request) {
            searcher.sendRequest(request);
        }

        @Override
        public void cancel(int requestId) {
            searcher.cancelRequest(requestId);
            CancelListener listener = cancelListener;
            if (listener != null) {
                listener.onCancel(requestId);
            }
        }

        @Override
        public void setResultListener(ResultListener listener) {
            resultListener = listener;
        }

        @Override
        public void setCancelListener(CancelListener listener) {
            cancelListener = listener;
        }

        @Override
        public void setUrlProvider(UrlProvider urlProvider) {
            searcher.setUrlProvider(urlProvider);
        }
    }
}
