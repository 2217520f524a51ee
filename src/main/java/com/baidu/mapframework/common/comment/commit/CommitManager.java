package com.baidu.mapframework.common.comment.commit;

import com.baidu.components.uploadpic.UploadPicMessage;

/**
 * Commits a rating, comment or picture of a place (see common.upload.CommitManager).
 */
public class CommitManager {
    private static final CommitManager INSTANCE = new CommitManager();

    private CommitManager() {
    }

    public static CommitManager getInstance() {
        return INSTANCE;
    }

    public void commit(UploadPicMessage message, CommitCallback callback) {
        com.baidu.mapframework.common.upload.CommitManager.getInstance().uploadPic(message, callback);
    }
}
