package com.baidu.mapframework.component2.message;

import com.baidu.mapframework.component.comcore.manager.ComStub;
import com.baidu.mapframework.component.comcore.manager.Session;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component2.message.base.ComEntity;
import com.baidu.mapframework.component2.message.base.ComParams;
import com.baidu.mapframework.component2.message.base.RequestHandler;

/**
 * 以 Bundle 参数形式发出的请求，可交给新旧两类组件实体处理
 */
public class BundleComRequest implements IComRequest {

    private final String comId;
    private final ComParams params;
    private final RequestHandler handler;

    public BundleComRequest(String comId, ComParams params) {
        this(comId, params, null);
    }

    public BundleComRequest(String comId, ComParams params, RequestHandler handler) {
        this.comId = comId;
        this.params = params;
        this.handler = handler;
    }

    @Override
    public String getComId() {
        return comId;
    }

    @Override
    public Object handle(IComEntity entity, Method method) {
        if (entity == null) {
            return null;
        }
        if (entity instanceof ComEntity) {
            ComEntity comEntity = (ComEntity) entity;
            switch (method) {
                case DISPATCH:
                    comEntity.handleDispatch(params);
                    return null;
                case REQUEST:
                    comEntity.handleRequest(params, handler);
                    return null;
                case INVOKE:
                    return comEntity.handleInvoke(params);
                case CREATE_OBJECT:
                    return comEntity.handleCreateObject(params);
                default:
                    return null;
            }
        }
        if (entity instanceof ComStub) {
            ComStub stub = (ComStub) entity;
            ComRequest request = RequestConverter.toComRequest(comId, method.name(), params);
            switch (method) {
                case DISPATCH:
                    return stub.handleDispatch(request);
                case REQUEST:
                    return stub.handleRequest(request, RequestConverter.toResponseHandler(handler),
                            new Session(request));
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
        return null;
    }
}
