package com.baidu.mapframework.component2.message.base;

/**
 * 组件创建对象的回调，创建失败时对象为 null
 */
public interface CustomObjectCreateCallback<T> {

    void onCreateObject(T obj);
}
