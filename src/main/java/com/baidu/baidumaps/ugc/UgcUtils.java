/*
 * Holds shared UGC helpers: rotating a bitmap upright from its EXIF orientation, and throttling
 * rapid clicks with a static timestamp. The public static context and UI helper fields are not set
 * in this class.
 */
package com.baidu.baidumaps.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.baidu.helper.ActivityHelper;
import com.baidu.platform.comapi.util.LogUtil2;

import java.io.IOException;

public class UgcUtils {
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    /**
     * Time of the last accepted click; zero means no click yet, so the next check passes.
     */
    private static long lastClickTime;
    public static Context appContext;
    public static ActivityHelper uiHandler;

    public static Bitmap rotateBitmapByExif(Bitmap bitmap, String path) {
        Bitmap returnBm = null;
        // 根据图片的filepath获取到一个ExifInterface的对象
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
            if (exif != null) {
                // 读取图片中相机方向信息
                int ori =
                        exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_NORMAL
                        );
                Matrix m = new Matrix();
                // Only the three pure rotations change the matrix; normal, flipped or unknown
                // orientations keep the identity.
                switch (ori) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        m.setRotate(90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        m.setRotate(180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        m.setRotate(270);
                        break;
                    default:
                        break;
                }
                returnBm =
                        Bitmap.createBitmap(bitmap, 0, 0,
                                bitmap.getWidth(), bitmap.getHeight(), m, false);
            }
        } catch (IOException e) {
            // If the EXIF data cannot be read, returnBm stays null and the input bitmap is
            // returned.
            LogUtil2.e("");
        }
        return returnBm == null ? bitmap : returnBm;
    }

    public static void resetClickTime() {
        lastClickTime = 0;
    }

    /**
     * 判断是否在快速点击
     */
    public static boolean isRapidClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // For example, a last accepted click at 10000 ms and a new one at 11500 gives 1500, which
        // is rapid, and the timestamp is not updated, so the 3000 ms window counts from the last
        // accepted click.
        if (0 < timeD && timeD < 3000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
