/*
 * Puts a shopping-cart menu item, with a count badge, into the host's title bar. The cart layout
 * and its count TextView are looked up by resource name through AppEnvironment, and the badge text
 * comes from the "shopCount" parameter. The item is wrapped in a MenuItemClickHandler that holds
 * the callback, so success is reported when the item is clicked, not when execute returns.
 */
package com.baidu.bainuo.component.provider.actions;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.context.view.TitleView;
import com.baidu.bainuo.component.environment.AppEnvironment;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.tuan.core.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * NA配置标题栏购物车
 */
public class AddCustomizedMenuAction extends Service2 {
	@Override
	public boolean isAsync() {
		return false;
	}

	@Override
	public void execute(
			final HostContext context, JSONObject paramsJson, final ServiceCallback callback,
			Component sender, String providerName
	) {
		// Returns without calling the callback, unlike the not-loading case below, which reports
		// error 50012.
		if (context.getTitleView() == null) {
			Log.e("AddCustomizedMenuAction", "titleView is null!!");
			return;
		}
		if (!context.isLoading()) {
			ServiceResult error = ServiceResult.create(
					50012L, "get context error"
			);
			callback.onResult(error);
			return;
		}

		Activity activity = context.getActivityContext();
		LayoutInflater inflater = activity.getLayoutInflater();

		int layoutId = AppEnvironment.getResourceId(
				"component_shoppingcart_actionbar_container",
				"layout"
		);
		// Inflated with no parent, so the view is only attached when the title view places the
		// item.
		final View custom = inflater.inflate(layoutId, null);

		int id = AppEnvironment.getResourceId("icon_shoppingcart_count", "id");
		TextView shopCountTextView = (TextView) custom.findViewById(id);
		int count = 0;
		if (paramsJson.has("shopCount")) {
			try {
				// A value that is present but not an int throws JSONException, and the count falls
				// back to 0, hiding the badge.
				count = paramsJson.getInt("shopCount");
			} catch (JSONException e) {
				count = 0;
			}
		}
		// The tag becomes the item's key in TitleItem and defaults to "action".
		String tag = paramsJson.optString("tag", "action");
		if (count > 0) {
			shopCountTextView.setVisibility(View.VISIBLE);
			// Caps the badge text: 42 shows "42", while 150 shows "99+".
			if (count > 99) {
				shopCountTextView.setText("99+");
			} else {
				shopCountTextView.setText(String.valueOf(count));
			}
		} else {
			// Zero or a negative count hides the badge without reserving its space.
			shopCountTextView.setVisibility(View.GONE);
		}

		TitleView titleView = context.getTitleView();
		titleView.addItem(new MenuItemClickHandler(this, tag, custom, callback));
		titleView.clearItems();
	}
}
