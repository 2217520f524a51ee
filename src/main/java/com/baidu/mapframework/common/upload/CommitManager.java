/*
 * Holds one shared instance that submits picture uploads and turns their string result into calls
 * on a CommitCallback. Code 0 means success, any other code is passed on, and an exception becomes
 * -1.
 */
package com.baidu.mapframework.common.upload;

import com.baidu.baidumaps.messenger.Callback;
import com.baidu.components.uploadpic.UploadPicMessage;
import com.baidu.components.uploadpic.task.UploadPicTasks;
import com.baidu.platform.comapi.util.LogUtil2;

public class CommitManager {
    private CommitManager() {

    }

    /**
     * The instance is created when this holder class is first loaded, on the first getInstance
     * call; class initialization makes that thread-safe.
     */
    private static class InstanceHolder {
        static final CommitManager INSTANCE = new CommitManager();
    }

    public static CommitManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void uploadPic(UploadPicMessage params, final CommitCallback listenter) {
        UploadPicTasks.submitUpload(params, new Callback<String>() {
            @Override
            public void onMessage(String s) {
                // The message must be an integer string: "0" calls onSuccess, and "7" calls
                // onError(7).
                int errorNo = Integer.valueOf(s);
                if (errorNo == 0) {
                    listenter.onSuccess();
                } else {
                    listenter.onError(errorNo);
                }
            }

            @Override
            public void onError(Exception e) {
                LogUtil2.debug("");
                listenter.onError(-1);
            }
        });
    }


}
