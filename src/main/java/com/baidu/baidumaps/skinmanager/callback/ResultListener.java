/*
 * Listener for an operation's outcome, reporting success or an exception and then completion.
 */
package com.baidu.baidumaps.skinmanager.callback;

public interface ResultListener {

    /**
     * Shared do-nothing instance for callers that need a listener but ignore the result.
     */
    ResultListener.EmptyResultListener NO_OP = new ResultListener.EmptyResultListener();

    void onSuccess();

    void onError(Exception e);

    void onComplete();


    /**
     * A null pattern implementation of {@link ResultListener}.
     */
    class EmptyResultListener implements ResultListener {

        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(Exception e) {
        }

        @Override
        public void onComplete() {
        }
    }
}
