/*
 * Store-specific ComRuntimeException, thrown by ComponentStore when asked to delete a built-in
 * component; it adds no state.
 */
package com.baidu.mapframework.component3.store.exception;

import com.baidu.mapframework.component3.runtime.exception.ComRuntimeException;

public class StoreException extends ComRuntimeException {

	public StoreException(String detailMessage) {
		super(detailMessage);
	}

	public StoreException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
