package com.baidu.mapframework.component.comcore.manager;

/**
 * 组件实体异步创建完成的回调（主线程）
 */
public interface ComCreateCallback {

    void onComCreateFinished(ComCreateStatus status);
}
