/*
 * Copies the "text" parameter to the system clipboard as plain text and reports success or an
 * error code through the callback. An empty or missing text is rejected with 60011 before the
 * clipboard is touched. Any exception during the copy is reported as 60017.
 */
package com.baidu.bainuo.component.provider.actions;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;

import org.json.JSONObject;

public class ClipboardCopyAction extends Service2 {
	@Override
	public boolean isAsync() {
		return true;
	}

	@Override
	@TargetApi(11)
	public void execute(
			HostContext context, JSONObject args, ServiceCallback callback, Component sender, String providerName
	) {
		// Runs the Service2 base behaviour first, before the clipboard work.
		super.execute(context, args, callback, sender, providerName);
		// A missing key defaults to "", so absent and empty text both reach the 60011 error.
		String value = args.optString("text", "");
		if (TextUtils.isEmpty(value)) {
			callback.onResult(ServiceResult.create(60011L, "text is null"));
			return;
		}

		try {
			// android.content.ClipboardManager and ClipData exist from API 11, which is why
			// execute carries @TargetApi(11).
			ClipboardManager clipboard = (ClipboardManager) context.getActivityContext().getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("comptext", value);
			clipboard.setPrimaryClip(clip);
			callback.onResult(ServiceResult.success());
		} catch (Exception e) {
			e.printStackTrace();
			callback.onResult(ServiceResult.create(60017L, "copy text failed"));
		}
	}
}
