package com.baidu.components.uploadpic.request;

import com.baidu.components.uploadpic.action.ActionPaths;
import com.baidu.components.uploadpic.action.AnalysisAction;
import com.baidu.components.uploadpic.action.BaseAction;
import com.baidu.components.uploadpic.action.PoiInfoTransferAction;
import com.baidu.components.uploadpic.action.UploadPictureAction;
import com.baidu.components.uploadpic.action.UploadPictureAndCommentAction;

/**
 * Builds the upload action named by its short path key (ActionPaths.*[0]).
 */
public class ActionFactory {

    /** The action for key, or null for an unknown key. */
    public static BaseAction create(String key) {
        if (ActionPaths.analysisPaths[0].equals(key)) {
            return new AnalysisAction();
        } else if (ActionPaths.uploadPicPaths[0].equals(key)) {
            return new UploadPictureAction();
        } else if (ActionPaths.poiInfoPaths[0].equals(key)) {
            return new PoiInfoTransferAction();
        } else if (ActionPaths.uploadPicAndCommentPaths[0].equals(key)) {
            return new UploadPictureAndCommentAction();
        }
        return null;
    }
}
