package com.baidu.mapframework.util.handler;

import com.baidu.mapframework.util.chain.ChainHandler;

/**
 * Handles one kind of data in a HandlerChain.
 */
public interface DataHandler<T> extends ChainHandler<T> {
}
