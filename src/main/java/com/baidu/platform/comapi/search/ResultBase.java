package com.baidu.platform.comapi.search;

/** Common base of old-style search results: the id of the request they answer. */
public class ResultBase {
    protected int requestId;

    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }
}
