/*
 * Checked exception that carries only a detail message.
 */
package com.baidu.bainuo.component.provider;

public class ServiceException extends Exception {


    public ServiceException(String detailMessage) {
        super(detailMessage);
    }

}
