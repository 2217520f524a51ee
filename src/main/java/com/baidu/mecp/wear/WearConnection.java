package com.baidu.mecp.wear;

import android.app.Activity;
import android.content.Context;

import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mecp.wear.framework.WearCommand;
import com.baidu.mecp.wear.nav.car.CarNavStartCommand;
import com.baidu.mecp.wear.nearby.NearbySearchCommand;
import com.baidu.mecp.wear.nearby.NearbySearchCommand2;
import com.baidu.mecp.wear.uber.UberCommand;
import com.baidu.mecp.wear.utils.WearLog;

import standin.wear.WatchLink;

/**
 * 与手表的连接：connect 加入手表的数据链路；手表发来的消息按路径建立命令并执行，发送的消息经链路交给手表
 */
public class WearConnection implements WatchLink.Listener {
    private static final String TAG = "WearConnection";
    private static final WearConnection INSTANCE = new WearConnection();

    private Context context;

    /**
     * 发送结果的回调
     */
    public interface SendCallback {
        void onResult(boolean success);
    }

    public static WearConnection getInstance() {
        return INSTANCE;
    }

    /**
     * 加入手表的数据链路，此后手表发来的消息交给 onMessageReceived
     */
    public void connect(Context context) {
        this.context = context;
        WatchLink.join(this);
    }

    public boolean isConnected() {
        return WatchLink.isConnected();
    }

    /**
     * 手表发来的消息：nearby 路径上是关键词（周边搜索）或 {"Uid":..}（地点详情），car 路径结束驾车导航，uber 路径查询叫车状态
     */
    @Override
    public void onMessageReceived(String path, byte[] data) {
        String text = data == null ? "" : new String(data);
        WearCommand command = null;
        if ("/duwear/phone/nearby".equals(path) && text.trim().startsWith("{")) {
            Activity activity = TaskManagerFactory.getTaskManager().getContainerActivity();
            if (activity != null) {
                new NearbySearchCommand2(text).execute(context, activity.getWindow().getDecorView());
            }
        } else if ("/duwear/phone/nearby".equals(path)) {
            command = new NearbySearchCommand(text);
        } else if ("/duwear/phone/car".equals(path)) {
            command = new CarNavStartCommand();
        } else if ("/duwear/phone/uber".equals(path)) {
            Activity activity = TaskManagerFactory.getTaskManager().getContainerActivity();
            if (activity != null) {
                new UberCommand().execute(context, activity.getWindow().getDecorView());
            }
        } else {
            WearLog.log(TAG, "no command for " + path);
        }
        if (command != null) {
            command.context = context;
            command.createReceiver();
            command.receiver.action();
            command.receiver.execute();
        }
    }

    /**
     * 向手表的path发送数据；未连接时返回false
     */
    public boolean sendMessage(String path, byte[] data, SendCallback callback) {
        boolean sent = WatchLink.send(path, data);
        if (!sent) {
            WearLog.log(TAG, "no watch connected, drop message to " + path);
        }
        if (callback != null) {
            callback.onResult(sent);
        }
        return sent;
    }
}
