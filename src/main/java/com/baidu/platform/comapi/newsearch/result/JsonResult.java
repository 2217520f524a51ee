package com.baidu.platform.comapi.newsearch.result;

/** A search answer as JSON text. */
public class JsonResult extends BaseSearchResult {
    private final String result;

    public JsonResult(int requestId, int resultType, String result) {
        super(requestId, resultType);
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
