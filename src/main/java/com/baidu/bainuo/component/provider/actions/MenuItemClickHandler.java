/*
 * A title-bar item created by AddCustomizedMenuAction that pairs a key and a view with the
 * caller's callback. Every perform() sends a success result.
 */
package com.baidu.bainuo.component.provider.actions;

import android.view.View;

import com.baidu.bainuo.component.context.view.TitleItem;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;

class MenuItemClickHandler extends TitleItem {
	final AddCustomizedMenuAction owner;
	final Service2.ServiceCallback callback;

	MenuItemClickHandler(AddCustomizedMenuAction owner, String key, View value, Service2.ServiceCallback callback) {
		super(key, value);
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void perform() {
		// Fires again on each click, so one callback can receive several success results over the
		// page's life.
		callback.onResult(ServiceResult.success());
	}
}
