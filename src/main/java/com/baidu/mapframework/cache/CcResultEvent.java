package com.baidu.mapframework.cache;

import com.baidu.platform.comapi.newsearch.result.JsonResult;

/**
 * The answer to a cloud request of type ccType: the raw search result, read as R (e.g. the JSON
 * text when R is String).
 */
public class CcResultEvent<R> extends BaseEvent {
    protected final String ccType;
    protected final Class<R> resultType;
    private Object data;

    public CcResultEvent(String ccType, Class<R> resultType) {
        this.ccType = ccType;
        this.resultType = resultType;
    }

    void setData(Object data) {
        this.data = data;
    }

    /**
     * The raw answer (a search result).
     */
    public Object getData() {
        return data;
    }

    /**
     * The answer as R, or null when it is not one.
     */
    public R getResult() {
        Object value = data;
        if (resultType == String.class && value instanceof JsonResult) {
            value = ((JsonResult) value).getResult();
        }
        return resultType.isInstance(value) ? resultType.cast(value) : null;
    }
}
