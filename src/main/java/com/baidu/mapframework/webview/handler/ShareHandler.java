/*
 * Hands a page's share request to ShareJsonHandler, along with the root web view, the task
 * manager's context and a fresh timestamp. The callback and timestamp go into fields inherited
 * from BaseWebViewHandler before sharing starts. Empty params and malformed JSON are dropped
 * without a reply.
 */
package com.baidu.mapframework.webview.handler;

import android.text.TextUtils;

import com.baidu.baidumaps.share.dispatch.ShareJsonHandler;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.webview.MapWebView;
import com.baidu.mapframework.webview.core.websdk.WebSDKMessage;
import com.baidu.platform.comapi.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareHandler extends BaseWebViewHandler {

    private static final String TAG = ShareHandler.class.getName();

    public ShareHandler(MapWebView rootView){
        super(rootView);
    }

    @Override
    public void handleMessage(WebSDKMessage message, WebSDKMessage.MessageCallback callback) {
        LogUtil.e(TAG, "handleMessage", message.param == null ? "NULL" : message.param);
        if(!TextUtils.isEmpty(message.param)){
            JSONObject jobj;
            try {
                jobj = new JSONObject(message.param);
                if(jobj == null){
                    return;
                }
            } catch (JSONException e) {
                LogUtil.e(TAG, "handleMessage", e.getMessage());
                return;
            }
            // Stored only after the JSON parses, so a bad message leaves the earlier callback and
            // timestamp in place.
            this.messageCallback = callback;
            this.timestamp = System.currentTimeMillis();
            // The same timestamp value is stored on the handler and passed to share. The JSON is
            // handed over as re-serialized text of the parsed object.
            ShareJsonHandler.share(jobj.toString(), rootView, TaskManagerFactory.getTaskManager().getContext(), timestamp);
        }

    }
}
