package com.baidu.mapframework.searcher;

/**
 * 检索取消回调
 */
public interface CancelListener {
    void onCancel(int requestId);
}
