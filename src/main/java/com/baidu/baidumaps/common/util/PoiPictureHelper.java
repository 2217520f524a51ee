package com.baidu.baidumaps.common.util;

import android.os.Bundle;

import com.baidu.components.uploadpic.fragment.UploadPicFragment;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

/**
 * Opens the photo pages of a place from its detail card: the place's pictures (where a place
 * without pictures offers to add one) and the photo upload.
 */
public class PoiPictureHelper {

    private PoiPictureHelper() {
    }

    /**
     * type is what the upload page starts with: 0 chooses from the album, otherwise the camera.
     * srcName is the data source of the place ("src_name" of its detail), the upload page's place
     * type.
     */
    public static void startPicUpload(String uid, String srcName, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("choosephoto_or_uploadpic", type);
        bundle.putString("shop_id", uid);
        bundle.putString("place_type", srcName);
        open(bundle);
    }

    /**
     * Opens the pictures of the place at index; the page offers the upload when the place has
     * none yet.
     */
    public static void openPicturePage(String uid, String srcName, int index) {
        Bundle bundle = new Bundle();
        bundle.putString("shop_id", uid);
        bundle.putString("place_type", srcName);
        bundle.putInt("index", index);
        open(bundle);
    }

    private static void open(Bundle bundle) {
        TaskManagerFactory.getTaskManager().navigateTo(
                TaskManagerFactory.getTaskManager().getContainerActivity(),
                UploadPicFragment.class.getName(), bundle);
    }
}
