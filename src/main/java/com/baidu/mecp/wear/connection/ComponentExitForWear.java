package com.baidu.mecp.wear.connection;

import com.baidu.mecp.wear.framework.WearMessenger;
import com.baidu.mecp.wear.utils.WearJsonBuilder;

/**
 * 叫车组件退出或取消时通知手表（路径 /duwear/phone/uber）
 */
public class ComponentExitForWear {
    private static final ComponentExitForWear INSTANCE = new ComponentExitForWear();

    public static ComponentExitForWear getIntance() {
        return INSTANCE;
    }

    /**
     * @param target exit_from_uber、drive_exit 或 cancelcar_from_uber
     */
    public void sentMessageToWear(String target) {
        WearConnectionService.isLaunchingUber.set(false);
        WearMessenger.getInstance().sendMessage("/duwear/phone/uber",
                WearJsonBuilder.build(target).getBytes(), null);
    }
}
