package com.baidu.components.uploadpic.request;

import com.baidu.components.uploadpic.action.BaseAction;

/**
 * Sends an upload action (same as ActionExecutor.execute).
 */
public class ActionDispatcher {

    public static void dispatch(BaseAction action) {
        ActionExecutor.execute(action);
    }
}
