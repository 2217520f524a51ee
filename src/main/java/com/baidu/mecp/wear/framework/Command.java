package com.baidu.mecp.wear.framework;

import android.content.Context;
import android.view.View;

import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;

/**
 * 手表发来的一条命令：parseParams 解析参数（成功时 enabled 为true），createReceiver 创建执行者，
 * 执行者在 rootView 的消息队列中延迟 delayTime 毫秒执行
 */
public abstract class Command {
    public boolean enabled;
    public int delayTime;
    public ComBaseParams params;
    public CommandReceiver commandReceiver;
    public View rootView;
    public Context context;

    public abstract void parseParams();

    public abstract void createReceiver();

    /**
     * 在页面上执行命令
     */
    public void execute(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        parseParams();
        createReceiver();
        if (enabled && commandReceiver != null) {
            commandReceiver.execute();
        }
    }
}
