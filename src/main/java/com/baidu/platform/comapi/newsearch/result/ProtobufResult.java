package com.baidu.platform.comapi.newsearch.result;

import com.google.protobuf.micro.MessageMicro;

/** A search answer holding one protobuf message. */
public class ProtobufResult extends BaseSearchResult {
    private final MessageMicro result;

    public ProtobufResult(int requestId, int resultType, MessageMicro result) {
        super(requestId, resultType);
        this.result = result;
    }

    public MessageMicro getResult() {
        return result;
    }
}
