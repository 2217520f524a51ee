/*
 * Hands an entry Intent to the task manager, which navigates to the matching task using the
 * controller's activity as the starting point.
 */
package com.baidu.baidumaps.entry.handler;

import android.content.Intent;

import com.baidu.baidumaps.entry.EntryUtils.EntryMode;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

public class IntentHandler extends BaseHandler {

    public IntentHandler(OpenApiController controller, EntryMode mode) {
        super(controller, mode);
    }

    public void openIntent(Intent intent) {
        TaskManagerFactory.getTaskManager().navigateToTask(mController.getActivity(), intent);
    }

}
