package com.baidu.bainuo.component.servicebridge.action;

/**
 * The interface Action provider.
 */
public interface ActionProvider {

    /**
     * Find target action target.
     *
     * @param name the name
     * @return the action target
     */
    ActionTarget findTarget(String name);
}
