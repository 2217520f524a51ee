package com.baidu.platform.comapi.newsearch;

import com.baidu.platform.comapi.exception.ServiceException;
import com.baidu.platform.comapi.newsearch.exception.JsonResultException;
import com.baidu.platform.comapi.newsearch.exception.ProtobufResultException;
import com.baidu.platform.comapi.newsearch.result.AbstractSearchResult;
import com.baidu.platform.comapi.newsearch.result.ProtobufListResult;
import com.baidu.platform.comapi.newsearch.result.ProtobufResult;
import com.google.protobuf.micro.MessageMicro;

/**
 * The searcher used by the search control: its results go to the dispatcher set on it, and the
 * control reads a request's answer from the engine as protobuf, JSON or bytes.
 */
public class ControlSearcherImpl extends SearcherImpl {
    public ControlSearcherImpl() {
    }

    /** The answer's protobuf message (the first one when there are several). */
    public MessageMicro getPBResult(int requestId) throws ProtobufResultException {
        AbstractSearchResult result = getPBResultInternal(requestId, 0, 0);
        if (result instanceof ProtobufResult) {
            return ((ProtobufResult) result).getResult();
        }
        if (result instanceof ProtobufListResult && !((ProtobufListResult) result).getResult().isEmpty()) {
            return ((ProtobufListResult) result).getResult().get(0);
        }
        throw new ProtobufResultException("no PB results from engine!");
    }

    public String getJSONResult(int requestId) throws JsonResultException, ServiceException {
        ensureEngine();
        if (engine == null) {
            throw new ServiceException("no search engine");
        }
        String json = engine.getJsonResult(requestId);
        if (json == null || json.length() == 0) {
            throw new JsonResultException("no JSON results from engine!");
        }
        return json;
    }

    public byte[] getByteArrayResult(int requestId) throws ServiceException {
        ensureEngine();
        if (engine == null) {
            throw new ServiceException("no search engine");
        }
        return engine.getByteArrayResult(requestId);
    }
}
