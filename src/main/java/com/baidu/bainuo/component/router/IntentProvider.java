package com.baidu.bainuo.component.router;

import android.content.Intent;

/**
 * 为页面跳转提供目标intent：返回新的intent，或原样返回
 */
public interface IntentProvider {
    Intent provide(Intent intent);
}
