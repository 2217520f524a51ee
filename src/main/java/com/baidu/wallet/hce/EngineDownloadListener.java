/*
 * Watches one engine-library download. When it reports status 8, it copies the file from the
 * public Downloads folder into the library folder. A copy that passes the MD5 check records the
 * engine step as done, which may fire the load callback.
 */
package com.baidu.wallet.hce;

import com.baidu.wallet.core.download.DownloadHelper;
import com.baidu.wallet.core.download.DownloadItem;
import com.baidu.wallet.core.utils.LogUtil;

class EngineDownloadListener implements DownloadHelper.OnDownloadChangedListener {

	final HceManager.LoadDoneListener callback;
	final long downloadId;
	final HceManager.CardEngineLoader engineLoader;

	EngineDownloadListener(HceManager.CardEngineLoader losder,
			HceManager.LoadDoneListener loadDoneListener, long id) {
		this.engineLoader = losder;
		this.callback = loadDoneListener;
		this.downloadId = id;
	}

	@Override
	public void onChanged(DownloadItem item) {
		LogUtil.i("HceManager", "onChanged = " + item.getStatus());
		// status 8: download finished
		if (item.getStatus() == 8) {
			if (engineLoader.copyFromDownloads("libhce-engine.so")) {
				engineLoader.onLoadStep(2, callback);
			}
			// Unregisters whether or not the copy succeeded; after a failed copy engineLoaded
			// stays at 1, so later loadNativeLibs calls skip the engine branch.
			DownloadHelper
					.getInstance(this.engineLoader.context)
					.unregisterListener(this.engineLoader.context,
							downloadId, this);
		}
	}

}
