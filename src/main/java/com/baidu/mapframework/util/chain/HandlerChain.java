/*
 * Runs a parameter through every registered handler in insertion order and reports whether at
 * least one of them claimed it.
 */
package com.baidu.mapframework.util.chain;

import java.util.LinkedList;
import java.util.List;

public class HandlerChain<Param> {

    private static final String TAG = HandlerChain.class.getSimpleName();

    private List<ChainHandler<Param>> handlers;

    public HandlerChain() {
        handlers = new LinkedList<ChainHandler<Param>>();
    }

    /**
     * Null handlers are ignored, and the method returns this so that calls can be chained.
     */
    public HandlerChain addHandler(ChainHandler<Param> handler) {
        if (handler != null) {
            handlers.add(handler);
        }
        return this;
    }

    public boolean dispatch(Param inParam) {
        boolean handled = false;
        // A true result does not stop the loop, so later handlers still see the parameter.
        for (ChainHandler<Param> handler : handlers) {
            if (handler.handle(inParam)) {
                handled = true;
            }
        }

        return handled;
    }
}
