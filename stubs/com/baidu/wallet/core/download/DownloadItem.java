// Stand-in for the outside wallet SDK: the state of one download (status 8 = finished, as in the
// system download manager).
package com.baidu.wallet.core.download;

public class DownloadItem {
    private final long id;
    private final int status;

    public DownloadItem(long id, int status) {
        this.id = id;
        this.status = status;
    }

    public long getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }
}
