/*
 * Reads a launch mode and a task code from intent extras and hands the code to an OpenTaskHandler
 * built for that mode.
 */
package com.baidu.baidumaps.entry.parse;

import android.content.Intent;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.handler.OpenTaskHandler;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;

public class IntentTaskParser extends ParserBase {

    public IntentTaskParser(OpenApiController controller) {
        super(controller);
    }

    public void handleIntent(Intent intent) {
        String taskMode = intent.getStringExtra("LAUNCH_TASK_MODE");
        // A missing or empty mode falls back to CLEAN_MODE, so parseEntryMode always receives a
        // non-empty string.
        if (TextUtils.isEmpty(taskMode)) {
            taskMode = EntryUtils.EntryMode.CLEAN_MODE.toString();
        }

        // -1 is the default when the extra is absent, and that value is still passed to
        // dispatchTask below.
        int taskCode = intent.getIntExtra("LAUNCH_TASK_CODE", -1);
        if (taskCode == -1) {
            mController.loadUrl("");
        }
        OpenTaskHandler taskHandler = new OpenTaskHandler(mController,EntryUtils.parseEntryMode(taskMode));
        taskHandler.dispatchTask(taskCode);
    }
}
