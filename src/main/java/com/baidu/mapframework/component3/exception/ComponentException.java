/*
 * Checked exception that logs itself through LogUtil2, tagged with this class's name, as soon as
 * it is constructed.
 */
package com.baidu.mapframework.component3.exception;

import com.baidu.platform.comapi.util.LogUtil2;

public class ComponentException extends Exception {
    private final static String tag = ComponentException.class.getName();

	public ComponentException(String detailMessage) {
		super(detailMessage);
		LogUtil2.logException(tag,"",this);
	}

	public ComponentException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
        LogUtil2.logException(tag,"",this);
	}

}
