package com.baidu.tuan.core.util.netmonitor;

import com.baidu.tuan.core.util.netmonitor.speed.DownloadRecord;

import java.util.LinkedList;

/**
 * 根据最近的下载记录估算下载速度（KB/s）
 */
public class NetworkMonitor {
    private static final int MAX_RECORDS = 10;
    private static final NetworkMonitor INSTANCE = new NetworkMonitor();

    private final LinkedList<DownloadRecord> records = new LinkedList<DownloadRecord>();

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void addDownloadRecord(DownloadRecord record) {
        if (record == null || !record.isValid()) {
            return;
        }
        records.addLast(record);
        while (records.size() > MAX_RECORDS) {
            records.removeFirst();
        }
    }

    /**
     * @return 最近记录的平均下载速度，KB/s；没有记录时为0
     */
    public synchronized double getDownloadSpeed() {
        long bytes = 0;
        long millis = 0;
        for (DownloadRecord record : records) {
            bytes += record.getBytes();
            millis += record.getDuration();
        }
        if (bytes <= 0 || millis <= 0) {
            return 0;
        }
        return (bytes / 1024.0) / (millis / 1000.0);
    }
}
