/*
 * Captures the current map view to a file in app data storage, re-encodes it as a small JPEG and
 * passes the resulting path to RouteReportManager2 for the route report. captureScreen registers a
 * CaptureMapListener on the map controller and then asks the controller to save the screen to the
 * cache path. When the capture finishes, the listener decodes that file, compresses it, stores a
 * path and reports to the caller's callback. If compression fails, the uncompressed cache path is
 * stored instead.
 */
package com.baidu.baiduwalknavi.routereport.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.baiduwalknavi.routereport.RouteReportManager2;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.platform.comapi.map.CaptureMapListener;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.util.LogUtil2;

import java.io.File;
import java.io.FileOutputStream;

public class ScreenshotHelper {

    /**
     * Both paths are resolved once, when the class loads, from the storage selected at that
     * moment; every capture overwrites the same two files.
     */
    private static final String SCREENSHOT_CACHE_PATH = StorageSettings.getInstance().getCurrentStorage().getDataPath()
            + File.separator + "wb_screenshot_cache.png";
    private static final String SCREENSHOT_COMPRESS_PATH = StorageSettings.getInstance().getCurrentStorage().getDataPath()
            + File.separator + "wb_screenshot_compress.png";

    /** Captures the map screen for a route report (same as captureScreen). */
    public static void capture(ScreenshotCallback callback) {
        captureScreen(callback);
    }

    public static interface ScreenshotCallback {
        public void onCaptured(boolean result);
    }

    public static void captureScreen(final ScreenshotCallback dataCallback) {
        try {
            MapController controller = MapViewFactory.getInstance().getMapView().getController();

            // The listener is registered before the save starts, so the completion call has a
            // listener to reach.
            controller.setCaptureMapListener(new CaptureMapListener() {
                @Override
                public void onGetCaptureMap(boolean result) {
                    if (result) {
                        LogUtil2.e("tester01", "onGetCaptureMap");
                        Bitmap backgroundBmp = BitmapFactory.decodeFile(SCREENSHOT_CACHE_PATH);
                        // If decoding returns null, bmp.compress throws inside compressBitmap,
                        // which catches the exception and returns false; the cache path is then
                        // stored.
                        boolean compressResult = compressBitmap(backgroundBmp, SCREENSHOT_COMPRESS_PATH);
                        if (compressResult) {
                            RouteReportManager2.getInstance().setScreenPicPath(SCREENSHOT_COMPRESS_PATH);
                        } else {
                            RouteReportManager2.getInstance().setScreenPicPath(SCREENSHOT_CACHE_PATH);
                        }
                    } else {
                        LogUtil2.e("testcase", "catch map failed");
                    }

                    // The callback receives the capture result, not the compression result, so it
                    // reports true even when only the uncompressed file is available.
                    if (dataCallback != null) {
                        dataCallback.onCaptured(result);
                    }
                }
            });
            LogUtil2.e("tester01", "saveScreenToLocal");
            controller.saveScreenToLocal(SCREENSHOT_CACHE_PATH);

        } catch (Exception e) {
            LogUtil2.logException("tester01", "screen shot failed", e);
            if (dataCallback != null) {
                dataCallback.onCaptured(false);
            }
        }
    }

    /**
     * Deletes any old file first, then writes JPEG data at quality 10 out of 100 to keep the
     * upload small. Returns true only when compress reports success and no exception occurs.
     */
    private static boolean compressBitmap(Bitmap bmp, String filename){
        boolean result = false;
        File file = new File(filename);
        if (file.exists()){
            file.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (bmp.compress(Bitmap.CompressFormat.JPEG, 10, out)) {
                out.flush();
                out.close();
                result = true;
            }
        } catch (Exception e){
        } finally {
            // Closing a stream a second time after a successful write has no effect; this close
            // covers the paths where compress failed or threw.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

}
