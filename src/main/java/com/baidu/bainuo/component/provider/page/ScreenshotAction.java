/*
 * Captures the host activity's window, minus the status bar, as a JPEG in the app cache's
 * screenshot folder and returns the file's path and MD5 to the caller. execute runs captureWindow,
 * then saveBitmap, then builds the result. The written file passes between these steps through the
 * screenshotFile field, which is reset at the end of each call.
 */
package com.baidu.bainuo.component.provider.page;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.environment.AppEnvironment;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.util.FileUtils;
import com.baidu.bainuo.component.util.JsonBuilderFactory;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

/**
 * 截屏插件
 */
public class ScreenshotAction extends Service2 {

    static final String SCREEN_SHOT_DIRECTORY = "screenshot";

    /**
     * Set by saveBitmap and read by execute within the same call; it holds no file between calls.
     */
    private File screenshotFile = null;

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public void execute(HostContext context, JSONObject args, ServiceCallback callback,
                        Component service, String action) {
        Bitmap shot = captureWindow(context.getActivityContext());
        boolean success = saveBitmap(shot);

        // The bitmap is recycled as soon as it is saved, since only the file is reported.
        if (shot != null && !shot.isRecycled()) {
            shot.recycle();
        }

        if (success) {
            JsonBuilderFactory.JsonBuilder2 builder = JsonBuilderFactory.create();
            builder.put("imgPath", screenshotFile.getAbsolutePath());
            builder.put("md5", FileUtils.getFileMd5(screenshotFile));
            callback.onResult(new ServiceResult(0, "success", builder.build()));
        } else {
            // Any failure to write, including an exception inside saveBitmap, gives code 50025.
            callback.onResult(new ServiceResult(50025, "failed"));
        }

        if (screenshotFile != null) screenshotFile = null;
    }

    public Bitmap captureWindow(Activity context) {
        View view = context.getWindow().getDecorView();

        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();

        Bitmap screenShot = view.getDrawingCache();

        Rect frame = new Rect();
        view.getWindowVisibleDisplayFrame(frame);

        // frame.top is the height of the status bar above the visible area. With a 1080x1920
        // display and a top of 72, the crop starts at y 72 and is 1080 wide and 1848 tall.
        int statusBarHeight = frame.top;
        return Bitmap.createBitmap(screenShot, 0, statusBarHeight,
                context.getWindowManager().getDefaultDisplay().getWidth(),
                context.getWindowManager().getDefaultDisplay().getHeight() - statusBarHeight);

    }

    private boolean saveBitmap(Bitmap bitmap) {
        boolean result = false;
        try {
            String imagePath = AppEnvironment.getContext().getCacheDir() + File.separator + SCREEN_SHOT_DIRECTORY;
            File fileFolder = new File(imagePath);
            if (!fileFolder.exists()) { // 如果目录不存在，则创建一个目录
                fileFolder.mkdirs();
            }
            long dataTake = System.currentTimeMillis();
            // The name is the current time in milliseconds, so each call writes a new file; the
            // folder is created on first use.
            String jpegName = dataTake + ".jpg";

            screenshotFile = new File(imagePath, jpegName);
            FileOutputStream outputStream = new FileOutputStream(screenshotFile);
            try {
                result = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
            } finally {
                outputStream.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

}
