/*
 * Bridge codec exception built on AndroidException, with constructors mirroring its message, cause
 * and message-plus-cause forms.
 */
package com.baidu.bainuo.component.servicebridge.codec;

import android.util.AndroidException;

public class BridgeException extends AndroidException {
   public  BridgeException() {
    }

    public BridgeException(String name) {
        super(name);
    }

    public BridgeException(String name, Throwable cause) {
        super(name, cause);
    }

    public BridgeException(Exception cause) {
        super(cause);
    }
}
