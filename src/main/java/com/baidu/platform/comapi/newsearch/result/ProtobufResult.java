package com.baidu.platform.comapi.newsearch.result;

import com.google.protobuf.micro.MessageMicro;

/** A search answer holding one protobuf message. */
public class ProtobufResult extends BaseSearchResult {
    private final MessageMicro result;

    public ProtobufResult(int requestId, int resultType, MessageMicro result) {
        super(requestId, resultType);
        this.result = result;
    }

    /** An answer identified by its cloud-control kind instead of a result type. */
    public ProtobufResult(int requestId, String resultCcType, MessageMicro result) {
        this(requestId, 0, result);
        this.resultCcType = resultCcType;
    }

    public MessageMicro getResult() {
        return result;
    }
}
