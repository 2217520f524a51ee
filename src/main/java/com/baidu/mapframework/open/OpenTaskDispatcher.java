package com.baidu.mapframework.open;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.c_2;
import com.baidu.platform.comapi.util.LogUtil2;

/**
 * Receives the task codes that outside apps send through the open API; each code is logged and
 * kept as the last one asked for.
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
        LogUtil2.debug(TAG, "open task " + taskCode);
        // -1: no code was sent and the caller has shown the map; no task of the program has a code
        if (taskCode != -1) {
            MToast.show(c_2.f(), R.string.parse_error);
        }
    }

    int getLastTaskCode() {
        return lastTaskCode;
    }
}
