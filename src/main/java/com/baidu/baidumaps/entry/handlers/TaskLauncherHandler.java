/*
 * Picks out intents whose action is the task launcher action string, and lets IntentTaskParser
 * handle the whole intent.
 */
package com.baidu.baidumaps.entry.handlers;

import android.content.Intent;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.entry.parse.IntentTaskParser;
import com.baidu.mapframework.util.handler.ObjectHandler;

public class TaskLauncherHandler extends BaseIntentHandler implements ObjectHandler {

    public TaskLauncherHandler(EntryController controller) {
        super(controller);
    }

    @Override
    public boolean handle(Object obj) {
        return dispatch((Intent) obj);
    }

    public boolean dispatch(Intent intent) {
        // A null object passed to handle casts to a null Intent and ends up here, which returns
        // false.
        if (intent == null) {
            return false;
        }

        String action = intent.getAction();
        // TextUtils.equals treats a null action as a non-match without throwing.
        if (TextUtils.equals(action, "com.baidu.map.action.TASK_LAUNCHER")) {
            IntentTaskParser parser = new IntentTaskParser(mController);
            parser.handleIntent(intent);
            return true;
        }

        return false;
    }

}
