package com.baidu.platform.comapi.newsearch.result;

/** A search answer from the engine: the request it answers and the result type. */
public interface AbstractSearchResult {
    int getRequestId();

    int getResultType();
}
