package com.baidu.bainuo.component.provider.page.selectimage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.baidu.bainuo.component.context.HostContext;

import java.io.File;

/**
 * 拍照取图：以请求码1000打开相机，照片保存到 getCapturePath 给出的文件
 */
public class ImageSelector {
    public static final int REQUEST_CAPTURE = 1000;

    private final HostContext hostContext;
    private String capturePath;

    public ImageSelector(HostContext hostContext) {
        this.hostContext = hostContext;
    }

    public void open() {
        Activity activity = hostContext.getActivityContext();
        if (activity == null) {
            return;
        }
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        File file = new File(dir, "capture_" + System.currentTimeMillis() + ".jpg");
        capturePath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        hostContext.startActivityForResultWith(intent, REQUEST_CAPTURE);
    }

    /**
     * 拍摄的照片路径；照片文件不存在时为null
     */
    public String getCapturePath() {
        return capturePath != null && new File(capturePath).exists() ? capturePath : null;
    }
}
