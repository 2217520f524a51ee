package com.baidu.platform.comapi.newsearch.result;

/** Holds the request id and result type shared by the engine's answers. */
abstract class BaseSearchResult implements AbstractSearchResult {
    protected int requestId;
    protected int resultType;
    /** The cloud-control kind of the answer (e.g. "nlp"), when it came through cloud control. */
    public String resultCcType;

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
