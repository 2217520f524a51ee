package com.baidu.tuan.core.util.netmonitor.speed;

import android.os.SystemClock;

/**
 * 一次下载的字节数与耗时
 */
public class DownloadRecord {
    private long startMillis;
    private long endMillis;
    private long bytes;

    public DownloadRecord downloadStart() {
        startMillis = SystemClock.elapsedRealtime();
        return this;
    }

    public DownloadRecord downloadFinish(long size) {
        endMillis = SystemClock.elapsedRealtime();
        bytes = size;
        return this;
    }

    public boolean isValid() {
        return startMillis > 0 && endMillis >= startMillis && bytes > 0;
    }

    public long getBytes() {
        return bytes;
    }

    public long getDuration() {
        return endMillis - startMillis;
    }
}
