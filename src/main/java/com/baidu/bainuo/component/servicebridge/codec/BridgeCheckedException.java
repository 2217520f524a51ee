/*
 * Checked exception type for the service bridge codec, built on AndroidException and offering the
 * same message, cause and message-plus-cause constructors.
 */
package com.baidu.bainuo.component.servicebridge.codec;

import android.util.AndroidException;

public class BridgeCheckedException extends AndroidException {
    public BridgeCheckedException() {
    }

    public BridgeCheckedException(String name) {
        super(name);
    }

    public BridgeCheckedException(String name, Throwable cause) {
        super(name, cause);
    }

    public BridgeCheckedException(Exception cause) {
        super(cause);
    }
}
