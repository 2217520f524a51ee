package com.baidu.components.uploadpic;

import android.text.TextUtils;

import com.baidu.baidumaps.messenger.Callback;
import com.baidu.components.uploadpic.action.ActionPaths;
import com.baidu.components.uploadpic.action.UploadPictureAndCommentAction;
import com.baidu.components.uploadpic.request.ActionFactory;
import com.baidu.http.HttpRequestTask;
import com.baidu.http.RequestListener;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comapi.util.ThreadUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends an UploadPicMessage to the comment server as an upload-and-comment action and answers
 * the callback with the result number of the server's reply (its errorNo, as text), or an error,
 * on the main thread.
 */
public class UploadPicMessenger {

    public void send(final UploadPicMessage message, final Callback<String> callback) {
        final UploadPictureAndCommentAction action =
                (UploadPictureAndCommentAction) ActionFactory.create(ActionPaths.uploadPicAndCommentPaths[0]);
        String poiId = !TextUtils.isEmpty(message.uid) ? message.uid : message.poiId;
        action.setPoiId(poiId);
        action.setPoiType(message.poiType);
        action.setScore(Math.round(message.rating));
        action.setContent(message.content);
        action.setPrice(message.price);
        action.setTagIds(message.tagIds);
        action.setPositionX(message.longitude);
        action.setPositionY(message.latitude);
        action.setSysBduss(AccountManager2.getInstance().getBduss());
        action.setBduid(AccountManager2.getInstance().getUid());
        action.setCuid(SysOSAPIv2.getInstance().getCuid());
        if (!TextUtils.isEmpty(message.previewPath)) {
            action.setPicPath(message.previewPath);
        }
        if (!TextUtils.isEmpty(message.videoUrl)) {
            action.setVideoUrl(message.videoUrl);
            action.setVideoTime(message.duration);
        }
        action.registerListener(new RequestListener() {
            @Override
            public void onResponse(HttpRequestTask task, int statusCode, byte[] body) {
                if (callback == null) {
                    return;
                }
                String number;
                try {
                    number = String.valueOf(new JSONObject(body == null ? "" : new String(body)).getInt("errorNo"));
                } catch (JSONException e) {
                    number = null;
                }
                final String reply = number;
                final int code = statusCode;
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 200 && reply != null) {
                            callback.onMessage(reply);
                        } else {
                            callback.onError(new Exception("upload failed, http " + code));
                        }
                    }
                });
            }

            @Override
            public void onError(HttpRequestTask task, Throwable error) {
                if (callback == null) {
                    return;
                }
                final Exception failure = error instanceof Exception ? (Exception) error : new Exception(error);
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(failure);
                    }
                });
            }
        });
        // The request blocks until answered, so it runs off the calling thread; the callback is
        // told on the main thread.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                action.execute();
            }
        });
    }
}
