/*
 * Shares to the timeline in two stages. First, execute turns the page's "json" parameter into a
 * share request and starts the local share through ShareDispatcher. Then a ShareEvent carrying the
 * same timestamp leads to a CommandManager command with the share id and the current position.
 * Results reach the page through the JavaScript function timelineShareCallback, either as an
 * err_no object or as the raw command result. The object listens on the EventBus between init and
 * release, and it tracks only one pending share at a time.
 */
package com.baidu.mapframework.webshell;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.share.ShareEvent;
import com.baidu.baidumaps.share.dispatch.ShareDispatcher;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.command.CommandManager;
import com.baidu.platform.comapi.command.CommandResultEvent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 朋友圈分享
 * <p>
 * 有两个步骤：
 * 1、本地分享弹窗
 * 2、执行命令
 */
public class TimelineShareCommand implements WebShellCommand {

    /**
     * Negative codes, sent to the page as err_no.
     */
    private final static int ERROR_UNKNOWN = -1;
    private final static int ERROR_CANCELLED = -2;
    private final static int ERROR_EMPTY = -3;
    private final static int ERROR_NOT_LOGIN = -4;

    /**
     * WebView分享上下文
     */
    public static class PendingShare {
        /**
         * The creation time doubles as the share event id that onEventMainThread matches against.
         */
        public PendingShare(String shareId) {
            this.shareId = shareId;
            timestamp = System.currentTimeMillis();
        }

        public String shareId;
        public long timestamp;
    }

    private static String JSON_KEY = "json"; // url中用

    /**
     * Set by execute and cleared after its ShareEvent arrives, so a second execute before then
     * replaces it, and the earlier share's event is ignored.
     */
    private PendingShare pendingShare; // 正在等待中的分享
    private WebShellPage page = null;

    @Override
    public boolean init(WebShellContext con) {
        page = con.page;
        // This registration must be undone by release; otherwise the bus keeps delivering events
        // to this object.
        EventBus.getDefault().register(this);
        return true;
    }

    @Override
    public void execute(HashMap<String, String> hashMap) {
        // Parameters without the "json" key produce no share and no callback.
        boolean containsKey = hashMap.containsKey(JSON_KEY);

        try {
            if (containsKey) {
                // Any missing field makes getString throw, and the catch below reports that as
                // ERROR_UNKNOWN.
                JSONObject json = new JSONObject(hashMap.get(JSON_KEY));
                String id = json.getString("id");

                // 构建参数
                HashMap<String, String> newData = new HashMap<>();
                newData.put("src",
                        "friend");
                newData.put("title", json.getString("title"));
                newData.put("text", json.getString("text"));
                newData.put("url", json.getString("url"));
                // FIXME 这个参数写死
                newData.put("height", "332");
                newData.put("contentType", json.getString("contentType"));
                newData.put("imageSource", json.getString("imageSource"));
                newData.put("haveQr", "0");

                // 检查是否登录
                if (!AccountManager2.getInstance().isLogin()) {
                    sendErrorCallback(ERROR_NOT_LOGIN);
                } else {
                    pendingShare = new PendingShare(id);
                    // The share is tagged with pendingShare.timestamp so that only its own
                    // ShareEvent is handled.
                    ShareDispatcher.share(newData, page.mWebView, page.getActivity(), pendingShare.timestamp);
                }
            }
        } catch (Exception e) {
            // catch all
            sendErrorCallback(ERROR_UNKNOWN);
        }
    }

    @Override
    public void release() {
        page = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * 本地分享监听
     *
     * @param event
     */
    public void onEventMainThread(ShareEvent event) {
        if (pendingShare != null
                && pendingShare.timestamp == event.getEventId()) {
            // Code 1 reports a cancellation, and code 0 sends the command after checking the login
            // again; any other code reports ERROR_UNKNOWN.
            switch (event.getCode()) {
                case 1:
                    sendErrorCallback(ERROR_CANCELLED);
                    break;
                case 0:
                    if (!AccountManager2.getInstance().isLogin()) {
                        sendErrorCallback(ERROR_NOT_LOGIN);
                    } else {
                        CommandManager.getInstance().prepare();
                        shareLocation(pendingShare.shareId);
                    }
                    break;
                default:
                    sendErrorCallback(ERROR_UNKNOWN);
                    break;
            }
            // Cleared after any matching event, so a repeated event with the same id is ignored.
            pendingShare = null;
        }
    }

    /**
     * 命令返回监听
     *
     * @param data
     */
    public void onEventMainThread(CommandResultEvent data) {
        if (data.type == CommandResultEvent.Type.TIMELINE_SHARE) {
            if (TextUtils.isEmpty(data.result)) {
                sendErrorCallback(ERROR_EMPTY);
            } else {
                sendResultCallback(data.result);
            }
        }
    }

    private void sendErrorCallback(int errCode) {
        if (page != null) {
            // For ERROR_CANCELLED the page runs javascript:timelineShareCallback('{"err_no":-2}').
            String jsfunc = "javascript:timelineShareCallback('{\"err_no\":%d";
            jsfunc = String.format(jsfunc, errCode);
            jsfunc += "}')";
            page.mWebView.loadUrl(jsfunc);
        }
    }

    private void sendResultCallback(String data) {
        if (page != null) {
            // Backslashes are doubled first so that the escapes added next are not doubled again.
            // Quotes and line breaks are escaped for the single-quoted JavaScript string, and %
            // becomes %25 so that URL decoding of the javascript: URL restores it. For a'b the
            // call is timelineShareCallback('a\'b').
            String jsfunc = "javascript:timelineShareCallback('" + data.replace("\\", "\\\\")
                    .replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
                    .replace("%", "%25") + "')";
            page.mWebView.loadUrl(jsfunc);
        }
    }

    private void shareLocation(String shareId) {
        Bundle data = new Bundle();
        data.putString("id", shareId);

        // The position is longitude first, then latitude, for example "116.4,39.9".
        LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
        double x = locData.longitude;
        double y = locData.latitude;
        String position = x + "," + y;
        data.putString("position", position);

        CommandManager.getInstance().sendCommand(AccountManager2.getInstance().getUid(), data);
    }

}
