/*
 * Starts image selection for a page: type 1 opens the camera, type 2 shows a dialog to choose
 * camera or gallery, and any other type opens the gallery; the result arrives later through
 * SelectImageResultListener. The picker field is shared state, set when the camera is used and
 * read and cleared by that listener. The static helpers turn the chosen files into a JSON list of
 * path and md5 pairs for the callback.
 */
package com.baidu.bainuo.component.provider.page;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.provider.page.selectimage.ImageHelper;
import com.baidu.bainuo.component.provider.page.selectimage.ImageSelector;
import com.baidu.bainuo.component.provider.page.selectimage.ImageSelectorLauncher;
import com.baidu.bainuo.component.provider.page.selectimage.SelectorDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择照片
 */
public class SelectImagesAction extends Service2 {

    /**
     * Non-null only between a camera launch and its result.
     */
    ImageSelector picker = null;

    // 回调选中图片的路径和 md5
    static void notifyImagesSelected(ServiceCallback callback, ArrayList list) {
        String result;
        try {
            JSONArray array = new JSONArray();
            // Result shape: {"list":[{"path":...,"md5":...}, ...]}; no files give {"list":[]}.
            for (ImageHelper.ImageInfo info : (ArrayList<ImageHelper.ImageInfo>) list) {
                JSONObject item = new JSONObject();
                item.put("path", info.path);
                item.put("md5", info.md5);
                array.put(item);
            }
            JSONObject data = new JSONObject();
            data.put("list", array);
            result = data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSON error the callback still gets code 0, with an empty result string.
            result = "";
        }
        callback.onResult(new ServiceResult(0, "success", result));
    }

    /**
     * 把选中的文件换成路径与md5后回调
     */
    static void deliverResult(ServiceCallback callback, ArrayList files) {
        ArrayList<ImageHelper.ImageInfo> infos = new ArrayList<ImageHelper.ImageInfo>();
        // A null file list, as from a picker with no "result" extra, is reported as an empty list.
        if (files != null) {
            for (Object file : files) {
                infos.add(ImageHelper.toImageInfo((com.baidu.bainuo.component.provider.page.selectimage.AlbumGridFragment.SelectedFile) file));
            }
        }
        notifyImagesSelected(callback, infos);
    }

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public void execute(HostContext context, JSONObject args, final ServiceCallback callback,
                        Component service, String action) {
        // count:选图张数,最多9张

        int type = args.optInt("type", 0);
        int count = args.optInt("count", 1);
        // Example: count 12 is lowered to 9; values up to 9 pass through unchanged.
        if (count > 9) count = 9;

        ImageSelectorLauncher launcher = new ImageSelectorLauncher();
        if (type == 1) {
            picker = ImageSelectorLauncher.createSelector(context);
        } else if (type == 2) {
            SelectorDialog dialog
                    = new SelectorDialog(context, new ImageSelectCallback(this, launcher, context, count));
            dialog.show();
        } else {
            ImageSelectorLauncher.launch(context, count);
        }

        // Registered on every call; it handles request codes 1000 and 1001.
        context.addActivityResultListener(new SelectImageResultListener(this, callback));
    }

}
