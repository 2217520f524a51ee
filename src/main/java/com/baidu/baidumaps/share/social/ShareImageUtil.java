/*
 * Prepares share images and writes them to one fixed cache file, sharePicPath, which is computed
 * once from the current storage when the class loads. scaleAndCompress shrinks a bitmap so its
 * longer side fits maxSide and encodes it as PNG. While the bytes exceed maxByte, it re-encodes as
 * JPEG at falling quality. saveCompressed runs that and writes the result, while saveBitmap writes
 * an unscaled PNG. Each save overwrites the previous file.
 */
package com.baidu.baidumaps.share.social;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.baidu.mapframework.common.util.StorageSettings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ShareImageUtil {
    public static final int imageWidth = 302;
    public static final int thumbSize = 118;
    public static final int thumbMaxSide = 150;

    private static final int jpegQuality = 85;
    private static final int qualityStep = 10;

    public static final String sharePicPath = StorageSettings.getInstance().getCurrentStorage()
            .getPrimaryCachePath() + "/social_share.jpg";

    /**
     * scaled and compressed start as true, but scaleAndCompress sets both for every non-null
     * input.
     */
    public static class ImageResult {
        public byte[] data;
        public boolean scaled = true;
        public boolean compressed = true;
    }

    public static boolean saveCompressed(Bitmap bitmap, int maxByte, int maxSide) {
        ImageResult res = scaleAndCompress(bitmap, false, maxByte, maxSide);
        return res != null && res.data != null && writeBytes(res.data, sharePicPath);
    }

    public static boolean saveBitmap(Bitmap bitmap) {
        return writeBytes(toPngBytes(bitmap), sharePicPath);
    }

    public static boolean writeBytes(byte[] data, String filePath) {
        if ((data == null) || TextUtils.isEmpty(filePath)) {
            return false;
        }
        boolean result = false;
        try {
            File p = new File(filePath);
            // An existing file is deleted first and the FileOutputStream then creates it anew, so
            // old contents never remain. Any exception, such as a missing parent directory, yields
            // false.
            if (p.exists()) {
                p.delete();
            } else {
                p.createNewFile();
            }

            FileOutputStream fos = new FileOutputStream(p);
            try {
                fos.write(data);
            } finally {
                fos.close();
            }
            result = true;
        } catch (Exception e) {
            // ignore
        }
        return result;
    }

    public static byte[] toPngBytes(Bitmap bitmap) {
        if (bitmap == null) return null;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, b);
        return b.toByteArray();
    }

    /**
     * 按设定的最大边长和最大大小进行缩放和压缩
     * @param bitmap 原图
     * @param bRecycle 是否回收原图
     * @param maxByte 最大字节数
     * @param maxSide 最大边长
     * @return 处理结果，原图为 null 或关闭输出流失败时返回 null
     */
    public static ImageResult scaleAndCompress(Bitmap bitmap, boolean bRecycle, int maxByte, int maxSide) {
        ImageResult res = new ImageResult();
        if (bitmap != null) {
            // ByteArrayOutputStream有自动扩容功能
            ByteArrayOutputStream b = new ByteArrayOutputStream();

            int height = bitmap.getHeight();
            int width = bitmap.getWidth();
            // 使用最大边长进行等比例缩放
            if ((height > width) && (height > maxSide)) {
                height = maxSide;
                width = width * height / bitmap.getHeight();
                res.scaled = true;
            } else if ((width >= height) && (width > maxSide)) {
                width = maxSide;
                height = height * width / bitmap.getWidth();
                res.scaled = true;
            } else {
                res.scaled = false;
            }

            Bitmap newBitmap;
            boolean bNewCreate;
            // When the dimensions are unchanged, the original bitmap is reused and no copy is
            // made.
            if ((bitmap.getWidth() == width) && (bitmap.getHeight() == height)) {
                newBitmap = bitmap;
                bNewCreate = false;
            } else {
                newBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
                if (bRecycle) {
                    // 调用方不再使用原图，直接回收
                    bitmap.recycle();
                }
                bNewCreate = true;
            }

            newBitmap.compress(Bitmap.CompressFormat.PNG, 100, b);
            res.compressed = false;
            int quality = jpegQuality;
            // 如果大小超过了限制，则降低压缩质量
            while (b.toByteArray().length > maxByte) {
                b.reset();
                newBitmap.compress(Bitmap.CompressFormat.JPEG, quality, b);
                res.compressed = true;
                quality -= qualityStep;
                if (quality < 0) {
                    break;
                }
            }

            // With bRecycle set and no scaling, newBitmap is the original, so the caller's bitmap
            // is recycled here. Without bRecycle, only a scaled copy is recycled.
            if (bNewCreate || bRecycle) {
                newBitmap.recycle();
            }
            byte[] data = b.toByteArray();
            try {
                b.close();
            } catch (Exception e) {
                return null;
            }
            res.data = data;
            return res;
        }
        return null;
    }
}
