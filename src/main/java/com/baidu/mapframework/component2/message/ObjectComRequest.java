package com.baidu.mapframework.component2.message;

import com.baidu.mapframework.component.comcore.manager.ComStub;
import com.baidu.mapframework.component.comcore.manager.Session;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;
import com.baidu.mapframework.component2.message.base.ComEntity;

/**
 * 以 ComRequest 形式发出的请求，可交给新旧两类组件实体处理
 */
public class ObjectComRequest implements IComRequest {

    protected final ComRequest request;
    private final ComResponseHandler<?> responseHandler;

    public ObjectComRequest(ComRequest request) {
        this(request, null);
    }

    public ObjectComRequest(ComRequest request, ComResponseHandler<?> responseHandler) {
        this.request = request;
        this.responseHandler = responseHandler;
    }

    @Override
    public String getComId() {
        return request == null ? null : request.getRequestCategory();
    }

    @Override
    public Object handle(IComEntity entity, Method method) {
        if (entity == null || request == null) {
            return null;
        }
        if (entity instanceof ComStub) {
            ComStub stub = (ComStub) entity;
            switch (method) {
                case DISPATCH:
                    return stub.handleDispatch(request);
                case REQUEST:
                    return stub.handleRequest(request, responseHandler, new Session(request));
                case INVOKE:
                    return stub.handleInvoke(request);
                case CREATE_OBJECT:
                    if (entity instanceof com.baidu.mapframework.component.comcore.manager.ComEntity) {
                        return ((com.baidu.mapframework.component.comcore.manager.ComEntity) entity)
                                .handleCreateObject(request.getParams());
                    }
                    return null;
                default:
                    return null;
            }
        }
        if (entity instanceof ComEntity) {
            ComEntity comEntity = (ComEntity) entity;
            com.baidu.mapframework.component2.message.base.ComParams params =
                    RequestConverter.toBundleParams(request.getParams());
            switch (method) {
                case DISPATCH:
                    comEntity.handleDispatch(params);
                    return null;
                case REQUEST:
                    comEntity.handleRequest(params,
                            RequestConverter.toRequestHandler(responseHandler, new Session(request)));
                    return null;
                case INVOKE:
                    return comEntity.handleInvoke(params);
                case CREATE_OBJECT:
                    return comEntity.handleCreateObject(params);
                default:
                    return null;
            }
        }
        return null;
    }
}
