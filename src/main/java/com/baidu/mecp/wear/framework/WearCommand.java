package com.baidu.mecp.wear.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 手表发来的一条命令（新形式）：createReceiver 创建执行者，执行者可在 handler 上延迟 delay 毫秒执行
 */
public abstract class WearCommand {
    public WearReceiver receiver;
    public int delay;
    public Handler handler = new Handler(Looper.getMainLooper());
    public Context context;

    public abstract void createReceiver();

    /**
     * 创建执行者并执行
     */
    public void execute() {
        if (receiver == null) {
            createReceiver();
        }
        if (receiver != null) {
            receiver.action();
            receiver.execute();
        }
    }

    /**
     * 释放命令占用的资源
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
    }
}
