/*
 * Subclasses receive through onOpen, onFailure and onReceive, and send outward through
 * sendMessage, sendError and complete, which forward to the Listener.
 */
package com.baidu.baidumaps.messenger;

public abstract class MessageChannel<SendT, ReceiveT> {

    /**
     * Starts as null, so setListener must be called before any send method.
     */
    private Listener<SendT> listener = null;

    public final void sendMessage(SendT message) {
        listener.onMessage(message);
    }

    public final void sendError(Exception e) {
        listener.onError(e);
    }

    public final void complete() {
        listener.onComplete();
    }

    public void setListener(Listener<SendT> listener) {
        this.listener = listener;
    }

    public abstract void onOpen();

    public abstract void onFailure(Exception e);

    public abstract void onReceive(ReceiveT message);

    public interface Listener<T> {

        void onMessage(T message);

        void onError(Exception throwable);

        void onComplete();
    }
}
