/*
 * Runs a push message through a handler class named in the push_type extra. The class is loaded by
 * reflection and must be a BasePushHandler subtype with a public constructor taking a Context. The
 * handler first stores the message timestamp and handles the request only if that succeeds. Any
 * failure along the way ends with loadUrl("").
 */
package com.baidu.baidumaps.entry.parse;

import android.content.Context;
import android.os.Bundle;

import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.push.BasePushHandler;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class PushParser extends ParserBase {

    public PushParser(EntryController controller) {
        super(controller);
    }

    public void handlePushParams(Bundle extras) {
        Context context = mController.getActivity();

        final String pushClass = extras.getString("push_type");
        try {
            // An unknown name throws ClassNotFoundException, and a missing push_type makes forName
            // throw NullPointerException. Both are caught below.
            Class<?> clazz = Class.forName(pushClass);
            // only instantiate push handler classes named by the incoming extras
            if (!BasePushHandler.class.isAssignableFrom(clazz)) {
                mController.loadUrl("");
                return;
            }
            // getConstructor finds only a public constructor whose single parameter is exactly
            // Context.
            Constructor cons = clazz.getConstructor(Context.class);
            BasePushHandler handler = (BasePushHandler) cons.newInstance(context);
            runPushUtil(handler, extras);
        } catch (ClassNotFoundException
                | NoSuchMethodException
                | InvocationTargetException
                | InstantiationException
                | IllegalAccessException e) {
            mController.loadUrl("");
        } catch (Exception e) {
            mController.loadUrl("");
        }
    }

    private void runPushUtil(BasePushHandler handler, Bundle extras) {
        Context context = mController.getActivity();
        // A missing timestamp is passed as -1. Whether the request then runs depends only on
        // saveTimestamp's result.
        long time = extras.getLong("timestamp", -1);
        boolean success = handler.saveTimestamp(context, time);
        if (success) {
            handler.handleRequest(extras, mController);
        } else {
            mController.loadUrl("");
        }
    }
}
