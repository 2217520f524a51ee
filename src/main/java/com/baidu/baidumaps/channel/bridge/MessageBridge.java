package com.baidu.baidumaps.channel.bridge;

import android.util.Log;

/**
 * Forwards messages, errors and lifecycle events between the two ends to whatever Binder is set.
 * Until one is set, every call only logs an error and the event is dropped.
 */
public class MessageBridge<SourceReceiveMessageT, TargetReceiveMessageT> {
    private static final String TAG = MessageBridge.class.getName();

    void sendToSource(SourceReceiveMessageT message) {
        if (binder == null) {
            logError("sendToSource");
        } else {
            binder.onSourceMessage(message);
        }
    }

    void sendToTarget(TargetReceiveMessageT message) {
        if (binder == null) {
            logError("sendToTarget");
        } else {
            binder.onTargetMessage(message);
        }
    }

    void errorToSource(Exception e) {
        if (binder == null) {
            logError("errorToSource");
        } else {
            binder.onSourceError(e);
        }
    }

    void errorToTarget(Exception e) {
        if (binder == null) {
            logError("errorToTarget");
        } else {
            binder.onTargetError(e);
        }
    }

    void activate() {
        if (binder == null) {
            logError("active");
        } else {
            binder.onActivate();
        }
    }

    void close() {
        if (binder == null) {
            logError("close");
        } else {
            binder.onClose();
        }
    }

    /**
     * Receives what the bridge forwards. Its type parameters match the bridge's, so messages bound
     * for the source arrive at onSourceMessage.
     */
    public interface Binder<BSourceReceiveMessageT, BTargetReceiveMessageT> {
        /**
         * The Callback of the message sent to the source
         */
        void onSourceMessage(BSourceReceiveMessageT message);

        /**
         * The Callback of the message sent to the target
         */
        void onTargetMessage(BTargetReceiveMessageT message);

        /**
         * The Callback of the error sent to the source
         */
        void onSourceError(Exception exception);

        /**
         * The Callback of the error sent to the target
         */
        void onTargetError(Exception exception);

        /**
         * The Callback of the activate event
         */
        void onActivate();

        /**
         * The Callback of the close event
         */
        void onClose();
    }

    /**
     * Null until setBinder is called, and every forwarding method checks it.
     */
    private Binder<SourceReceiveMessageT, TargetReceiveMessageT> binder = null;

    public void setBinder(Binder<SourceReceiveMessageT, TargetReceiveMessageT> binder) {
        this.binder = binder;
    }

    /**
     * Fixed at construction. ChannelLinker passes false for one-shot calls and true for linked
     * channels.
     */
    private final boolean persistent;

    MessageBridge(boolean isPersistent) {
        persistent = isPersistent;
    }

    public boolean isPersistent() {
        return persistent;
    }

    private void logError(String message) {
        Log.e(TAG, message + ": binder is broken, please check your code");
    }

}
