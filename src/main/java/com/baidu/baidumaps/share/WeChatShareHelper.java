/*
 * Wraps the WeChat SDK as a lazily created singleton for sending text or webpage messages to a
 * chat session. Each send gets a transaction id, and a caller-supplied response handler is stored
 * under that id in a concurrent map. Incoming WeChat intents must be passed to handleIntent. It
 * routes responses to the matching stored handler, which is removed after it runs, and routes
 * requests to the single listener set by setEventHandler. The app is registered with WeChat only
 * if WeChat was ready when the singleton was first built.
 */
package com.baidu.baidumaps.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.platform.comapi.util.LogUtil2;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Helper class for sharing content to WeChat.
 */
public class WeChatShareHelper {

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private IWXAPIEventHandler listener;
    /**
     * Maps a transaction id to its response handler. Entries are removed only when a response with
     * that id arrives.
     */
    private ConcurrentHashMap<String, IWXAPIEventHandler> pendingHandlers;
    private static WeChatShareHelper instance = null;

    private IWXAPIEventHandler internalHandler = new IWXAPIEventHandler() {

        @Override
        public void onReq(BaseReq baseReq) {
            if (listener != null) {
                listener.onReq(baseReq);
            }
        }

        @Override
        public void onResp(BaseResp baseResp) {
            try {
                // If the handler throws, the exception is logged and the entry is not removed.
                final IWXAPIEventHandler handler = pendingHandlers.get(baseResp.transaction);
                if (handler != null) {
                    handler.onResp(baseResp);
                    pendingHandlers.remove(baseResp.transaction);
                }
            } catch (Exception e) {
                LogUtil2.logException(WeChatShareHelper.class.getSimpleName(), "exception", e);
            }
        }
    };

    private IWXAPI api;

    /**
     * 获取单例服务
     */
    public static WeChatShareHelper getInstance() {
        if (instance == null) {
            instance = new WeChatShareHelper();
        }
        return instance;
    }

    private WeChatShareHelper() {
        this.api = WXAPIFactory.createWXAPI(BaiduMapApplication.getInstance()
                .getApplicationContext(), APP_ID, false);
        pendingHandlers = new ConcurrentHashMap<String, IWXAPIEventHandler>();
        // Registration happens once, at construction. If WeChat is installed later, this instance
        // stays unregistered.
        if (isWeChatReady()) {
            api.registerApp(APP_ID);
        }
    }

    public boolean shareText(String text, String title) {
        return shareTextWithHandler(text, title, null);
    }

    /**
     * Starts with a PNG pass, where Android ignores the quality value. If the result exceeds
     * maxbyte, it retries as JPEG at qualities 50, 40, 30, 20, 10 and 0, stopping at the first
     * fit. After quality 0 it returns that output even if it is still over the limit. For example,
     * a PNG over 32768 bytes that fits at JPEG 40 takes two JPEG passes.
     */
    private byte[] compressThumb(Bitmap bmp, boolean needRecycle, int maxbyte) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int options = 60;
        bmp.compress(Bitmap.CompressFormat.PNG, options, output);
        options -= 10;
        while (output.toByteArray().length > maxbyte) { //压缩后大于maxbyte则继续压缩
            output.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, options, output);//按options%质量压缩，数据存放到output中
            options -= 10;
            if (options < 0) {
                break;
            }
        }
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
        }
        return result;
    }

    public boolean shareWebpage(String text, String message, String title, IWXAPIEventHandler responseHandler, String mUrl) {
        boolean success = false;
        // Requires WeChat to be ready and both message and title to be non-empty. Otherwise it
        // returns false without sending.
        if (isWeChatReady() && !TextUtils.isEmpty(message) && !TextUtils.isEmpty(title)) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = mUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.description = message;
            msg.title = title;
            BitmapDrawable bmpDraw = (BitmapDrawable) BaiduMapApplication.getInstance()
                    .getResources().getDrawable(R.drawable.sharelocal_shortcut);
            Bitmap bitmap = bmpDraw.getBitmap();
            // The thumbnail always comes from the sharelocal_shortcut drawable, reduced toward 32
            // KB. The resource's bitmap is not recycled, since needRecycle is false.
            msg.thumbData = compressThumb(bitmap, false, 32 * 1024);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            String transaction = generateTransaction("text");
            if (responseHandler != null) {
                pendingHandlers.put(transaction, responseHandler);
            }
            req.transaction = transaction;
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            // The result reflects only whether the SDK accepted the request. The user's outcome
            // arrives later through handleIntent.
            success = api.sendReq(req);
        }
        return success;
    }

    public boolean shareTextWithHandler(String text, String title, IWXAPIEventHandler responseHandler) {
        boolean success = false;
        // text must be non-empty, and title becomes the message description.
        if (isWeChatReady() && !TextUtils.isEmpty(text) && !TextUtils.isEmpty(title)) {
            WXTextObject textObj = new WXTextObject();
            textObj.text = text;
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = textObj;
            msg.description = title;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            String transaction = generateTransaction("text");
            if (responseHandler != null) {
                pendingHandlers.put(transaction, responseHandler);
            }
            req.transaction = transaction;
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            success = api.sendReq(req);
        }
        return success;
    }


    /**
     * Check if WeChat and its API support exist.
     */
    public boolean isWeChatReady() {
        return api.isWXAppInstalled() && api.isWXAppSupportAPI();
    }

    public void setEventHandler(IWXAPIEventHandler handler) {
        this.listener = handler;
    }

    public void handleIntent(Intent intent) {
        api.handleIntent(intent, internalHandler);
    }

    /**
     * A transaction id is the type followed by the current milliseconds, so ids collide within the
     * same millisecond. A later put under the same id replaces the earlier handler.
     */
    private String generateTransaction(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
