/*
 * Prepares and launches a screenshot share in the background. onPreExecute shows a cancelable
 * progress dialog. doInBackground scales the first bitmap so its longer side is at most MAX_SIDE
 * and writes it as a JPEG to a fixed cache file, returning that file's URI or null. onPostExecute
 * closes the dialog and passes title, content, url and the thumbnail path to ShareIntentLauncher.
 * Cancelling the dialog cancels the task, so the share is then not launched.
 */
package com.baidu.baidumaps.share;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.baidu.baidumaps.share.social.dispatch.ShareDispatcher;
import com.baidu.mapframework.common.util.StorageSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;

public class ScreenshotShareTask extends AsyncTask implements DialogInterface.OnCancelListener {

    /**
     * A JPEG quality of 50 on Bitmap.compress's 0–100 scale.
     */
    public static final int JPEG_QUALITY = 50;
    /**
     * The upper bound in pixels for the longer side of the saved thumbnail.
     */
    public static final int MAX_SIDE = 800;

    protected ShareDispatcher tools;
    private Context context;
    protected ShareContent info;

    private ProgressDialog progressDialog;

    @Override
    protected Object doInBackground(Object[] params) {
        return saveThumbnail((Bitmap[]) params);
    }

    @Override
    protected void onPostExecute(Object bitmapUri) {
        shareScreenshot((URI) bitmapUri);
    }

    public static class ShareContent {
        public String title;
        public String content;
        public String url;
    }

    public ScreenshotShareTask(ShareDispatcher t, Context context, ShareContent info) {
        this.context = context;
        this.tools = t;
        this.info = info;
    }

    @Override
    protected void onPreExecute() {
        // Indeterminate and cancelable; passing this makes a back press or outside tap call
        // onCancel below.
        progressDialog = ProgressDialog.show(context, null, "正在准备分享，请稍候...", true, true, this);
    }

    /**
     * Returns null when no bitmap is given or when any step throws. Each run overwrites the same
     * screenshot.jpg in the primary cache path.
     */
    protected URI saveThumbnail(Bitmap... params) {
        if (params != null && params.length > 0) {
            Bitmap primaryBitmap = params[0];

            File thumbFile = new File(StorageSettings.getInstance().getCurrentStorage().getPrimaryCachePath()
                    + "/screenshot.jpg");
            FileOutputStream fos = null;
            try {
                if (thumbFile.exists()) {
                    thumbFile.delete();
                } else {
                    thumbFile.createNewFile();
                }
                fos = new FileOutputStream(thumbFile);

                int height = primaryBitmap.getHeight();
                int width = primaryBitmap.getWidth();
                int scaledHeight;
                int scaledWidth;
                // The longer side is clamped to 800 and the other side scales in proportion, with
                // integer division truncating. For example, 1600 wide by 1200 high takes the width
                // branch: width becomes 800 and height becomes 1200*800/1600 = 600. A 600×1000
                // image becomes 480×800. Anything with both sides at or under 800 keeps its size.
                if (height >= width && height > MAX_SIDE) {
                    scaledHeight = MAX_SIDE;
                    scaledWidth = width * MAX_SIDE / height;
                } else if (width > height && width > MAX_SIDE) {
                    scaledWidth = MAX_SIDE;
                    scaledHeight = height * MAX_SIDE / width;
                } else {
                    scaledHeight = height;
                    scaledWidth = width;
                }
                // filter=false selects nearest-neighbour sampling.
                Bitmap thumb = Bitmap.createScaledBitmap(primaryBitmap, scaledWidth, scaledHeight, false);
                // 缩放生成了新图时释放原图
                if (primaryBitmap.getHeight() != thumb.getHeight() || primaryBitmap.getWidth() != thumb.getWidth()) {
                    primaryBitmap.recycle();
                }
                thumb.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, fos);
                // The caller's bitmap is recycled only when a resized copy was made. Callers must
                // not reuse a bitmap larger than 800 after passing it in.
                thumb.recycle();
                fos.close();
            } catch (Exception e1) {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e2) {
                    }
                }
                return null;
            }
            return thumbFile.toURI();
        }

        return null;
    }

    protected void shareScreenshot(URI bitmapUri) {

        if (progressDialog != null && progressDialog.isShowing()) {
            // Cancelling the dialog calls onCancel. On a task that has already finished,
            // cancel(true) has no effect, so the share below still runs.
            progressDialog.cancel();
        }

        // tools is only null-checked here. Nothing is launched when either it or info is missing.
        if (tools != null && info != null) {
            Intent data = new Intent();
            data.putExtra("title_default", info.title);
            data.putExtra("content_default", info.content);
            data.putExtra("url_default", info.url);
            // If saving failed, the share still launches with text only.
            if (bitmapUri != null) {
                data.putExtra("thumb_imgFilePath_default",
                        bitmapUri.toString());
            }
            ShareIntentLauncher newSocialShareMgr = new ShareIntentLauncher();
            newSocialShareMgr.launchShare(data);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        cancel(true);
    }

}
