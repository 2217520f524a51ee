/*
 * Callback surface that URL handlers and notifiers use to drive the hosting screen: the URL
 * handler sets the entry mode and calls loadUrl, while the arrival notifier reads the activity and
 * shows dialogs through it.
 */
package com.baidu.baidumaps.entry.parse.newopenapi;

import android.app.Activity;
import android.app.Dialog;

import com.baidu.baidumaps.entry.EntryUtils.EntryMode;
import com.baidu.baidumaps.entry.handler.BaseHandler;
import com.baidu.baidumaps.entry.parse.ParserBase;

public interface OpenApiController {
    void setMode(EntryMode mode);

    void showDialog(Dialog dialog);

    void redirectTo(BaseHandler handler);

    void addParser(ParserBase parser);

    EntryMode getMode();

    void finishPage();

    void loadUrl(String url);

    boolean isFinished();

    Activity getActivity();
}
