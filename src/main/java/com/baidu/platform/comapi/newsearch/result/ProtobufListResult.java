package com.baidu.platform.comapi.newsearch.result;

import com.google.protobuf.micro.MessageMicro;

import java.util.List;

/** A search answer holding several protobuf messages. */
public class ProtobufListResult extends BaseSearchResult {
    private final List<MessageMicro> result;

    public ProtobufListResult(int requestId, int resultType, List<MessageMicro> result) {
        super(requestId, resultType);
        this.result = result;
    }

    public ProtobufListResult(int requestId, String resultCcType, List<MessageMicro> result) {
        this(requestId, 0, result);
        this.resultCcType = resultCcType;
    }

    public List<MessageMicro> getResult() {
        return result;
    }
}
