/*
 * Checked exception for configuration errors, built from a message or a cause.
 */
package com.baidu.bainuo.component.model;

public class ConfigException extends Exception {
    public ConfigException(String detailMessage) {
        super(detailMessage);
    }

    public ConfigException(Throwable throwable) {
        super(throwable);
    }
}
