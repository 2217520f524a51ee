package com.baidu.mapframework.component.comcore.manager;

import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;

/**
 * 组件一侧处理请求的接口
 */
public interface ComStub {

    boolean handleDispatch(ComRequest request);

    Object handleInvoke(ComRequest request);

    Session handleRequest(ComRequest request, ComResponseHandler<?> responseHandler, Session session);

    boolean handleCancelRequest(Session session);
}
