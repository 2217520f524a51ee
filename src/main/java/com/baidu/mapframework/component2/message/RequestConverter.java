package com.baidu.mapframework.component2.message;

import android.os.Bundle;

import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.Session;
import com.baidu.mapframework.component.comcore.message.ComParams;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponse;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;
import com.baidu.mapframework.component2.message.base.RequestHandler;

import java.util.HashMap;

/**
 * 新旧两套组件请求参数之间的转换
 */
final class RequestConverter {

    private RequestConverter() {
    }

    /**
     * 旧参数转为新参数：目标和基础参数转为 Bundle
     */
    static com.baidu.mapframework.component2.message.base.ComParams toBundleParams(ComParams params) {
        com.baidu.mapframework.component2.message.base.ComParams result =
                new com.baidu.mapframework.component2.message.base.ComParams();
        if (params == null) {
            return result;
        }
        result.setTargetParameter(params.getTargetParameter());
        if (params instanceof ComBaseParams) {
            result.setBaseParameters(((ComBaseParams) params).toBundle());
        }
        return result;
    }

    /**
     * 新参数转为旧请求：目标和基础参数转为 ComBaseParams
     */
    static ComRequest toComRequest(String comId, String method,
                                   com.baidu.mapframework.component2.message.base.ComParams params) {
        ComRequest request = new DefaultComRequestFactory().newComRequest(comId, method);
        ComBaseParams comParams = new ComBaseParams();
        if (params != null) {
            comParams.setTargetParameter(params.getTargetParameter());
            Bundle base = params.getBaseParameters();
            HashMap<String, Object> map = new HashMap<String, Object>();
            for (String key : base.keySet()) {
                map.put(key, base.get(key));
            }
            comParams.setBaseParameters(map);
        }
        request.setParams(comParams);
        return request;
    }

    /**
     * 旧的响应处理转为新的回调：状态码和 Bundle 内容
     */
    static RequestHandler toRequestHandler(final ComResponseHandler<?> handler, final Session session) {
        if (handler == null) {
            return null;
        }
        return new RequestHandler() {
            @Override
            public void onRespond(int statusCode, Bundle bundle) {
                com.baidu.mapframework.component.comcore.impl.message.ComBaseResponseEntity entity =
                        new com.baidu.mapframework.component.comcore.impl.message.ComBaseResponseEntity(
                                com.baidu.mapframework.component.comcore.message.ResponseEntityType.OBJECT);
                entity.setEntityContent(bundle);
                ComResponse response = new com.baidu.mapframework.component.comcore.impl.message.ComBaseResponse(
                        new com.baidu.mapframework.component.comcore.impl.message.ComBaseResponseStatus(statusCode),
                        entity, session);
                handler.handleResponse(response);
            }
        };
    }

    /**
     * 新的回调转为旧的响应处理
     */
    static ComResponseHandler<Object> toResponseHandler(final RequestHandler handler) {
        if (handler == null) {
            return null;
        }
        return new ComResponseHandler<Object>() {
            @Override
            public Object handleResponse(ComResponse response) {
                int status = response != null && response.getResponseStatus() != null
                        ? response.getResponseStatus().getStatusCode() : -1;
                Bundle bundle = null;
                if (response != null && response.getResponseEntity() != null) {
                    Object content = response.getResponseEntity().getEntityContentObject();
                    if (content instanceof Bundle) {
                        bundle = (Bundle) content;
                    } else if (content != null) {
                        bundle = new Bundle();
                        bundle.putString("content", content.toString());
                    }
                }
                handler.onRespond(status, bundle);
                return null;
            }
        };
    }
}
