/*
 * Generic base for search-result observers. It holds the business that receives results, where
 * null means none is set, and subclasses implement handleResult for their result type.
 */
package com.baidu.mecp.business.impl.common.observer;

import com.baidu.mecp.business.framework.BaseBusiness;

public abstract class BaseSearchObserver<T> {

	protected BaseBusiness business = null;

	public void setBusiness(BaseBusiness business) {
		this.business = business;
	}

	abstract boolean handleResult(T searchResult);

}
