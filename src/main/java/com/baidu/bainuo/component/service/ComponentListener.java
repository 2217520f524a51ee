package com.baidu.bainuo.component.service;

import android.content.Context;

/**
 * 组件页面进入与离开的通知（用于宿主的页面统计）
 */
public interface ComponentListener {
    void onPageStart(Context context, String compId, String page);

    void onPageStop(Context context, String compId, String page);
}
