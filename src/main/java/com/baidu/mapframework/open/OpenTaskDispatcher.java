package com.baidu.mapframework.open;

import com.baidu.platform.comapi.util.LogUtil2;

/**
 * Receives the task codes that outside apps send through the open API. No task code is handled
 * by this build; each code is logged and kept as the last one asked for.
 */
public class OpenTaskDispatcher {
    private static final String TAG = "OpenTaskDispatcher";
    private static final OpenTaskDispatcher INSTANCE = new OpenTaskDispatcher();

    private volatile int lastTaskCode = -1;

    private OpenTaskDispatcher() {
    }

    public static OpenTaskDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatchTask(int taskCode) {
        lastTaskCode = taskCode;
        LogUtil2.debug(TAG, "open task " + taskCode + " has no handler");
    }

    int getLastTaskCode() {
        return lastTaskCode;
    }
}
