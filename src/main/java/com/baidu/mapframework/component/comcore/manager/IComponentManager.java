package com.baidu.mapframework.component.comcore.manager;

import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;

import java.util.List;
import java.util.Map;

/**
 * 组件操作接口
 */
public interface IComponentManager {

    boolean dispatch(ComRequest request) throws ComException;

    Session request(ComRequest request, ComResponseHandler<?> responseHandler) throws ComException;

    Object invoke(ComRequest request) throws ComException;

    boolean queryComponentCloudSwitch(String componentId);

    boolean queryComponentCloudSwitch(String componentId, boolean defaultResult);

    Map<String, Boolean> queryComponentsCloudSwitch(List<String> componentIds);

    boolean queryComponentEntity(String componentId) throws ComException;

    ComCreateStatus createComponentEntity(String componentId, ComCreateCallback callback) throws ComException;

    String getComponentCloudControlContent(String componentId);

    String getComponentVersion(String componentId);
}
