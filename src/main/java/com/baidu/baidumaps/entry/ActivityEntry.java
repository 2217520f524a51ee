/*
 * Entry handler for the main activity: it runs initSearch when it is built, and it tears itself
 * down through dispose right after each redirectTo or loadUrl call.
 */
package com.baidu.baidumaps.entry;

import android.app.Activity;

import com.baidu.baidumaps.entry.handler.BaseHandler;

public class ActivityEntry extends BaseEntryHandler {

    public ActivityEntry(Activity mainActivity) {
        super(mainActivity);
        initSearch();
    }

    @Override
    public void redirectTo(BaseHandler redirector) {
        // The inherited redirect runs first, and disposal follows it.
        super.redirectTo(redirector);
        dispose();
    }

    @Override
    public void loadUrl(String errorMessage) {
        super.loadUrl(errorMessage);
        dispose();
    }

    @Override
    public void dispose() {
        super.dispose();
    }

}
