package com.baidu.mapframework.commonlib.asynchttp;

import java.io.IOException;

/**
 * Thrown when Base64 input is not valid.
 */
public class Base64DataException extends IOException {
    public Base64DataException(String detailMessage) {
        super(detailMessage);
    }
}
