package com.baidu.mapframework.component2.message;

import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component2.message.base.CustomObjectCreateCallback;

/**
 * 请求组件创建对象，结果（失败为 null）交给回调
 */
public class CustomObjectComRequest<T> extends ObjectComRequest {

    private final CustomObjectCreateCallback<T> callback;

    public CustomObjectComRequest(ComRequest request, CustomObjectCreateCallback<T> callback) {
        super(request);
        this.callback = callback;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object handle(IComEntity entity, Method method) {
        Object obj = entity == null ? null : super.handle(entity, Method.CREATE_OBJECT);
        T result = null;
        try {
            result = (T) obj;
        } catch (ClassCastException e) {
            result = null;
        }
        if (callback != null) {
            callback.onCreateObject(result);
        }
        return obj;
    }
}
