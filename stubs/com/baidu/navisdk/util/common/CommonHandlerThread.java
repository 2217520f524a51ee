// Stand-in for the car-navigation SDK's shared worker thread; a real looper thread that hands
// each message to the callbacks that registered for its code.
package com.baidu.navisdk.util.common;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CommonHandlerThread {
    private static CommonHandlerThread sInstance = null;
    private final HandlerThread mThread;
    private final Handler mHandler;
    private final List<Callback> mCallbacks = new ArrayList<Callback>();

    public static abstract class Callback {
        private final Set<Integer> mWhats = new HashSet<Integer>();

        public abstract String getName();

        public abstract void careAbouts();

        public abstract void execute(Message msg);

        protected void careAbout(int what) {
            mWhats.add(what);
        }

        boolean caresFor(int what) {
            return mWhats.contains(what);
        }
    }

    private CommonHandlerThread() {
        mThread = new HandlerThread("BNWorkerCenter");
        mThread.start();
        mHandler = new Handler(mThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                List<CommonHandlerThread.Callback> callbacks;
                synchronized (mCallbacks) {
                    callbacks = new ArrayList<CommonHandlerThread.Callback>(mCallbacks);
                }
                for (CommonHandlerThread.Callback callback : callbacks) {
                    if (callback.caresFor(msg.what)) {
                        callback.execute(msg);
                    }
                }
            }
        };
    }

    public static synchronized CommonHandlerThread getInstance() {
        if (sInstance == null) {
            sInstance = new CommonHandlerThread();
        }
        return sInstance;
    }

    public Looper getLooper() {
        return mThread.getLooper();
    }

    public Handler getHandler() {
        return mHandler;
    }

    public void registerCallback(Callback callback) {
        if (callback == null) {
            return;
        }
        synchronized (mCallbacks) {
            if (!mCallbacks.contains(callback)) {
                callback.careAbouts();
                mCallbacks.add(callback);
            }
        }
    }

    public void unregisterCallback(Callback callback) {
        synchronized (mCallbacks) {
            mCallbacks.remove(callback);
        }
    }

    public void sendMessage(int what) {
        sendMessage(what, 0, 0, null, 0L);
    }

    public void sendMessage(int what, int arg1, int arg2, Object obj, long delayMillis) {
        Message msg = mHandler.obtainMessage(what, arg1, arg2, obj);
        mHandler.sendMessageDelayed(msg, delayMillis);
    }
}
