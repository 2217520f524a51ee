package com.baidu.mapframework.common.ugc.commit;

import com.baidu.components.uploadpic.CommitParam;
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

    /**
     * Commits a quick rating (score and optional comment) of a place.
     */
    public void submit(CommitParam param, CommitCallback callback) {
        UploadPicMessage message = new UploadPicMessage();
        message.poiId = param.poiId;
        message.poiType = param.poiType;
        message.rating = param.rating;
        message.content = param.comment;
        message.longitude = param.longitude;
        message.latitude = param.latitude;
        commit(message, callback);
    }
}
