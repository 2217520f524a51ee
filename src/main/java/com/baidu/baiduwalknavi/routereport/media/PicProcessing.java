package com.baidu.baiduwalknavi.routereport.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Prepares a photo for a route report: scaled down to at most MAX_SIDE pixels and saved as JPEG.
 */
public class PicProcessing {
    public static final int MAX_SIDE = 1024;
    private static final int JPEG_QUALITY = 80;

    /** A processed photo: the picture and the file it was saved to. */
    public static class PicProcessResult {
        public Bitmap bitmap;
        public String filePath;
    }

    /**
     * Scales bitmap and writes it to outFile. Returns null when it cannot be written.
     */
    public static PicProcessResult process(Bitmap bitmap, File outFile) {
        if (bitmap == null || outFile == null) {
            return null;
        }
        Bitmap scaled = bitmap;
        int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (max > MAX_SIDE) {
            float ratio = (float) MAX_SIDE / max;
            scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio),
                    Math.round(bitmap.getHeight() * ratio), true);
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(outFile);
            if (!scaled.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // nothing more to do
                }
            }
        }
        PicProcessResult result = new PicProcessResult();
        result.bitmap = scaled;
        result.filePath = outFile.getAbsolutePath();
        return result;
    }

    /** Loads a picture file, scaled down for reports. */
    public static PicProcessResult processFile(String path, File outFile) {
        Bitmap bitmap = null;
        if (path != null) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            int sample = 1;
            while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= MAX_SIDE) {
                sample *= 2;
            }
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = sample;
            bitmap = BitmapFactory.decodeFile(path, opts);
        }
        return process(bitmap, outFile);
    }
}
