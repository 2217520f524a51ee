/*
 * Holds one search outcome: success flag, error details, request ID, result type.
 */
package com.baidu.baidumaps.route.search;

public class SearchResponse2 {
    public boolean success = true;
    public int errorCode;
    public String errorInfo;
    // 搜索发起方的 request ID
    public int requestId;
    public int resultType;

}
