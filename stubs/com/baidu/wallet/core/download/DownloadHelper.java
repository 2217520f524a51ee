// Stand-in for the outside wallet SDK's download helper. No download server is there: a download
// is not started (id -1), so no listener is ever told anything.
package com.baidu.wallet.core.download;

import android.content.Context;

public class DownloadHelper {
    private static final DownloadHelper INSTANCE = new DownloadHelper();

    public interface OnDownloadChangedListener {
        void onChanged(DownloadItem item);
    }

    public static DownloadHelper getInstance(Context context) {
        return INSTANCE;
    }

    /** -1: the download was not started. */
    public long startDownload(String directory, String name, String url, boolean showNotification,
            boolean visibleInUi, boolean wifiOnly, String extension) {
        return -1;
    }

    public void registerListener(Context context, long downloadId, OnDownloadChangedListener listener) {
    }

    public void unregisterListener(Context context, long downloadId, OnDownloadChangedListener listener) {
    }
}
