package com.baidu.baiduwalknavi.routebook.controller;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Makes the link a route book is shared with. The link opens the book in the program
 * (baidumap://map/routebook?sid=..&type=..); there is no separate short-link service, so the link
 * itself is handed back as the short one.
 */
public class RouteBookLinks {
    private static final String LINK_BASE = "baidumap://map/routebook";

    private String mSid;
    private int mType;
    private ShareListener mListener;
    private boolean mCancelled = false;

    /**
     * Hears the short link (onSuccess / onShortUrlReady) or its failure (onFailure /
     * onShareFailed); a listener overrides the pair it uses.
     */
    public static abstract class ShareListener {
        public void onSuccess(String shortUrl) {
            onShortUrlReady(shortUrl);
        }

        public void onFailure(int errorCode) {
            onShareFailed(errorCode);
        }

        public void onShortUrlReady(String url) {
        }

        public void onShareFailed(int error) {
        }
    }

    /** The link of book sid; type 1 classic, 0 the user's own. */
    public static String getWeixinUrl(String sid, int type) {
        return LINK_BASE + "?sid=" + (sid == null ? "" : sid) + "&type=" + type;
    }

    public void setParams(String sid, int type) {
        mSid = sid;
        mType = type;
    }

    public void setShareListener(ShareListener listener) {
        mListener = listener;
    }

    public void fetchShortUrl(ShareListener listener) {
        mListener = listener;
        deliver();
    }

    public void requestShortUrl(String sid, int type) {
        setParams(sid, type);
        deliver();
    }

    /** Answers afterwards on the main thread, as a link service does, to the listener set by then. */
    private void deliver() {
        mCancelled = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ShareListener listener = mListener;
                if (listener == null || mCancelled) {
                    return;
                }
                if (TextUtils.isEmpty(mSid)) {
                    listener.onFailure(-1);
                } else {
                    listener.onSuccess(getWeixinUrl(mSid, mType));
                }
            }
        });
    }

    public void cancel() {
        mCancelled = true;
        mListener = null;
    }
}
