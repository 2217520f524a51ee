/*
 * Routes intents whose extras include the general notification type key to NotificationParser in
 * normal mode, passing it the whole extras bundle.
 */
package com.baidu.baidumaps.entry.handlers;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.parse.NotificationParser;
import com.baidu.mapframework.util.handler.ObjectHandler;

public class GeneralNotificationHandler extends BaseIntentHandler implements ObjectHandler {

    public GeneralNotificationHandler(EntryController controller) {
        super(controller);
    }

    @Override
    public boolean handle(Object obj) {
        return dispatch((Intent) obj);
    }

    public boolean dispatch(Intent intent) {
        Bundle bundle = intent.getExtras();
        // Only the presence of the key is checked; its value, even a null one, is not examined
        // here.
        if (bundle != null && bundle.containsKey("general_notification_type")) {
            NotificationParser parser = new NotificationParser(mController, EntryUtils.EntryMode.NORMAL_MODE);
            parser.handleNotification(bundle);
            return true;
        }
        return false;
    }

}
