/*
 * Shows a TitleListDialog built from the non-empty strings in "titleList", with "stressIndex"
 * passed through. The callback is handed to the dialog, so the choice is reported from there. A
 * DismissCallback tied to the context's lifecycle receives the dialog. Parse failures and an empty
 * list report 60011.
 */
package com.baidu.bainuo.component.provider.actions;

import android.text.TextUtils;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.widget.TitleListDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 弹出标题列表对话框
 */
public class ShowTitleListAction extends Service2 {
	@Override
	public boolean isAsync() {
		return false;
	}

	@Override
	public void execute(
			HostContext context, JSONObject params, ServiceCallback callback, Component sender,
			String actionName
	) {
		try {
			// getJSONArray throws when the key is missing or not an array, and the catch below
			// reports 60011.
			JSONArray titleArray = params.getJSONArray("titleList");
			// -1 is passed when nothing should be stressed.
			int stressIndex = params.optInt("stressIndex", -1);// 需要强调的项的下标
			ArrayList<String> list = new ArrayList<String>();
			for (int i = 0, len = titleArray.length(); i < len; i++) {
				String title = titleArray.getString(i);
				// Empty entries are dropped. For ["a", "", "b"] the list is [a, b], while
				// stressIndex is passed unchanged.
				if (!TextUtils.isEmpty(title)) {
					list.add(title);
				}
			}
			if (list.size() == 0) {
				callback.onResult(ServiceResult.create(60011L, "params error"));
				return;
			}
			if (context == null || !context.isLoading()) {
				// Returns without a result when there is no context or it is not loading. The list
				// check above runs first, so an empty list still gets its error.
				return;
			}

			TitleListDialog dialog = new TitleListDialog(context, callback, list, stressIndex);
			dialog.show();

			// Registered after show(), pairing the dialog with the context's lifecycle through
			// DismissCallback.
			context.addLifecycleCallback(new DismissCallback(this, dialog));
		} catch (Exception e) {
			e.printStackTrace();
			callback.onResult(ServiceResult.create(60011L, "params error"));
		}
	}
}
