package com.baidu.baidumaps.share.social.manager;

import android.content.Intent;

import com.baidu.baidumaps.share.WeChatShareHelper;
import com.baidu.baidumaps.share.social.ShareListener;
import com.baidu.baidumaps.share.social.platform.content.ShareContent;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * Sends share items of the share panel to the messenger app through {@link WeChatShareHelper}
 * and turns its answer into the panel's {@link ShareListener} calls. Chats get text and links;
 * what the helper cannot send (images, the moments timeline) is reported as not started.
 */
public class SocialShareHandler {
    private static SocialShareHandler instance;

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
        IWXAPIEventHandler handler = toHandler(listener);
        if (mode == ShareContent.ShareMode.WEB_URL) {
            return WeChatShareHelper.getInstance().shareWebpage(item.getTitle(), textOf(item),
                    item.getTitle(), handler, item.getUrl());
        }
        if (mode == ShareContent.ShareMode.TEXT) {
            return WeChatShareHelper.getInstance().shareTextWithHandler(textOf(item), item.getTitle(), handler);
        }
        return false;
    }

    /** Shares to the moments timeline, which the helper does not reach. */
    public boolean shareToTimeline(ShareContent item, byte[] bitmapData, ShareContent.ShareMode mode,
                                   ShareListener listener) {
        return false;
    }

    public void handleIntent(Intent intent) {
        if (intent != null) {
            WeChatShareHelper.getInstance().handleIntent(intent);
        }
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
