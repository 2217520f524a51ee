package com.baidu.tuan.core.dataservice.mapi;

import com.baidu.tuan.core.dataservice.Request;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.Response;

/**
 * MApi请求的回调。实现类可以按 (MApiRequest, MApiResponse) 或按 (Request, Response) 实现回调，
 * 未实现的一组转交给另一组
 */
@SuppressWarnings("rawtypes")
public interface MApiRequestHandler extends RequestHandler {

    default void onRequestStart(Request req) {
        onRequestStart((MApiRequest) req);
    }

    default void onRequestProgress(Request req, int count, int total) {
        onRequestProgress((MApiRequest) req, count, total);
    }

    default void onRequestFinish(Request req, Response resp) {
        onRequestFinish((MApiRequest) req, (MApiResponse) resp);
    }

    default void onRequestFailed(Request req, Response resp) {
        onRequestFailed((MApiRequest) req, (MApiResponse) resp);
    }

    default void onRequestStart(MApiRequest req) {
    }

    default void onRequestProgress(MApiRequest req, int count, int total) {
    }

    default void onRequestFinish(MApiRequest req, MApiResponse resp) {
        onRequestFinish((Request) req, (Response) resp);
    }

    default void onRequestFailed(MApiRequest req, MApiResponse resp) {
        onRequestFailed((Request) req, (Response) resp);
    }
}
