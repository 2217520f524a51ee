package com.baidu.components.uploadpic.request;

import com.baidu.components.uploadpic.action.BaseAction;
import com.baidu.platform.comapi.util.ThreadUtil;

/**
 * Runs upload actions off the main thread; their listeners hear the outcome.
 */
public class ActionExecutor {

    public static void execute(final BaseAction action) {
        if (action == null) {
            return;
        }
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                action.execute();
            }
        });
    }
}
