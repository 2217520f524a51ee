/*
 * Checked exception for component failures, optionally wrapping an underlying cause.
 */
package com.baidu.bainuo.component.model;

public class ComponentException extends Exception {
    public ComponentException() {
    }

    public ComponentException(Throwable throwable) {
        super(throwable);
    }
}
