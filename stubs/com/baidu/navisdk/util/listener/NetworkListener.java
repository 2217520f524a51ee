// Stand-in for the car-navigation SDK's network-change relay; keeps the handlers handed to it.
package com.baidu.navisdk.util.listener;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class NetworkListener {
    private static final List<Handler> sHandlers = new ArrayList<Handler>();

    public static synchronized void registerMessageHandler(Handler handler) {
        if (handler != null && !sHandlers.contains(handler)) {
            sHandlers.add(handler);
        }
    }

    public static synchronized void unRegisterMessageHandler(Handler handler) {
        sHandlers.remove(handler);
    }
}
