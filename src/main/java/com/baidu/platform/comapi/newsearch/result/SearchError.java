package com.baidu.platform.comapi.newsearch.result;

/** A failed search: the error code and the kind of search (online, offline, ...) that failed. */
public class SearchError extends BaseSearchResult {
    public String resultDataType;
    private final int errorCode;

    public SearchError(int requestId, int resultType, String source, int errorCode) {
        super(requestId, resultType);
        this.resultDataType = source;
        this.errorCode = errorCode;
    }

    public SearchError(int requestId, int resultType, int errorCode) {
        this(requestId, resultType, "ONLINE", errorCode);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getSource() {
        return resultDataType;
    }

    @Override
    public String toString() {
        return "SearchError{requestId=" + requestId + ", resultType=" + resultType + ", source="
                + resultDataType + ", errorCode=" + errorCode + "}";
    }
}
