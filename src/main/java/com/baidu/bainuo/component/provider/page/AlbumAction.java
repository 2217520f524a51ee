/*
 * Reads the source, output size and quality from the call's JSON and opens the album, the camera,
 * or a dialog offering both, handing the callback on so the chosen image is reported from there.
 * Width and height default to 0 and quality to 100 when absent.
 */
package com.baidu.bainuo.component.provider.page;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.util.AlbumDialog;
import com.baidu.bainuo.component.util.AlbumHelper;
import com.baidu.tuan.core.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相册组件
 */
public class AlbumAction extends Service2 {

    private static String TAG = AlbumAction.class.getSimpleName();

    /**
     * Stored per instance and overwritten on every call, so the last call's values are what the
     * helpers receive.
     */
    private int width = 0;
    private int height = 0;
    private int quality = 100;

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public void execute(HostContext context, JSONObject params, final ServiceCallback callback, Component component, String invokeTime) {

        int source = 0;
        boolean parseError = false;
        try {
            source = params.has("source") ? params.getInt("source") : 0;
            width = params.has("width") ? params.getInt("width") : 0;
            height = params.has("height") ? params.getInt("height") : 0;
            quality = params.has("quality") ? params.getInt("quality") : 100;
        } catch (JSONException e) {
            // A value that is not an integer stops here: error 60011 is reported and nothing is
            // opened.
            parseError = true;
            Log.e(TAG, "parse album params error." + e.getMessage());
            callback.onResult(ServiceResult.create(60011L,
                    "parse album params error"));
        }

        if (!parseError) {

            Log.d(TAG, "album params[source: " + source + ", width: " + width + ", height: " + height + ", quality: " + quality + "]");

            // Any source other than 1 or 2, including a missing one (0), shows the choice dialog.
            if (source == 1) {
                // 打开相册方法
                AlbumHelper.openAlbum(context, callback, width, height, quality);
            } else if (source == 2) {
                // 调用照相机
                AlbumHelper.openCamera(context, callback, width, height, quality);
            } else {
                // 不传，弹出支持相册和拍照的对话框
                new AlbumDialog(context, callback, width, height, quality).show();
            }

        }


    }
}
