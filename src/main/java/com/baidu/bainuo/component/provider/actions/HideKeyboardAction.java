/*
 * Hides the soft keyboard for the activity's focused view, but only while the context is loading.
 * Any failure is printed and swallowed. No result is sent to the callback on any path.
 */
package com.baidu.bainuo.component.provider.actions;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;

import org.json.JSONObject;

/**
 * 隐藏软键盘
 */
public class HideKeyboardAction extends Service2 {
	@Override
	public boolean isAsync() {
		return false;
	}

	@Override
	public void execute(
			HostContext context, JSONObject args, ServiceCallback callback, Component sender, String providerName
	) {
		// The base Service2 behaviour runs first, whether or not the keyboard is then hidden.
		super.execute(context, args, callback, sender, providerName);
		if (context.isLoading()) {
			try {
				Activity activity = context.getActivityContext();
				InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context
						.INPUT_METHOD_SERVICE);
				if (inputMethodManager != null) {
					// getCurrentFocus() can return null when no view has focus. The resulting
					// exception lands in the catch below and only prints a stack trace.
					inputMethodManager.hideSoftInputFromWindow(
							activity.getCurrentFocus().getWindowToken(), 0
					);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
