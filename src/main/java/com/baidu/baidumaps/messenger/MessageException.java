/*
 * Unchecked exception that carries a detail message.
 */
package com.baidu.baidumaps.messenger;

public class MessageException extends RuntimeException {

    public MessageException(String detailMessage) {
        super(detailMessage);
    }

}
