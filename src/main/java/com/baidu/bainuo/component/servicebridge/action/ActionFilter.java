package com.baidu.bainuo.component.servicebridge.action;

/**
 * The interface Action filter.
 */
public interface ActionFilter {
    /**
     * Allows boolean.
     *
     * @param name   the name
     * @param action the action
     * @return the boolean
     */
    boolean allows(String name, String action);

    /**
     * The constant DEFAULT.
     */
    ActionFilter DEFAULT = new AllowAllFilter();
}
