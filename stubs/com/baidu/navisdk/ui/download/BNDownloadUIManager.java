// Stand-in for the car-navigation SDK's offline-data download pages (no downloads exist).
package com.baidu.navisdk.ui.download;

public class BNDownloadUIManager {
    public static void pauseAllDownload() {
    }
}
