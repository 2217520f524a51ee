package com.baidu.platform.comapi.newsearch.result;

/** A search answer as raw bytes (the type comes last in the constructor). */
public class ByteArrayResult extends BaseSearchResult {
    private final byte[] result;

    public ByteArrayResult(int requestId, byte[] result, int resultType) {
        super(requestId, resultType);
        this.result = result;
    }

    public byte[] getResult() {
        return result;
    }
}
