package com.baidu.mapframework.util.handler;

import com.baidu.mapframework.util.chain.ChainHandler;

/**
 * Handles any object in a HandlerChain (e.g. an incoming intent).
 */
public interface ObjectHandler extends ChainHandler {
}
