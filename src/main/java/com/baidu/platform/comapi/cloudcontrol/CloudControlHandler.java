/*
 * Receives message 522 from the native message proxy on the main thread and turns it into listener
 * calls for cloud-control commands. When a message arrives with arg1 equal to STATUS_SUCCESS, the
 * data string is fetched from the native object using arg2. That string is then parsed on a shared
 * background executor. Its "content" goes to the registry listener for its "type", and for each
 * handled command an id/type acknowledgement goes back to native. setCloudControl must be called
 * before messages arrive, or they are dropped.
 */
package com.baidu.platform.comapi.cloudcontrol;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.platform.basic.BMExecutorsManager;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.NamedThreadFactory;
import com.baidu.platform.comjni.engine.MessageProxy;
import com.baidu.platform.comjni.map.cloudcontrol.NACloudControl;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * 监听云控消息
 */
class CloudControlHandler extends Handler {

    /**
     * handleMessage acts only on this number, and registerHandler and unregisterHandler bind and
     * unbind this handler from MessageProxy under it.
     */
    public static final int MSG_CLOUD_CONTROL = 522; // 消息号

    /**
     * Only this arg1 value leads to a data fetch; any other value, including STATUS_CODE_1 and
     * STATUS_CODE_2, drops the message.
     */
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_CODE_1 = 1;
    public static final int STATUS_CODE_2 = 2;

    /**
     * Written from callers adding or removing listeners and read from the background dispatch
     * thread, so every access that needs it goes through the registry's own lock.
     */
    private CloudControlRegistry listenerRegistry;

    private NACloudControl nativeCloudControl;

    private ExecutorService dispatchExecutor;

    static final String TAG = CloudControlHandler.class.getSimpleName();

    CloudControlHandler() {
        // With the main looper, handleMessage runs on the main thread, and only the native fetch
        // happens there before work moves off it.
        super(Looper.getMainLooper());
        listenerRegistry = new CloudControlRegistry();
        dispatchExecutor = Executors.newSingleThreadExecutor(
                new NamedThreadFactory("cc_dispatch_thread"));
    }

    /**
     * 注册handler
     */
    void registerHandler() {
        MessageProxy.registerMessageHandler(MSG_CLOUD_CONTROL, this);
    }

    /**
     * 反注册handler
     */
    void unregisterHandler() {
        MessageProxy.unRegisterMessageHandler(MSG_CLOUD_CONTROL, this);

        // Listeners are gone after this, so a later registerHandler brings the messages back but
        // commands need their listeners added again.
        listenerRegistry.clear();
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other message number falls through to Handler's default, which does nothing.
        if (msg.what == MSG_CLOUD_CONTROL) {
            handleCloudMessage(msg);
        } else {
            super.handleMessage(msg);
        }
    }

    boolean addListener(@NotNull String command, @NotNull CloudControlListener listener) {
        return listenerRegistry.addListener(command, listener);
    }

    boolean removeListener(@NotNull String command, @NotNull CloudControlListener listener) {
        return listenerRegistry.removeListener(command, listener);
    }

    void setCloudControl(@NotNull NACloudControl naCloudControl) {
        this.nativeCloudControl = naCloudControl;
    }

    /**
     * 处理云控返回的信息
     *
     * @param msg 云控返回
     */
    private void handleCloudMessage(Message msg) {
        // A message that arrives before setCloudControl is dropped, not queued.
        if (msg.arg1 == STATUS_SUCCESS && nativeCloudControl != null) {
            String message = nativeCloudControl.getCloudData(msg.arg2);
            LogUtil2.b("CLOUD CONTROL msg:", message);
            dispatchCloudData(message);
        }
    }

    /**
     * 在后台线程中分发云控过来的数据
     *
     * @param message 云控过来的数据
     */
    private void dispatchCloudData(final String message) {
        // A single-thread executor runs dispatches one at a time in arrival order, keeping JSON
        // parsing and listener code off the main thread.
        BMExecutorsManager.SINGLE_EXECUTOR_SERVICE.execute(new Runnable() {
            @Override
            public void run() {
                LogUtil2.b("cloudcontroller", message);
                if (TextUtils.isEmpty(message)) {
                    return;
                }

                try {
                    JSONObject cloudObject = new JSONObject(message);
                    // optInt and optString give 0 and "" for missing keys, so a payload without
                    // "type" is looked up under the command "".
                    int id = cloudObject.optInt("id");
                    String command = cloudObject.optString("type");
                    String content = cloudObject.optString("content");

                    boolean isDispatched = listenerRegistry.dispatchResult(command, content);

                    // Only a command that had a registered listener is acknowledged. For example,
                    // {"id":7,"type":"x","content":"{}"} with a listener on "x" sends
                    // {"id":7,"type":"x"}.
                    if (isDispatched) {
                        JSONObject callBackObject = new JSONObject();
                        callBackObject.put("id", id);
                        callBackObject.put("type", command);
                        if (nativeCloudControl != null) {
                            nativeCloudControl.doCallback(callBackObject.toString());
                        }
                    }
                } catch (Exception e) {
                    // A malformed payload or a failing callback ends here with a log line, and
                    // nothing is retried.
                    LogUtil2.b("CloudControlNotifier", "handleNotify get exception......");
                }
            }
        });
    }

}
