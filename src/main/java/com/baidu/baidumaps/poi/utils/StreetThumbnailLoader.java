/*
 * Loads the street-view thumbnail for one uid and decorates it for display. The constructor builds
 * the request URL from the pixel size, the uid and URL-encoded device parameters. startLoad runs
 * one BitmapProviderTask per instance. Its bitmapReady callback adds a translucent strip, an icon
 * and a label, rounds the corners, places the image on a background drawable, stores it, and posts
 * SmallStreetImageReadyEvent with the uid.
 */
package com.baidu.baidumaps.poi.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.baidu.mapframework.common.beans.SmallStreetImageReadyEvent;
import com.baidu.mapframework.common.util.BitmapProviderTask;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.newsearch.UrlProviderFactory;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.net.URLEncoder;

public class StreetThumbnailLoader implements BitmapProviderTask.BitmapReadyListener {

    /**
     * Sizes are in dp and are converted to pixels for the device density. The overlay layout below
     * (strip from 35 to 50 dp, 66 dp wide) is drawn for exactly this size.
     */
    public static final int THUMB_WIDTH_DP = 66;
    public static final int THUMB_HEIGHT_DP = 50;

    private int thumbWidthPx;
    private int thumbHeightPx;
    private String requestUrl;

    private Bitmap bitmap;
    private boolean loadRequested;
    /**
     * Carried in every ready event so that listeners can tell which loader finished.
     */
    private String uid;

    public StreetThumbnailLoader(String uid){
        this.uid = uid;
        //convert dp to px
        this.thumbWidthPx = dpToPx(THUMB_WIDTH_DP);
        this.thumbHeightPx = dpToPx(THUMB_HEIGHT_DP);

        String phoneStr = "";
        SysOSAPIv2 sysOSAPIv2 = SysOSAPIv2.getInstance();
        if (sysOSAPIv2 != null) {
            try {
                // built in one expression so a failure leaves phoneStr empty
                phoneStr += "&mb=" + URLEncoder.encode(sysOSAPIv2.getPhoneType(), "UTF-8")
                        + "&os=" + URLEncoder.encode(sysOSAPIv2.getOSVersion(), "UTF-8")
                        + "&sv=" + URLEncoder.encode(sysOSAPIv2.getVersionName(), "UTF-8")
                        + "&net=" + URLEncoder.encode(sysOSAPIv2.getNetType(), "UTF-8")
                        + "&resid=" + URLEncoder.encode(sysOSAPIv2.getResID(), "UTF-8")
                        + "&cuid=" + URLEncoder.encode(sysOSAPIv2.getCuid(), "UTF-8")
                        + "&channel=" + URLEncoder.encode(sysOSAPIv2.getChannel(), "UTF-8")
                        + "&oem=" + URLEncoder.encode(sysOSAPIv2.getOem(), "UTF-8")
                        + "&dpi=" + URLEncoder.encode("(" + sysOSAPIv2.getDensityDpi() + "," + sysOSAPIv2.getDensityDpi() + ")", "UTF-8")
                        + "&screen=" + URLEncoder.encode("(" + sysOSAPIv2.getScreenWidth() + "," + sysOSAPIv2.getScreenHeight() + ")", "UTF-8");
            } catch (Exception e) {
            }
        }

        // At density 2 the size part reads "&width=132&height=100", followed by the uid and then
        // the device parameters, which may be empty.
        requestUrl = buildRequestUrl() + "&width=" + thumbWidthPx + "&height=" + thumbHeightPx + "&uid=" + this.uid + phoneStr;
        loadRequested = false;
    }

    /**
     * dp to px
     * @param dp dp value
     * @return px value
     */
    private int dpToPx(int dp) {
        float scale = AppContextHolder.getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. For example, 9 dp at density 1.5 gives 13.5 + 0.5 = 14.0,
        // which becomes 14.
        return (int) (dp * scale + 0.5f);
    }

    private String buildRequestUrl() {
        // The endpoint's scheme follows the scheme of the app's URL provider.
        return UrlProviderFactory.getUrlProvider().getScheme().equals("https")
               ? "https://mapsv0.bdimg.com/?qt=pr3dpoi&quality=70&fovy=60"
               : "http://pcsv0.map.bdimg.com/?qt=pr3dpoi&quality=70&fovy=60";
    }

    /**
     * Null until bitmapReady has received a usable bitmap. After that, it returns the framed 88×66
     * dp thumbnail.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * get rounded-rectangle bitmap
     *
     * @param bitmap origin bitmap
     * @return processed bitmap
     */
    public Bitmap roundCorners(Bitmap bitmap) {
        Bitmap overlayBitmap = addPanoramaOverlay(bitmap);
        final int width = overlayBitmap.getWidth();
        final int height = overlayBitmap.getHeight();
        final Bitmap output = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect bmpRect = new Rect(0, 0, width, height);
        final RectF rectF = new RectF(bmpRect);
        // The output size follows the overlay bitmap, so the rounded shape covers the full 66×50
        // dp area with a 3 dp corner radius.
        final float roundPx = dpToPx(3);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // SRC_IN keeps photo pixels only where the rounded rectangle was drawn, which leaves the
        // corners transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(overlayBitmap, bmpRect, rectF, paint);

        return output;
    }

    /**
     * add panorama text and icon to a thumbnail bitmap
     *
     * @param bitmap thumbnail bitmap
     * @return processed bitmap
     */
    private Bitmap addPanoramaOverlay(Bitmap bitmap) {
        // The canvas is fixed at 66×50 dp whatever the input size. The photo is drawn unscaled at
        // the origin, so a larger source is cropped on the right and bottom.
        Bitmap output = Bitmap.createBitmap(dpToPx(THUMB_WIDTH_DP), dpToPx(THUMB_HEIGHT_DP), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        //draw photo to canvas
        canvas.drawBitmap(bitmap, 0, 0, paint);

        //draw translucent black rect
        paint.setColor(0xff000000);
        // An alpha of 102 out of 255 gives about 40% black over the bottom 15 dp strip.
        paint.setAlpha(102);
        Rect rect = new Rect(0, dpToPx(35), dpToPx(66), dpToPx(50));
        canvas.drawRect(rect, paint);

        //draw icon
        Bitmap playBitmap = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), com.baidu.BaiduMap.R.drawable.img_drop_s);
        // The icon is scaled into an 8×10 dp box at (9, 37), which sits inside the dark strip. The
        // label follows at x = 21 dp with its baseline at 46 dp.
        Rect src = new Rect(dpToPx(9), dpToPx(37), dpToPx(17), dpToPx(47));
        RectF rectF = new RectF(src);
        canvas.drawBitmap(playBitmap, null, rectF, null);

        paint.setColor(0xffffffff);
        paint.setTextSize(dpToPx(9));
        paint.setAlpha(255);
        canvas.drawText("查看全景", dpToPx(21), dpToPx(46), paint);

        return output;
    }

    public void startLoad() {
        // loadRequested is set before execute, so repeat calls never start a second task, even if
        // execute threw. Until a bitmap is stored, repeat calls post nothing.
        if (loadRequested) {
            if (bitmap != null) {
                BMEventBus.getInstance().post(new SmallStreetImageReadyEvent(uid));
            }
        } else {
            loadRequested = true;

            // The size passed here matches the width and height sent in the URL.
            BitmapProviderTask mAsyncTask = new BitmapProviderTask(this, thumbWidthPx, thumbHeightPx);
            mAsyncTask.setCompressed(false);
            mAsyncTask.setFileCache(true);
            mAsyncTask.setScaled(false);
            mAsyncTask.setMemoryCache(true);
            try {
                mAsyncTask.execute(requestUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void bitmapReady(Bitmap bitmap) {
        // A null or recycled result is dropped. The stored bitmap keeps its previous value and no
        // event is posted.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // This reassigns the parameter only. The field is replaced by the framed thumbnail further
        // down.
        bitmap = roundCorners(bitmap);

        Bitmap bgThumb = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), com.baidu.BaiduMap.R.drawable.img_drop);
        // The frame is 88×66 dp and uses the background's config. The 6 dp inset keeps the 66×50
        // dp photo inside it, reaching 72 and 56 dp.
        Bitmap thumbnail = Bitmap.createBitmap(dpToPx(88), dpToPx(66), bgThumb.getConfig());
        Canvas canvas = new Canvas(thumbnail);

        canvas.drawBitmap(bgThumb, 0, 0, null);
        canvas.drawBitmap(bitmap, dpToPx(6), dpToPx(6), null);
        this.bitmap = thumbnail;

        BMEventBus.getInstance().post(new SmallStreetImageReadyEvent(uid));
    }
}
