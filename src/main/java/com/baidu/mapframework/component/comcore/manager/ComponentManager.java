package com.baidu.mapframework.component.comcore.manager;

import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;
import com.baidu.mapframework.componentimpl.ComponentManagerImpl;

import java.util.List;
import java.util.Map;

/**
 * 组件管理入口，操作交给组件平台的实现
 */
public final class ComponentManager implements IComponentManager {

    private static final ComponentManager INSTANCE = new ComponentManager(new ComponentManagerImpl());

    private final IComponentManager impl;

    private ComponentManager(IComponentManager impl) {
        this.impl = impl;
    }

    public static ComponentManager getComponentManager() {
        return INSTANCE;
    }

    @Override
    public boolean dispatch(ComRequest request) throws ComException {
        return impl.dispatch(request);
    }

    @Override
    public Session request(ComRequest request, ComResponseHandler<?> responseHandler) throws ComException {
        return impl.request(request, responseHandler);
    }

    @Override
    public Object invoke(ComRequest request) throws ComException {
        return impl.invoke(request);
    }

    @Override
    public boolean queryComponentCloudSwitch(String componentId) {
        return impl.queryComponentCloudSwitch(componentId);
    }

    @Override
    public boolean queryComponentCloudSwitch(String componentId, boolean defaultResult) {
        return impl.queryComponentCloudSwitch(componentId, defaultResult);
    }

    @Override
    public Map<String, Boolean> queryComponentsCloudSwitch(List<String> componentIds) {
        return impl.queryComponentsCloudSwitch(componentIds);
    }

    @Override
    public boolean queryComponentEntity(String componentId) throws ComException {
        return impl.queryComponentEntity(componentId);
    }

    @Override
    public ComCreateStatus createComponentEntity(String componentId, ComCreateCallback callback)
            throws ComException {
        return impl.createComponentEntity(componentId, callback);
    }

    @Override
    public String getComponentCloudControlContent(String componentId) {
        return impl.getComponentCloudControlContent(componentId);
    }

    @Override
    public String getComponentVersion(String componentId) {
        return impl.getComponentVersion(componentId);
    }
}
