package com.baidu.baiduwalknavi.routereport.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.baiduwalknavi.routereport.media.PermissionHelper;
import com.baidu.baiduwalknavi.routereport.media.PicProcessing;

import java.io.File;

/**
 * Lets the reporter take a photo or pick one from the album, and hands back the processed photo.
 */
public class PhotoDialog extends Dialog {
    public static final int REQUEST_CAMERA = 3101;
    public static final int REQUEST_ALBUM = 3102;

    private final Activity mActivity;
    private PhotoResultListener mListener;

    public interface PhotoResultListener {
        void onSuccess(PicProcessing.PicProcessResult result);

        void onError(String errMsg);
    }

    public PhotoDialog(Activity activity) {
        super(activity);
        mActivity = activity;
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button camera = new Button(activity);
        camera.setText("拍照");
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionHelper.hasPermission(mActivity, PermissionHelper.CAMERA_PERMISSION,
                        true, PermissionHelper.CAMERA_PERMISSION_DENIED_MSG)) {
                    openCamera();
                } else {
                    PermissionHelper.requestCameraPermission(mActivity);
                }
            }
        });
        layout.addView(camera);
        Button album = new Button(activity);
        album.setText("从相册选择");
        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAlbum();
            }
        });
        layout.addView(album);
        setContentView(layout);
    }

    public void setPhotoResultListener(PhotoResultListener listener) {
        mListener = listener;
    }

    public void openCamera() {
        try {
            mActivity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        } catch (Exception e) {
            error("没有可用的相机");
        }
    }

    public void openAlbum() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            mActivity.startActivityForResult(intent, REQUEST_ALBUM);
        } catch (Exception e) {
            error("没有可用的相册");
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        File out = new File(mActivity.getCacheDir(), "route_report_photo.jpg");
        PicProcessing.PicProcessResult result = null;
        if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
            Object bitmap = data.getExtras().get("data");
            if (bitmap instanceof Bitmap) {
                result = PicProcessing.process((Bitmap) bitmap, out);
            }
        } else if (requestCode == REQUEST_ALBUM && data.getData() != null) {
            result = PicProcessing.processFile(pathOf(data.getData()), out);
        } else {
            return;
        }
        if (result == null) {
            error("图片处理失败");
        } else if (mListener != null) {
            mListener.onSuccess(result);
        }
    }

    private String pathOf(Uri uri) {
        Cursor cursor = null;
        try {
            cursor = mActivity.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private void error(String msg) {
        if (mListener != null) {
            mListener.onError(msg);
        }
    }
}
