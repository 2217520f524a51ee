// Stand-in for the native engine's message pump (JNI): handlers register per message id and
// get every message the engine side dispatches with that id.
package com.baidu.platform.comjni.engine;

import android.os.Handler;
import android.os.Message;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageProxy {
    private static final Map<Integer, List<Handler>> HANDLERS = new ConcurrentHashMap<Integer, List<Handler>>();

    public static void registerMessageHandler(int what, Handler handler) {
        if (handler == null) {
            return;
        }
        List<Handler> list = HANDLERS.get(what);
        if (list == null) {
            synchronized (HANDLERS) {
                list = HANDLERS.get(what);
                if (list == null) {
                    list = new CopyOnWriteArrayList<Handler>();
                    HANDLERS.put(what, list);
                }
            }
        }
        if (!list.contains(handler)) {
            list.add(handler);
        }
    }

    public static void unRegisterMessageHandler(int what, Handler handler) {
        List<Handler> list = HANDLERS.get(what);
        if (list != null) {
            list.remove(handler);
        }
    }

    /** Sends an engine message to the handlers registered for its id. */
    public static void dispatchMessage(int what, int arg1, int arg2, Object obj) {
        List<Handler> list = HANDLERS.get(what);
        if (list == null) {
            return;
        }
        for (Handler h : list) {
            Message m = Message.obtain(h, what, arg1, arg2, obj);
            h.sendMessage(m);
        }
    }
}
