/*
 * Sends any intent whose extras contain a push_type entry to PushParser, which receives the whole
 * bundle. Intents without extras, or without that key, return false.
 */
package com.baidu.baidumaps.entry.handlers;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.entry.parse.PushParser;
import com.baidu.mapframework.util.handler.ObjectHandler;

public class PushHandler extends BaseIntentHandler implements ObjectHandler {

    public PushHandler(EntryController controller) {
        super(controller);
    }

    @Override
    public boolean handle(Object obj) {
        return dispatch((Intent) obj);
    }

    public boolean dispatch(Intent intent) {
        Bundle bundle = intent.getExtras();
        // The presence of the key is enough; its value is not checked here.
        if (bundle != null && bundle.containsKey("push_type")) {
            PushParser pushParser = new PushParser(mController);
            pushParser.handlePushParams(bundle);
            return true;
        }
        return false;
    }

}
