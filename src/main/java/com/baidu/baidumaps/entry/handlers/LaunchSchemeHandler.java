/*
 * Forwards intents whose data URI has the baidu_lauch scheme to PageUriParser, together with the
 * intent's extras.
 */
package com.baidu.baidumaps.entry.handlers;

import android.content.Intent;
import android.net.Uri;

import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.parse.PageUriParser;
import com.baidu.mapframework.util.handler.ObjectHandler;

public class LaunchSchemeHandler extends BaseIntentHandler implements ObjectHandler {

    public LaunchSchemeHandler(EntryController controller) {
        super(controller);
    }

    @Override
    public boolean handle(Object obj) {
        return dispatch((Intent) obj);
    }

    public boolean dispatch(Intent intent) {
        boolean result = false;
        Uri data = intent.getData();
        if (EntryUtils.isValidUri(data)) {
            // The scheme must match this literal exactly; EntryUtils.isValidUri checks the URI
            // itself before getScheme is read.
            if (data.getScheme().equals("baidu_lauch")) {
                PageUriParser parser = new PageUriParser(mController);
                // Extras are passed as they are, and they may be null when the intent has none.
                parser.handleUri(data, intent.getExtras());
                result = true;
            }
        }
        return result;
    }

}
