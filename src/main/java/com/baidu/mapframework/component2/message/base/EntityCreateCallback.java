package com.baidu.mapframework.component2.message.base;

/**
 * 组件实体异步创建完成的回调（主线程）
 */
public interface EntityCreateCallback {

    void onComCreateFinished(EntityCreateStatus status);
}
