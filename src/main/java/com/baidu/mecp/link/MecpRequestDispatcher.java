package com.baidu.mecp.link;

import android.text.TextUtils;

import com.baidu.mecp.core.controller.TaskExecuteThread;
import com.baidu.mecp.core.controller.TaskManager;
import com.baidu.mecp.core.controller.model.RequestTask;
import com.baidu.mecp.link.bc.server.BcActionRegistry;
import com.baidu.mecp.link.bc.server.BcRequestHolder;

/**
 * 把收到的请求排入任务队列：记下接入方的回复action，执行时交给 BcRequestHolder 处理，
 * 排队失败或超时时回复错误
 */
public class MecpRequestDispatcher {
    private static final MecpRequestDispatcher INSTANCE = new MecpRequestDispatcher();

    public static MecpRequestDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(MecpIntentRequest request) {
        if (request == null || TextUtils.isEmpty(request.getData())) {
            return;
        }
        String appId = request.getAppId();
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(request.getResponseAction())) {
            BcActionRegistry.getInstance().register(appId, request.getResponseAction());
        }
        final BcRequestHolder holder = new BcRequestHolder(request.getData());
        TaskManager.getInstance().addRequestTask(new RequestTask(new RequestTask.Callback() {
            @Override
            public void execute() {
                holder.sendSuccess();
            }

            @Override
            public void notifyError(int code, String msg) {
                holder.sendError(code, msg);
            }
        }));
        TaskExecuteThread.getInstance().startIfNotStarted();
        TaskExecuteThread.getInstance().notifyTaskAdded();
    }
}
