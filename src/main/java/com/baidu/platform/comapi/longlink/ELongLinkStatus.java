package com.baidu.platform.comapi.longlink;

/** Result of handing data to the long link; carries the id of the last request it answers. */
public enum ELongLinkStatus {
    OK(0), SendFormatError(1), SendLimited(2), NotReady(3), SendInvalidReqID(4);

    private final int statusCode;
    private int requestId;

    ELongLinkStatus(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getRequestId() {
        return requestId;
    }

    ELongLinkStatus withRequestId(int id) {
        requestId = id;
        return this;
    }
}
