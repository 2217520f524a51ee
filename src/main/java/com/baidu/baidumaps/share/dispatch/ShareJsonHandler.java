/*
 * Parses a JSON string whose "shareList" array describes share entries into ShareItem models. It
 * registers one dialog entry per model in a ShareManager, and when an entry is picked, passes that
 * model's parameter map to ShareDispatcher.shareWithOption on the ShareItem route. A shareTo value
 * outside the three accepted names makes the ShareItem constructor throw NullPointerException.
 * share catches it, so one bad entry cancels the whole list.
 */
package com.baidu.baidumaps.share.dispatch;

import android.content.Context;
import android.view.View;

import com.baidu.baidumaps.share.ShareManager;
import com.baidu.baidumaps.share.social.item.WeChatFriendWeb;
import com.baidu.baidumaps.share.social.item.WeiboShare;
import com.baidu.baidumaps.share.social.item.WeixinMomentsLinkShare;
import com.baidu.mapframework.widget.MToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareJsonHandler {

    /**
     * Invalid JSON, or a missing or empty shareList, ends with a toast. Dialog positions line up
     * with shareItemList indexes because the constructor admits only the three channels
     * addSocialItems handles, giving exactly one entry per item.
     */
    public static void share(final String paramcode, final View view,
            final Context context, final long shareId) {
        JSONArray jsonArr;
        try {
            JSONObject jsonObject = new JSONObject(paramcode);
            jsonArr = jsonObject.optJSONArray("shareList");
            if (null == jsonArr || 0 == jsonArr.length()) {
                MToast.show(context, "抱歉，数据错误，分享失败");
                return;
            }
            final List<ShareItem> shareItemList = new ArrayList<ShareItem>();
            JSONObject shareItemJsonObject;
            ShareItem modelItem;
            for (int j = 0; j < jsonArr.length(); j++) {
                shareItemJsonObject = jsonArr.getJSONObject(j);
                modelItem = new ShareItem(shareItemJsonObject);
                if (null != modelItem) {
                    shareItemList.add(modelItem);
                }
            }
            if (0 == shareItemList.size()) {
                MToast.show(context, "十分抱歉，数据错误，分享失败");
                return;
            }
            ShareManager helper = new ShareManager();
            // Unlike ShareDispatcher, the event id is set even when shareId is 0.
            helper.setEventId(shareId);
            addSocialItems(helper, shareItemList);
            helper.showListenerDialog(context,
                    new ShareManager.ShareItemListener() {

                        @Override
                        public void onItemSelected(
                                int position, com.baidu.baidumaps.share.social.item.ShareItem socialItem) {
                            ShareJsonHandler.ShareItem myItem = shareItemList
                                    .get(position);
                            // Passing true selects the ShareItem route. Since toParams sets haveQr
                            // "0" and optString never yields null, no panel keys or null defaults
                            // come into play.
                            ShareDispatcher.shareWithOption(myItem.toParams(),
                                    view, context, shareId, true);
                        }

                    });
        } catch (JSONException e) {
            MToast.show(context, "十分抱歉，数据错误，分享失败！");
        } catch (NullPointerException e) {
            MToast.show(context, "十分抱歉，数据错误，分享失败！");
        }

    }

    /**
     * Each dialog entry is built with an empty argument. The shared content comes from toParams
     * when the entry is chosen.
     */
    private static void addSocialItems(
            ShareManager helper, List<ShareItem> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).channel.equals("weixin")) {
                helper.addItem(new WeChatFriendWeb(""));
            } else if (list.get(i).channel.equals("friend")) {
                helper.addItem(new WeixinMomentsLinkShare(""));
            } else if (list.get(i).channel.equals("weibo")) {
                helper.addItem(new WeiboShare(""));
            }
        }
    }

    public static class ShareItem {
        public static final String SRC_WEIXIN = "weixin";
        public static final String SRC_WEIXIN_FRIEND = "weixin_friend";
        public static final String SRC_SINA_WEIBO = "sina_weibo";
        public final String channel;
        public final String title;
        public final String text;
        public final String url;
        public final String contentType;
        public final String imageSource;

        /**
         * Accepts only the long names and stores the short names that dispatchShare matches. Any
         * other value throws NullPointerException, including the result of a missing shareTo key.
         */
        public ShareItem(String channel, String title, String text,
                         String url, String contentType, String imageSource) {
            if (channel.equals(SRC_WEIXIN)) {
                this.channel = "weixin";
            } else if (channel.equals(SRC_WEIXIN_FRIEND)) {
                this.channel = "friend";
            } else if (channel.equals(SRC_SINA_WEIBO)) {
                this.channel = "weibo";
            } else {
                throw new NullPointerException();
            }
            this.title = title;
            this.text = text;
            this.url = url;
            this.contentType = contentType;
            this.imageSource = imageSource;
        }

        /**
         * optString returns a non-null string for missing keys, so only the channel check can
         * reject an entry.
         */
        public ShareItem(JSONObject json) throws NullPointerException {
            this(json.optString("shareTo"), json.optString("title"), json
                    .optString("content"), json.optString("url"), json
                    .optString("contentType"), json.optString("imageSource"));
        }

        public HashMap<String, String> toParams() {
            //把内部生成的字符串，生成给原逻辑处理的map
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("src", this.channel);
            params.put("title", this.title);
            params.put("text", this.text);
            params.put("url", this.url);
            // height is a fixed 332 dip, converted to pixels later, and haveQr "0" means no panel
            // keys are required.
            params.put("height", "332");
            params.put("contentType", this.contentType);
            params.put("imageSource", this.imageSource);
            params.put("haveQr", "0");
            return params;
        }
    }
}
