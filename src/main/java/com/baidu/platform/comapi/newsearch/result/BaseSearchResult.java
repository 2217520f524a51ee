package com.baidu.platform.comapi.newsearch.result;

/** Holds the request id and result type shared by the engine's answers. */
abstract class BaseSearchResult implements AbstractSearchResult {
    protected int requestId;
    protected int resultType;

    protected BaseSearchResult(int requestId, int resultType) {
        this.requestId = requestId;
        this.resultType = resultType;
    }

    @Override
    public int getRequestId() {
        return requestId;
    }

    @Override
    public int getResultType() {
        return resultType;
    }
}
