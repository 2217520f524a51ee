/*
 * Watches one push-library download. When it reports status 8, it copies the file from the public
 * Downloads folder into the library folder. A copy that passes the MD5 check records the push step
 * as done, which may fire the load callback.
 */
package com.baidu.wallet.hce;

import com.baidu.wallet.core.download.DownloadHelper;
import com.baidu.wallet.core.download.DownloadItem;
import com.baidu.wallet.core.utils.LogUtil;

class PushDownloadListener implements DownloadHelper.OnDownloadChangedListener {

	final HceManager.LoadDoneListener callback;
	final HceManager.CardEngineLoader engineLoader;
	final long downloadId;

	PushDownloadListener(HceManager.CardEngineLoader loader,
			HceManager.LoadDoneListener loadDoneListener,
			long id) {
		this.engineLoader = loader;
		this.callback = loadDoneListener;
		this.downloadId = id;
	}

	@Override
	public void onChanged(DownloadItem item) {
		LogUtil.i("HceManager", "onChanged = " + item.getStatus());
		// status 8: download finished
		if (item.getStatus() == 8) {
			if (engineLoader.copyFromDownloads("libhce-push.so")) {
				engineLoader.onLoadStep(3, callback);
			}
			// Unregisters whether or not the copy succeeded; after a failed copy pushLoaded stays
			// at 1, so later loadNativeLibs calls skip the push branch.
			DownloadHelper
					.getInstance(this.engineLoader.context)
					.unregisterListener(this.engineLoader.context,
							downloadId, this);
		}
	}

}
