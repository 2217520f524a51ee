package com.baidu.platform.comapi.newsearch.result;

/** A failed search: the error code and the kind of search (online, offline, ...) that failed. */
public class SearchError extends BaseSearchResult {
    private final String source;
    private final int errorCode;

    public SearchError(int requestId, int resultType, String source, int errorCode) {
        super(requestId, resultType);
        this.source = source;
        this.errorCode = errorCode;
    }

    public SearchError(int requestId, int resultType, int errorCode) {
        this(requestId, resultType, "ONLINE", errorCode);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getSource() {
        return source;
    }

    @Override
    public String toString() {
        return "SearchError{requestId=" + requestId + ", resultType=" + resultType + ", source="
                + source + ", errorCode=" + errorCode + "}";
    }
}
