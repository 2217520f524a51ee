package com.baidu.platform.comapi.map;

import android.graphics.Bitmap;

/** The map's renderer: tells capture listeners the picture; isReinit marks a renderer rebuild. */
public class MapRenderer {
    public static boolean isReinit;

    /** Receives a captured picture of the map. */
    public interface CaptureMapViewListener {
        void onCompleted(Bitmap bitmap);
    }
}
