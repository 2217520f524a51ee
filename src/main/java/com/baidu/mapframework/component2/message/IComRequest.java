package com.baidu.mapframework.component2.message;

/**
 * 交给组件实体处理的一次请求
 */
public interface IComRequest {

    enum Method {
        DISPATCH,
        REQUEST,
        INVOKE,
        CREATE_OBJECT
    }

    String getComId();

    /**
     * 由组件实体按方法处理请求
     *
     * @param entity 组件实体，为 null 表示实体不可用（仅 CREATE_OBJECT）
     * @return INVOKE / CREATE_OBJECT 的结果，其余为 null
     */
    Object handle(IComEntity entity, Method method);
}
