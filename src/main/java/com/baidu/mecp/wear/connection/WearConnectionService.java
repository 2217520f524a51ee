package com.baidu.mecp.wear.connection;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 手表连接的状态：是否正在由手表打开叫车组件
 */
public class WearConnectionService {
    public static final AtomicBoolean isLaunchingUber = new AtomicBoolean(false);
}
