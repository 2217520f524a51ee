package com.baidu.bainuo.component.util;

/**
 * 页面界面状态的复位：关闭正在显示的提示
 */
public class StateHelper {

    public static void reset() {
        ToastUtils.cancel();
    }
}
