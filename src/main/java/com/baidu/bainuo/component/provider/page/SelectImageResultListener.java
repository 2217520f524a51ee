/*
 * Handles the two activity results SelectImagesAction can cause: request code 1001 from the
 * gallery picker, with the chosen files under the "result" extra, and 1000 from the camera, whose
 * photo path comes from the owner's picker. Chosen files go through
 * SelectImagesAction.deliverResult; cancel gives 50017 and a missing photo path 50028.
 */
package com.baidu.bainuo.component.provider.page;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.bainuo.component.context.ActivityResultListener;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.provider.page.selectimage.AlbumGridFragment;
import com.baidu.bainuo.component.util.FileUtils;

import java.io.File;
import java.util.ArrayList;

final class SelectImageResultListener implements ActivityResultListener {
    final SelectImagesAction owner;

    final Service2.ServiceCallback callback;

    SelectImageResultListener(SelectImagesAction owner, Service2.ServiceCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                ArrayList selectedFileArray = intent.getParcelableArrayListExtra("result");
                SelectImagesAction.deliverResult(this.callback, selectedFileArray);
            } else {
                this.callback.onResult(new ServiceResult(50017L, "用户取消操作", ""));
            }
        }
        if (requestCode == 1000) {
            // With no selector there is no capture path to read, so nothing is reported.
            if (this.owner.picker == null) {
                return;
            }
            // 0 is Activity.RESULT_CANCELED.
            if (resultCode == 0) {
                this.callback.onResult(new ServiceResult(50017L, "用户取消操作", ""));
                return;
            }
            String capturePath = owner.picker.getCapturePath();
            if (!TextUtils.isEmpty(capturePath)) {
                ArrayList list = new ArrayList();
                AlbumGridFragment.SelectedFile file = new AlbumGridFragment.SelectedFile();
                file.path = capturePath;
                // The photo is wrapped as a one-item SelectedFile list, with its uri built from
                // the path, so it takes the same conversion as gallery picks.
                file.uri = FileUtils.toUri(new File(file.path));
                list.add(file);
                SelectImagesAction.deliverResult(this.callback, list);
            } else {
                this.callback.onResult(new ServiceResult(50028L, "拍照异常", ""));
            }
        }
        // Cleared after each handled result so a later camera result cannot reuse an old capture
        // path.
        this.owner.picker = null;
    }
}
