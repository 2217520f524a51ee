/*
 * Static helpers that turn an image file into a small bitmap for display. decodeSampledBitmap
 * reads only the file's dimensions first, then decodes a subsampled RGB_565 copy and crops it to
 * the requested size. rotateBitmap then turns an already decoded bitmap upright using the EXIF
 * orientation read from the same path.
 */
package com.baidu.bainuo.component.provider.page.selectimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;

import com.baidu.tuan.core.util.Log;

import java.io.IOException;

public final class BitmapUtils {

    /**
     * Both limits must be positive, because the file's dimensions are divided by them before the
     * try block.
     */
    public static Bitmap decodeSampledBitmap(String path, int maxWidth, int maxHeight){
        BitmapFactory.Options sizeOpts = new BitmapFactory.Options();
        // This bounds-only pass fills outWidth and outHeight without allocating pixels, and the
        // flag is cleared so the same options object can do the real decode.
        sizeOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, sizeOpts);
        sizeOpts.inJustDecodeBounds = false;
        
        int outHeight = sizeOpts.outHeight;
        int scaleX = sizeOpts.outWidth / maxWidth;
        int scaleY = outHeight / maxHeight;
         
        // The smaller ratio is used so neither side drops below its target before cropping; a
        // 4000x3000 file with an 800x800 limit gives scaleX 5 and scaleY 3, so the sample size is
        // 3.
        int scaleFactor = (scaleX < scaleY) ? scaleX : scaleY;
        // Files smaller than the limit in either direction give a ratio of 0, which is raised to 1
        // so the image decodes at full size.
        if (scaleFactor <= 0) {
              scaleFactor = 1;
        }
        
        Bitmap bitmap = null;
        sizeOpts.inSampleSize = scaleFactor;
        // RGB_565 uses 2 bytes per pixel instead of 4, and dithering hides the banding this can
        // cause.
        sizeOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        sizeOpts.inDither = true;
        try {
        	bitmap = BitmapFactory.decodeFile(path, sizeOpts);
        	// The thumbnail is scaled and centre-cropped to exactly maxWidth by maxHeight, and
        	// OPTIONS_RECYCLE_INPUT frees the larger decoded bitmap.
        	bitmap = ThumbnailUtils.extractThumbnail(bitmap, maxWidth,
        			maxHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        } catch(Exception e) {
        	System.gc();
            Log.e("comp_image", "read image exception", e);
            bitmap = null;
        } catch(OutOfMemoryError oome) {
          System.gc();
          Log.e("comp_image", "out of memery", oome);
          bitmap = null;
        }

        return bitmap;
    }
    
    /**
     * Returns the input unchanged when it is null or the file reports no rotation; otherwise it
     * returns a rotated copy and recycles the original.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, String path) {
    	int degree = readExifRotation(path);
    	if(bitmap != null && degree != 0) {
	    	int width = bitmap.getWidth();
	        int height = bitmap.getHeight();
	        
	        Matrix m = new Matrix();
	        m.postRotate(degree);
	        Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true);
	        // createBitmap can hand back the same instance, which must not be recycled because it
	        // is the value returned.
	        if(!bmp.equals(bitmap)){
	        	bitmap.recycle();
	        }
            bitmap = bmp;
    	}
    	return bitmap;
    }
    
    /**
     * Maps only the three pure rotation tags to degrees; a missing tag (-1), flipped orientations
     * and read failures all yield 0.
     */
    private static int readExifRotation(String pathName) {
    	int degree = 0;
        try {
        	ExifInterface exif = new ExifInterface(pathName);
        	int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
        	switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
            default:
                degree = 0;
                break;
        	}
        } catch (IOException e) {
        }
        return degree;
    }
}
