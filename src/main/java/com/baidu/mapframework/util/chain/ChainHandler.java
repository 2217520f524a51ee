package com.baidu.mapframework.util.chain;

/**
 * One link of a HandlerChain; returns true when it handled the parameter.
 */
public interface ChainHandler<Param> {
    boolean handle(Param param);
}
