package com.baidu.mecp.wear;

/**
 * 向手表回复消息（同 framework.WearMessenger）
 */
public class WearMessenger {

    public static com.baidu.mecp.wear.framework.WearMessenger getInstance() {
        return com.baidu.mecp.wear.framework.WearMessenger.getInstance();
    }
}
