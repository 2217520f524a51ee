/*
 * Replaces the centre of the title bar with an inflated custom view showing the "title" parameter.
 * Both the layout and the TextView id are resolved by name through AppEnvironment. No result is
 * sent from execute itself; the callback is handed to a ButtonClickListener on the title text.
 */
package com.baidu.bainuo.component.provider.actions;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.environment.AppEnvironment;
import com.baidu.bainuo.component.model.Component;
import com.baidu.tuan.core.util.Log;

import org.json.JSONObject;

/**
 * 设置自定义标题
 */
public class CustomTitleAction extends AbstractUIProvider {
	@Override
	public boolean isAsync() {
		return false;
	}

	@Override
	public void execute(
			HostContext context, JSONObject params, ServiceCallback callback, Component sender,
			String actionName
	) {
		// Returns without calling the callback when there is no title view.
		if (context.getTitleView() == null) {
			Log.e("UIProvider", "hybridContainer is null!!");
			return;
		}

		if (!context.isLoading()) {
			// Also returns silently, with no error result, when the context is not loading.
			return;
		}

		Context mContext = context.getActivityContext();
		int layoutResId = AppEnvironment.getResourceId(
				"comp_web_custom_title_center", "layout"
		);
		View view = View.inflate(mContext, layoutResId, null);
		if (view != null) {
			// Missing "title" shows an empty string.
			String title = params.optString("title", "");

			int titleId = AppEnvironment.getResourceId(
					"title", "id"
			);

			TextView textView = (TextView) view.findViewById(titleId);
			textView.setText(title);
			context.getTitleView().setCustomView(view);
			// The listener is set after the view has been installed. Any result for the caller is
			// produced by this listener when the title is tapped.
			textView.setOnClickListener(new ButtonClickListener(this, callback));
		}
	}
}
