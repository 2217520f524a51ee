package com.baidu.platform.comapi.newsearch;

import com.baidu.platform.comapi.newsearch.params.SearchParams;

/**
 * Wraps one set of search params. The searcher and the request id are attached by the searcher
 * when the request is sent.
 */
public final class SearchRequest {


    /**
     *
     * @param params
     *            the params
     * @throws NullPointerException
     *             throws when params is null
     */
    public SearchRequest(SearchParams params) {

        if (params == null) {
            throw new NullPointerException("SearchParams is null!");
        }
        searchParams = params;
    }

    /**
     * @return the searchParams
     */
    public SearchParams getSearchParams() {

        return searchParams;
    }

    /** cancel current request */
    public void cancelRequest() {

        // Does nothing until the request has been sent, because the searcher is attached at that
        // point.
        Searcher current = searcher;
        if (current != null) {
            current.cancelRequest(requestId);
        }
    }

    /**
     * @return judge the request is sent
     */
    public boolean isSent() {

        // A request counts as sent once a searcher is attached, even if the engine returned id 0.
        return searcher != null;
    }

    /**
     * @param requestId
     *            the requestId to set
     */
    public void setRequestId(int requestId) {

        this.requestId = requestId;
    }

    /**
     * @return the requestId
     */
    public int getRequestId() {

        return requestId;
    }

    /**
     * @param searcher
     *            the searcher to set
     */
    void setSearcher(Searcher searcher) {

        this.searcher = searcher;
    }

    public int searchType;

    private SearchParams searchParams;

    private volatile Searcher searcher;

    private volatile int requestId;

}
