/*
 * Starts a TrajectoryUploader created with a null argument each time startNavi is called.
 */
package com.baidu.baidumaps.track.helper;

import com.baidu.baidumaps.track.navi.TrajectoryUploader;

public class TrackNaviLauncher {
    
    public static void startNavi() {
        TrajectoryUploader uploader = new TrajectoryUploader(null);
        uploader.start();
    }

}
