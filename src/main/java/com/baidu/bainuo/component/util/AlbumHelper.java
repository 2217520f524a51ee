package com.baidu.bainuo.component.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.baidu.bainuo.component.context.ActivityResultListener;
import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/**
 * 从相册选取或拍摄一张图片，按给定的最大宽高缩放、按质量压缩为JPEG，
 * 以 {"image": base64, "width", "height"} 回调；用户取消时回调 50017
 */
public class AlbumHelper {
    static final int REQUEST_ALBUM = 2001;
    static final int REQUEST_CAMERA = 2002;

    public static void openAlbum(HostContext context, Service2.ServiceCallback callback,
                                 int width, int height, int quality) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        context.addActivityResultListener(new Result(context, callback, null, width, height, quality));
        context.startActivityForResultWith(intent, REQUEST_ALBUM);
    }

    public static void openCamera(HostContext context, Service2.ServiceCallback callback,
                                  int width, int height, int quality) {
        Activity activity = context.getActivityContext();
        if (activity == null) {
            callback.onResult(new ServiceResult(50028L, "拍照异常", ""));
            return;
        }
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        File output = new File(dir, "capture_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
        context.addActivityResultListener(new Result(context, callback, output, width, height, quality));
        context.startActivityForResultWith(intent, REQUEST_CAMERA);
    }

    private static final class Result implements ActivityResultListener {
        final HostContext context;
        final Service2.ServiceCallback callback;
        final File captureFile;
        final int width;
        final int height;
        final int quality;
        boolean done;

        Result(HostContext context, Service2.ServiceCallback callback, File captureFile, int width, int height,
               int quality) {
            this.context = context;
            this.callback = callback;
            this.captureFile = captureFile;
            this.width = width;
            this.height = height;
            this.quality = quality;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (done || (requestCode != REQUEST_ALBUM && requestCode != REQUEST_CAMERA)) {
                return;
            }
            done = true;
            if (resultCode != Activity.RESULT_OK) {
                callback.onResult(new ServiceResult(50017L, "用户取消操作", ""));
                return;
            }
            try {
                Bitmap bitmap;
                if (captureFile != null) {
                    bitmap = decode(captureFile.getAbsolutePath());
                } else {
                    Uri uri = data == null ? null : data.getData();
                    InputStream in = uri == null ? null
                            : context.getActivityContext().getContentResolver().openInputStream(uri);
                    try {
                        bitmap = in == null ? null : BitmapFactory.decodeStream(in);
                    } finally {
                        IoUtils.closeQuietly(in);
                    }
                    bitmap = scale(bitmap);
                }
                if (bitmap == null) {
                    callback.onResult(new ServiceResult(50028L, "图片读取失败", ""));
                    return;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                int q = quality <= 0 || quality > 100 ? 80 : quality;
                bitmap.compress(Bitmap.CompressFormat.JPEG, q, out);
                JSONObject result = new JSONObject();
                result.put("image", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
                result.put("width", bitmap.getWidth());
                result.put("height", bitmap.getHeight());
                callback.onResult(ServiceResult.success(result));
            } catch (Exception e) {
                callback.onResult(new ServiceResult(50028L, "图片读取失败", ""));
            } finally {
                if (captureFile != null) {
                    captureFile.delete();
                }
            }
        }

        private Bitmap decode(String path) {
            return scale(BitmapFactory.decodeFile(path));
        }

        /**
         * 等比缩小到不超过给定宽高，宽高为0时不限制
         */
        private Bitmap scale(Bitmap bitmap) {
            if (bitmap == null) {
                return null;
            }
            float ratio = 1f;
            if (width > 0 && bitmap.getWidth() > width) {
                ratio = Math.min(ratio, (float) width / bitmap.getWidth());
            }
            if (height > 0 && bitmap.getHeight() > height) {
                ratio = Math.min(ratio, (float) height / bitmap.getHeight());
            }
            if (ratio >= 1f) {
                return bitmap;
            }
            return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * ratio)),
                    Math.max(1, (int) (bitmap.getHeight() * ratio)), true);
        }
    }
}
