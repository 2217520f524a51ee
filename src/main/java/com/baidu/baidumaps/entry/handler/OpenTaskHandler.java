package com.baidu.baidumaps.entry.handler;

import com.baidu.baidumaps.entry.EntryUtils.EntryMode;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.mapframework.open.OpenTaskDispatcher;

public class OpenTaskHandler extends BaseHandler {

    public OpenTaskHandler(OpenApiController controller, EntryMode mode) {
        super(controller, mode);
    }

    /**
     * The code is passed unchanged to the shared OpenTaskDispatcher; no range check happens here.
     */
    public void dispatchTask(int taskCode) {
        OpenTaskDispatcher.getInstance().dispatchTask(taskCode);
    }

}
