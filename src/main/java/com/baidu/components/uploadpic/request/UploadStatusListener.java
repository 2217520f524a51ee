package com.baidu.components.uploadpic.request;

import com.baidu.components.uploadpic.action.BaseAction;
import com.baidu.components.uploadpic.action.PoiInfoTransferAction;
import com.baidu.components.uploadpic.action.UploadPictureAction;
import com.baidu.components.uploadpic.action.UploadPictureAndCommentAction;
import com.baidu.components.uploadpic.model.BaseModel;
import com.baidu.components.uploadpic.model.TransferModel;
import com.baidu.components.uploadpic.model.UploadResultModel;
import com.baidu.components.uploadpic.util.SafeJsonObject;
import com.baidu.http.HttpRequestTask;
import com.baidu.http.RequestListener;
import com.baidu.network.RequestAdapter;
import com.baidu.platform.comapi.util.ThreadUtil;

/**
 * Turns the raw answer of an upload action into its model and reports it on the main thread:
 * onResult(model, status, action). Subclasses override the BaseAction or the RequestAdapter form;
 * the first hands on to the second.
 */
public abstract class UploadStatusListener implements RequestListener {

    public void onResult(BaseModel model, UploadStatus status, BaseAction action) {
        onResult(model, status, (RequestAdapter) action);
    }

    public void onResult(BaseModel model, UploadStatus status, RequestAdapter action) {
    }

    @Override
    public void onResponse(HttpRequestTask task, int statusCode, byte[] body) {
        BaseModel model = modelFor(task);
        try {
            model.parse(new SafeJsonObject(body == null ? "" : new String(body, "UTF-8")));
        } catch (Exception e) {
            model.resetResult();
            model.setExceptionInfo(String.valueOf(e));
        }
        if (statusCode != 200 && model.isSuccess()) {
            model.resetResult();
        }
        deliver(model, model.isSuccess() ? UploadStatus.SUCCESS : UploadStatus.FAILED, task);
    }

    @Override
    public void onError(HttpRequestTask task, Throwable error) {
        BaseModel model = modelFor(task);
        model.resetResult();
        model.setExceptionInfo(String.valueOf(error));
        deliver(model, UploadStatus.FAILED, task);
    }

    private void deliver(final BaseModel model, final UploadStatus status, final HttpRequestTask task) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (task instanceof BaseAction) {
                    onResult(model, status, (BaseAction) task);
                } else {
                    onResult(model, status, (RequestAdapter) task);
                }
            }
        });
    }

    /** The model an action's answer parses into. */
    private static BaseModel modelFor(HttpRequestTask task) {
        if (task instanceof PoiInfoTransferAction) {
            return new TransferModel();
        }
        if (task instanceof UploadPictureAndCommentAction || task instanceof UploadPictureAction) {
            return new UploadResultModel();
        }
        return BaseModel.create();
    }
}
