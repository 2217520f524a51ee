package com.baidu.components.uploadpic;

import android.os.Bundle;

import com.baidu.components.uploadpic.fragment.UploadPicFragment;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.component.comcore.message.ComParams;

import java.util.Map;

/**
 * Opens the photo upload page for a place.
 */
public class UploadPicHelper {

    /**
     * From a component request: every base parameter (shop_id, place_type, bduss, ...) is passed
     * to the page as text.
     */
    public static void startUpload(String comId, ComParams params) {
        Bundle bundle = new Bundle();
        if (params != null && params.getBaseParameters() != null) {
            for (Map.Entry<String, Object> entry : params.getBaseParameters().entrySet()) {
                if (entry.getValue() instanceof Integer) {
                    bundle.putInt(entry.getKey(), (Integer) entry.getValue());
                } else if (entry.getValue() != null) {
                    bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        open(bundle);
    }

    /**
     * type: what the page starts with (choose photo or upload); title: the place name; uid: the
     * place.
     */
    public static void start(int type, String title, String uid) {
        Bundle bundle = new Bundle();
        bundle.putInt("choosephoto_or_uploadpic", type);
        bundle.putString("place_name", title);
        bundle.putString("shop_id", uid);
        open(bundle);
    }

    private static void open(Bundle bundle) {
        TaskManagerFactory.getTaskManager().navigateTo(
                TaskManagerFactory.getTaskManager().getContainerActivity(),
                UploadPicFragment.class.getName(), bundle);
    }
}
