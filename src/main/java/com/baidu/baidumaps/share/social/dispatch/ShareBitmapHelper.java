/*
 * Turns a share item's image into compressed bytes, and where needed a local file, and hands them
 * to a listener tagged with the caller's processId. loadShareImage chooses by source: http(s) URLs
 * are downloaded by a BitmapProviderTask, while resource, file-path and raw bitmaps are decoded on
 * a background thread through ThreadUtil. Every decoded bitmap then goes through deliverBitmap,
 * which compresses it to a size budget that compressForItem picks from the item type. Each failure
 * branch reports (processId, null, null).
 */
package com.baidu.baidumaps.share.social.dispatch;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.share.social.ShareImageUtil;
import com.baidu.baidumaps.share.social.ShareImageUtil.ImageResult;
import com.baidu.baidumaps.share.social.item.ShareItem;
import com.baidu.baidumaps.share.social.item.WeChatFriendImage;
import com.baidu.baidumaps.share.social.item.WeChatFriendWeb;
import com.baidu.baidumaps.share.social.item.WeixinMomentsLinkShare;
import com.baidu.baidumaps.share.social.item.WeixinMomentsShare;
import com.baidu.baidumaps.share.social.platform.content.ShareImage;
import com.baidu.baidumaps.share.social.platform.content.ShareImage.ImageSource;
import com.baidu.mapframework.common.util.BitmapProviderTask;
import com.baidu.mapframework.common.util.BitmapProviderTask.BitmapReadyListener;
import com.baidu.platform.comapi.util.ThreadUtil;

public class ShareBitmapHelper {
    /**
     * Byte budgets passed to scaleAndCompress: LARGE is 500 * 1024 = 512000 bytes, and MEDIUM and
     * SMALL are both 32 * 1024 = 32768 bytes.
     */
    public static final int IMAGE_MAX_BYTES_LARGE = 500 * 1024;
    public static final int IMAGE_MAX_BYTES_MEDIUM = 32 * 1024;
    public static final int IMAGE_MAX_BYTES_SMALL = 32 * 1024;

    /**
     * Size limits passed together with the byte budgets. SMALL (400) goes to the web-link WeChat
     * items, MEDIUM (1000) to the image WeChat items, and LARGE (800) to every other item.
     */
    public static final int IMAGE_SIZE_SMALL = 400;
    public static final int IMAGE_SIZE_MEDIUM = 1000;
    public static final int IMAGE_SIZE_LARGE = 800;
    /**
     * Callback for loadShareImage. bitmapData is null on failure, and localFilePath, when it is
     * not null, always starts with "file:/".
     */
    public interface  BitmapResultListener {
        public void onBitmapResult(long processId, byte[] bitmapData,
                                   String localFilePath);
    };
    public static void loadShareImage(final long processId,
            final ShareItem item, final BitmapResultListener listener) {
        // A null item, a missing image or a NULL source skips loading and reports failure at once,
        // on the calling thread.
        if (item != null && item.getImage() != null
                && item.getImage().getSource() != ShareImage.ImageSource.NULL) {
            final ShareImage bitmapParam = item.getImage();
            // Only URL sources that start with http:/ or https:/ are downloaded. A URL source with
            // any other scheme falls into the background branch, where no case matches it, so it
            // reports failure.
            if (bitmapParam.getSource() == ImageSource.URL &&
                    (bitmapParam.getLocation().startsWith("http:/") ||
                            bitmapParam.getLocation().startsWith("https:/"))) {
                int bitmapWidth = 0;
                int bitmapHight = 0;
                // Explicit dimensions take priority. Otherwise the web-link WeChat items request
                // 150x150, and everything else keeps 0x0, which fetchUrlBitmap turns into an
                // unscaled, uncompressed download.
                if (bitmapParam.getWidth() != 0
                        && bitmapParam.getHeight() != 0) {
                    bitmapWidth = bitmapParam.getWidth();
                    bitmapHight = bitmapParam.getHeight();
                } else if ((item instanceof WeChatFriendWeb)
                        || (item instanceof WeixinMomentsLinkShare)) {
                    bitmapHight = bitmapWidth = 150;
                }
                fetchUrlBitmap(new BitmapReadyListener() {

                    @Override
                    public void bitmapReady(final Bitmap bitmap) {
                        if (bitmap == null) {
                            listener.onBitmapResult(processId, null, null);
                        } else {
                            // Compression and the possible file write in deliverBitmap run on a
                            // background thread, not inside the download callback.
                            ThreadUtil
                                    .runInBackground(new Runnable() {

                                        @Override
                                        public void run() {
                                            // Downloaded bitmaps are marked for recycling. They
                                            // pass the path that
                                            // BitmapProviderTask.getFullPathImageName gives for
                                            // the URL as the original file, so an image that
                                            // compression leaves unchanged is shared from that
                                            // file without being rewritten.
                                            deliverBitmap(
                                                    processId,
                                                    item,
                                                    listener,
                                                    bitmap,
                                                    true,
                                                    BitmapProviderTask
                                                            .getFullPathImageName(bitmapParam
                                                                    .getLocation()));
                                        }
                                    });
                        }
                    }

                }, bitmapParam.getLocation(), bitmapWidth, bitmapHight);
            } else {
                ThreadUtil.runInBackground(new Runnable() {

                    @Override
                    public void run() {
                        if (bitmapParam.getSource() == ImageSource.RESOURCE) {
                            Resources res = BaiduMapApplication.getInstance()
                                    .getResources();
                            Bitmap bitmap = BitmapFactory.decodeResource(res,
                                    bitmapParam.getResourceId());
                            if (bitmap == null) {
                                listener.onBitmapResult(processId, null, null);
                            } else {
                                // A resource bitmap has no backing file and is not recycled, so
                                // for non-WeChat items deliverBitmap always writes its compressed
                                // bytes to sharePicPath.
                                deliverBitmap(processId, item, listener, bitmap,
                                        false, null);
                            }
                        } else if (bitmapParam.getSource() == ImageSource.PATH) {
                            String bitmapPath = bitmapParam.getLocation();
                            // Only "file:/" paths are decoded. The prefix is stripped both for
                            // decoding and for the original path, and a bare path without the
                            // prefix reports failure.
                            if (bitmapPath.startsWith("file:/")) {
                                Bitmap bitmap = BitmapFactory
                                        .decodeFile(bitmapPath.replace(
                                                "file:/", ""));
                                if (bitmap == null) {
                                    listener.onBitmapResult(processId, null,
                                            null);
                                } else {
                                    deliverBitmap(processId, item, listener,
                                            bitmap, true,
                                            bitmapPath.replace("file:/", ""));
                                }
                            } else {
                                listener.onBitmapResult(processId, null, null);
                            }
                        } else if (bitmapParam.getSource() == ImageSource.RAW_BITMAP) {
                            // The item's own bitmap is passed with the recycle flag set to false,
                            // and no original file path is given.
                            deliverBitmap(processId, item, listener,
                                    bitmapParam.getBitmap(), false, null);
                        } else {
                            listener.onBitmapResult(processId, null, null);
                        }
                    }

                });
            }
        } else {
            listener.onBitmapResult(processId, null, null);
        }
    }

    /**
     * A zero width or height turns off both compression and scaling in the task, so the image is
     * fetched as it is.
     */
    private static void fetchUrlBitmap(BitmapReadyListener listener, String imageUrl,
            int width, int height) {
        BitmapProviderTask task = new BitmapProviderTask(listener, width, height);
        if (width == 0 || height == 0) {
            task.setCompressed(false);
            task.setScaled(false);
        }
        task.execute(imageUrl);
    }

    /**
     * Compresses the bitmap for the item, then reports the bytes together with a file path the
     * receiving app can attach, or null bytes if compression produced nothing.
     */
    private static void deliverBitmap(long processId, ShareItem item,
            BitmapResultListener listener, Bitmap bitmap, boolean isNeedRecycle,
            String bitmapOriginalFilePath) {
        ImageResult res = compressForItem(item, bitmap,
                isNeedRecycle);
        if (res != null && res.data != null) {
            // WeChat items get the bytes only, no file is written for them
            if ((item instanceof WeChatFriendWeb)
                    || (item instanceof WeChatFriendImage)
                    || (item instanceof WeixinMomentsLinkShare)
                    || (item instanceof WeixinMomentsShare)) {
                listener.onBitmapResult(processId, res.data, null);
            } else {
                // A file is written to ShareImageUtil.sharePicPath when the bytes differ from the
                // source (scaled or compressed) or when there is no source file. For example, a
                // downloaded image left untouched reuses its cached path. If the write fails, the
                // bytes are still delivered with a null path.
                if (res.scaled || res.compressed
                        || TextUtils.isEmpty(bitmapOriginalFilePath)) {
                    if (ShareImageUtil.writeBytes(res.data, ShareImageUtil.sharePicPath)) {
                        listener.onBitmapResult(processId, res.data, "file:/"
                                + ShareImageUtil.sharePicPath);
                    } else {
                        listener.onBitmapResult(processId, res.data, null);
                    }
                } else {
                    listener.onBitmapResult(processId, res.data, "file:/"
                            + bitmapOriginalFilePath);
                }
            }
        } else {
            listener.onBitmapResult(processId, null, null);
        }
    }

    /**
     * Picks the budget from the item type: web-link WeChat items get 32768 bytes and 400, image
     * WeChat items get 32768 bytes and 1000, and all other items get 512000 bytes and 800. The
     * recycle flag is passed through unchanged.
     */
    private static ImageResult compressForItem(ShareItem item, Bitmap bitmap, boolean isNeedRecycle) {
        if ((item instanceof WeChatFriendWeb)
                || (item instanceof WeixinMomentsLinkShare)) {
            return ShareImageUtil.scaleAndCompress(
                    bitmap, isNeedRecycle,
                    IMAGE_MAX_BYTES_SMALL, IMAGE_SIZE_SMALL);
        } else if ((item instanceof WeChatFriendImage)
                || (item instanceof WeixinMomentsShare)) {
            return ShareImageUtil.scaleAndCompress(
                    bitmap, isNeedRecycle,
                    IMAGE_MAX_BYTES_MEDIUM, IMAGE_SIZE_MEDIUM);
        } else {
            return ShareImageUtil.scaleAndCompress(
                    bitmap, isNeedRecycle,
                    IMAGE_MAX_BYTES_LARGE, IMAGE_SIZE_LARGE);
        }
    }
}
