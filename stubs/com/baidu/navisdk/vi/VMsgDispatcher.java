// Stand-in for the car-navigation engine's message dispatcher (JNI). No engine sends messages;
// registered handlers are kept and get whatever is dispatched to them.
package com.baidu.navisdk.vi;

import android.os.Message;

import com.baidu.navisdk.comapi.base.MsgHandler;

import java.util.ArrayList;
import java.util.List;

public class VMsgDispatcher {
    private static final List<MsgHandler> sHandlers = new ArrayList<MsgHandler>();

    public static synchronized void registerMsgHandler(MsgHandler handler) {
        if (handler != null && !sHandlers.contains(handler)) {
            handler.careAbout();
            sHandlers.add(handler);
        }
    }

    public static synchronized void unregisterMsgHandler(MsgHandler handler) {
        sHandlers.remove(handler);
    }

    public static synchronized void dispatch(int what, int arg1, int arg2) {
        for (MsgHandler h : sHandlers) {
            if (h.isObserved(what)) {
                Message.obtain(h, what, arg1, arg2).sendToTarget();
            }
        }
    }
}
