package com.baidu.bainuo.component.router;

import android.content.Intent;

/**
 * 页面跳转前的处理：返回处理后的intent，返回null表示已被处理、不再跳转
 */
public interface LegacyIntentHandler {
    Intent handle(Intent intent);
}
