/*
 * Turns a search result into one SearchResponse and hands it to one of two abstract callbacks that
 * subclasses implement. handleResult tries the typed handlers in a fixed order. Each handler
 * checks the result's runtime class, builds a response with a matching ResultType and passes it to
 * dispatchResponse. dispatchResponse then calls onSuccessResponse or onErrorResponse according to
 * the response's isSuccess(). A null result, a SearchError, a null byte array or a result no
 * handler recognises all become an Error-typed response built by dispatchError.
 */
package com.baidu.mapframework.api2;

import com.baidu.platform.comapi.newsearch.result.AbstractSearchResult;
import com.baidu.platform.comapi.newsearch.result.ByteArrayResult;
import com.baidu.platform.comapi.newsearch.result.JsonResult;
import com.baidu.platform.comapi.newsearch.result.ProtobufListResult;
import com.baidu.platform.comapi.newsearch.result.ProtobufResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;

public abstract class NewSearchCallback {
    public static final boolean DEBUG = false;


    /**
     * The chain uses ||, so it stops at the first handler that returns true, and only that handler
     * dispatches. A handler returns true as soon as the type matches, even when it reports an
     * error itself. SearchError is tested first, so an error result never reaches the payload
     * handlers.
     */
    public void handleResult(AbstractSearchResult result) {
        if (result == null) {
            onError("no response");
        } else {
            if (!(handleSearchError(result)
                    || handleJsonResult(result)
                    || handleProtobufResult(result)
                    || handleProtobufListResult(result)
                    || handleByteArrayResult(result))) {
                // Reached only when no handler matched; the message goes out with error code 0
                // plus the result's own request id and type.
                dispatchError(0, result.getRequestId(),
                        result.getResultType(),
                        "unknown result type");
            }
        }
    }

    private boolean handleSearchError(AbstractSearchResult result) {
        boolean ret = false;
        if (result instanceof SearchError) {
            SearchError errorResult = (SearchError) result;
            // The raw code is passed through unchanged, and getErrorMessage also turns it into
            // display text.
            dispatchError(errorResult.getErrorCode(), errorResult.getRequestId()
                    , errorResult.getResultType(), getErrorMessage(errorResult.getErrorCode()));
            ret = true;
        }
        return ret;
    }

    private boolean handleByteArrayResult(AbstractSearchResult result) {
        boolean ret = false;
        if (result instanceof ByteArrayResult) {
            ret = true;
            ByteArrayResult byteArrayResult = (ByteArrayResult) result;
            // A null payload still counts as handled because ret is already true, so handleResult
            // does not add a second unknown-type error.
            if (byteArrayResult.getResult() == null) {
                onError("result byte[] is null");
            } else {
                SearchResponse responce = new SearchResponse();
                responce.entity = byteArrayResult.getResult();
                responce.resultType = SearchResponse.ResultType.CustomSearchResult;
                responce.searchType = byteArrayResult.getResultType();
                try {
                    // The same bytes are kept raw in entity and decoded as UTF-8 into json. If
                    // decoding throws, json stays unset but the response is still dispatched.
                    String jsonString = new String(byteArrayResult.getResult(), "utf-8");
                    responce.json = jsonString;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dispatchResponse(responce);
            }
        }
        return ret;
    }

    private boolean handleProtobufListResult(Object result) {
        boolean ret = false;
        if (result instanceof ProtobufListResult) {
            ret = true;
            SearchResponse responce = new SearchResponse();
            responce.resultType = SearchResponse.ResultType.ProtobufList;
            ProtobufListResult listResult = (ProtobufListResult) result;
            responce.searchType = listResult.getResultType();
            responce.messageLights = listResult.getResult();
            dispatchResponse(responce);
        }
        return ret;
    }

    private boolean handleProtobufResult(Object result) {
        boolean ret = false;
        if (result instanceof ProtobufResult) {
            ret = true;
            SearchResponse responce = new SearchResponse();
            responce.resultType = SearchResponse.ResultType.Protobuf;
            ProtobufResult protobufResult = (ProtobufResult) result;
            responce.searchType = protobufResult.getResultType();
            responce.messageLight = protobufResult.getResult();
            dispatchResponse(responce);
        }
        return ret;
    }

    private boolean handleJsonResult(AbstractSearchResult result) {
        boolean ret = false;
        if (result instanceof JsonResult) {
            ret = true;
            JsonResult jsonResult = (JsonResult) result;
            SearchResponse responce = new SearchResponse();
            responce.resultType = SearchResponse.ResultType.JSON;
            responce.json = jsonResult.getResult();
            responce.searchType = result.getResultType();
            dispatchResponse(responce);
        }
        return ret;
    }

    private void dispatchResponse(SearchResponse responce) {
        if (responce.isSuccess()) {
            onSuccessResponse(responce);
        } else {
            onErrorResponse(responce);
        }
    }

    /**
     * Public entry for reporting a plain message; the code, request id and search type are all 0.
     */
    public void onError(String msg) {
        dispatchError(0, 0, 0, msg);
    }

    private void dispatchError(int errorCode, int requestId, int resultType, String errorMsg) {
        SearchResponse responce = new SearchResponse();
        responce.resultType = SearchResponse.ResultType.Error;
        responce.errorMessage = errorMsg;
        responce.errorCode = errorCode;
        responce.requestId = requestId;
        responce.searchType = resultType;
        dispatchResponse(responce);
    }

    /**
     * Maps a numeric error code to a user-facing Chinese message, and several codes share one
     * text. For example, 12 and 13 each get their own public-transit message. Codes 11 and 999
     * both yield the same no-results text, because the default branch appends an empty string to
     * that same literal.
     */
    private String getErrorMessage(int error) {
        String errorStr = "";
        switch (error) {
            case -101:
            case -100:
            case 101:
            case 102:
            case 8:
                errorStr = "网络暂时无法连接，请稍后重试";
                break;
            case 11:
            case 403:
            case 501:
            case 503:
            case 504:
            case 600:
                errorStr = "未搜索到结果";
                break;
            case 12:
                errorStr = "该城市暂不支持公交";
                break;
            case 13:
                errorStr = "抱歉，暂不支持跨城市公交查询";
                break;
            case 14:
                errorStr = "距离太近，建议步行前往";
                break;
            case 1:
                errorStr = "用户请求取消";
                break;
            case 404:
                errorStr = "服务异常,请稍后重试";
                break;
            case 1061:
                errorStr = "网络未连接，请检查网络设置后重试";
                break;
            case 1060:
                errorStr = "网络暂时无法连接，请稍后重试";
                break;
            default:
                errorStr = "未搜索到结果" + "";
                break;
        }

        return errorStr;
    }


    /**
     * dispatchResponse sends a response here when its isSuccess() is false, and to
     * onSuccessResponse otherwise.
     */
    public abstract void onErrorResponse(SearchResponse response);

    public abstract void onSuccessResponse(SearchResponse response);
}
