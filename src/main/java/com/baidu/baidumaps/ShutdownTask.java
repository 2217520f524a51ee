/*
 * At app exit, destroys the message center through its static destroy. Other lifecycle events keep
 * their default behavior.
 */
package com.baidu.baidumaps;

import com.baidu.mapframework.app.AppLifecycleManager;
import com.baidu.platform.comapi.msgcenter.MsgCenterManager;

class ShutdownTask extends AppLifecycleManager.LifecycleCallback {

    ShutdownTask() {
    }

    @Override
    public void onExit() {
        //关闭消息中心
        MsgCenterManager.destroy();
    }
}
