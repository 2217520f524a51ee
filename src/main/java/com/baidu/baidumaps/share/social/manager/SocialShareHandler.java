package com.baidu.baidumaps.share.social.manager;

import android.content.Intent;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.share.WeChatShareHelper;
import com.baidu.baidumaps.share.social.ShareListener;
import com.baidu.baidumaps.share.social.platform.content.ShareContent;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sends share items of the share panel to the messenger app (links, with the panel's picture, on
 * the messenger's link; chat text through {@link WeChatShareHelper}) and turns its answer into the
 * panel's {@link ShareListener} calls. Chats and the timeline get text and links; images are
 * reported as not started.
 */
public class SocialShareHandler {
    private static SocialShareHandler instance;
    private final Map<String, IWXAPIEventHandler> pendingTimeline = new ConcurrentHashMap<String, IWXAPIEventHandler>();
    private IWXAPI timelineApi;

    public static synchronized SocialShareHandler getInstance() {
        if (instance == null) {
            instance = new SocialShareHandler();
        }
        return instance;
    }

    private SocialShareHandler() {
    }

    public boolean isWeixinInstalled() {
        return WeChatShareHelper.getInstance().isWeChatReady();
    }

    /** Opens the messenger with the item's text; false when it is not installed. */
    public boolean openWeixin(ShareContent item) {
        if (item == null || !isWeixinInstalled()) {
            return false;
        }
        return WeChatShareHelper.getInstance().shareText(textOf(item), item.getTitle());
    }

    /**
     * Shares to one chat.
     *
     * @return true when the messenger was started
     */
    public boolean shareToFriend(ShareContent item, byte[] bitmapData, ShareContent.ShareMode mode,
                                 final ShareListener listener) {
        if (item == null || !isWeixinInstalled()) {
            return false;
        }
        if (mode == ShareContent.ShareMode.WEB_URL) {
            return send(item, bitmapData, mode, listener, SendMessageToWX.Req.WXSceneSession);
        }
        if (mode == ShareContent.ShareMode.TEXT) {
            return WeChatShareHelper.getInstance().shareTextWithHandler(textOf(item), item.getTitle(), toHandler(listener));
        }
        return false;
    }

    /**
     * Shares a link or text to the moments timeline (the helper sends to chats only), on the
     * messenger's own link; its answer comes back through {@link #handleIntent}.
     */
    public boolean shareToTimeline(ShareContent item, byte[] bitmapData, ShareContent.ShareMode mode,
                                   ShareListener listener) {
        if (item == null || !isWeixinInstalled()
                || (mode != ShareContent.ShareMode.WEB_URL && mode != ShareContent.ShareMode.TEXT)) {
            return false;
        }
        return send(item, bitmapData, mode, listener, SendMessageToWX.Req.WXSceneTimeline);
    }

    /** Sends the item's link (with the sheet's picture) or text to the chat or timeline scene on the messenger's link. */
    private boolean send(ShareContent item, byte[] bitmapData, ShareContent.ShareMode mode, ShareListener listener, int scene) {
        WXMediaMessage msg = new WXMediaMessage();
        if (mode == ShareContent.ShareMode.WEB_URL) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = item.getUrl();
            msg.mediaObject = webpage;
        } else {
            WXTextObject textObj = new WXTextObject();
            textObj.text = textOf(item);
            msg.mediaObject = textObj;
        }
        msg.title = item.getTitle();
        msg.description = textOf(item);
        msg.thumbData = bitmapData;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "share" + scene + "_" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        if (listener != null) {
            pendingTimeline.put(req.transaction, toHandler(listener));
        }
        return timelineApi().sendReq(req);
    }

    public void handleIntent(Intent intent) {
        if (intent != null) {
            WeChatShareHelper.getInstance().handleIntent(intent);
            timelineApi().handleIntent(intent, new IWXAPIEventHandler() {
                @Override
                public void onReq(BaseReq baseReq) {
                }

                @Override
                public void onResp(BaseResp baseResp) {
                    IWXAPIEventHandler handler = baseResp.transaction == null ? null
                            : pendingTimeline.remove(baseResp.transaction);
                    if (handler != null) {
                        handler.onResp(baseResp);
                    }
                }
            });
        }
    }

    private IWXAPI timelineApi() {
        if (timelineApi == null) {
            timelineApi = WXAPIFactory.createWXAPI(BaiduMapApplication.getInstance().getApplicationContext(),
                    WeChatShareHelper.APP_ID, false);
        }
        return timelineApi;
    }

    public static synchronized void release() {
        instance = null;
    }

    private static String textOf(ShareContent item) {
        String description = item.getDescription();
        return description == null || description.length() == 0 ? item.getTitle() : description;
    }

    private static IWXAPIEventHandler toHandler(final ShareListener listener) {
        if (listener == null) {
            return null;
        }
        return new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
            }

            @Override
            public void onResp(BaseResp baseResp) {
                if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    listener.onSuccess(null);
                } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    listener.onCancel();
                } else {
                    listener.onError(baseResp.errCode, null);
                }
            }
        };
    }
}
