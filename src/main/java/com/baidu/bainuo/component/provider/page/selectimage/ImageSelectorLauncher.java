package com.baidu.bainuo.component.provider.page.selectimage;

import android.content.Intent;
import android.net.Uri;

import com.baidu.bainuo.component.context.HostContext;

public final class ImageSelectorLauncher {

	public static ImageSelector createSelector(HostContext hostContext) {
		ImageSelector selector = new ImageSelector(hostContext);
		// The selector is opened before it is returned, so callers receive one that is already
		// active.
		selector.open();
		return selector;
	}

	public static void launch(HostContext hostContext, int limit) {
		// 跳转到相册
		Intent reqIntent = new Intent("android.intent.action.VIEW", Uri.parse("bainuo://albums"));
		// The limit is read by the album screen as the maximum number of images that may be
		// picked.
		reqIntent.putExtra("limit", limit);
		reqIntent.putExtra("title", "选择图片");

		// The result is delivered back to the host with request code 1001.
		hostContext.startActivityForResultWith(reqIntent, 1001);
	}
}
