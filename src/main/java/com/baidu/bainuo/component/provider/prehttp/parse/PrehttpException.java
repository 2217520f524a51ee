/*
 * Checked exception for prehttp parsing failures; other exceptions are wrapped in it as the cause.
 */
package com.baidu.bainuo.component.provider.prehttp.parse;

import com.baidu.bainuo.component.util.Bridgeable;

public class PrehttpException extends Exception implements Bridgeable {

    public PrehttpException() {
    }

    public PrehttpException(String s) {
        super(s);
    }

    public PrehttpException(String s, Throwable tr) {
        super(s, tr);
    }

    public PrehttpException(Throwable tr) {
        super(tr);
    }
}
