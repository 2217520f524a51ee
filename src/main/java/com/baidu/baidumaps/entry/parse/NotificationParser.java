/*
 * Routes a notification bundle by its general_notification_type string to a matching notifier,
 * which receives the controller and the whole bundle; a type with no notifier loads an empty URL.
 */
package com.baidu.baidumaps.entry.parse;

import android.os.Bundle;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.parse.arrivalremind.ArrivalRemindNotifier;
import com.baidu.baidumaps.entry.parse.arrivalremind.RemindNotifierBase;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;

public class NotificationParser extends ParserBase {

    public NotificationParser(OpenApiController controller, EntryUtils.EntryMode entryMode) {
        super(controller, entryMode);
    }

    public void handleNotification(Bundle bundle) {
        String type = bundle.getString("general_notification_type");
        RemindNotifierBase executor = createExecutor(type);
        if (executor != null) {
            executor.handleRemind(mController, bundle);
        } else {
            mController.loadUrl("");
        }
    }

    private RemindNotifierBase createExecutor(String type) {
        // Only the bus arrival type maps to a notifier, built with the controller's activity; a
        // null or unknown type returns null, which handleNotification treats as unhandled.
        RemindNotifierBase executor = null;
        if ("bus_arrival_reminder_type".equals(type)) {
            executor = new ArrivalRemindNotifier(mController.getActivity());
        }
        return executor;
    }
}
