package com.baidu.platform.comapi.newsearch;

/**
 * Sends requests and manages listeners. After sending, a request is identified by the id set on
 * the SearchRequest, and cancelRequest takes that id.
 */
public interface Searcher {

    /**
     * send request
     *
     * @param request
     */
    void sendRequest(SearchRequest request);

    /**
     * cancel request
     *
     * @param requestId request id
     */
    void cancelRequest(int requestId);

    /**
     * add search listener
     *
     * @param listener searchlistener
     */
    void addSearchListener(SearchListener listener);

    /**
     * remove search listener
     *
     * @param listener listener
     */
    void removeSearchListener(SearchListener listener);

    /**
     * set url provider
     *
     * @param urlProvider url provider
     */
    void setUrlProvider(UrlProvider urlProvider);

    /**
     * set dispatcher
     *
     * @param searchDispatcher search analysiser
     */
    void setSearchDispatcher(SearchAnalysiser searchDispatcher);
}
