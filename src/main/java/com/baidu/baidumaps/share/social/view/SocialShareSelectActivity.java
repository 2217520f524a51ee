/*
 * Builds the list of share channels for one share request, lets the user pick one from a grid (or
 * runs the first channel at once), performs it, and reports exactly one outcome. onCreate reads
 * the launching intent in one of three shapes (hybrid_plugin extras, new_share_plugin extras, or a
 * prebuilt parcelable list) and turns it into shareItems. ShareAction.share loads the item's image
 * through ShareBitmapHelper, then dispatches by the item's runtime type to one of the share*
 * methods. Each path ends in finishWithResult, which the finished flag limits to a single
 * ShareEvent carrying shareId posted on the default EventBus.
 */
package com.baidu.baidumaps.share.social.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.share.ShareEvent;
import com.baidu.baidumaps.share.ShareManager;
import com.baidu.baidumaps.share.social.ShareListener;
import com.baidu.baidumaps.share.social.ShareKeys.ShowMode;
import com.baidu.baidumaps.share.social.dispatch.EmailIntents;
import com.baidu.baidumaps.share.social.dispatch.ShareBitmapHelper;
import com.baidu.baidumaps.share.social.dispatch.ShareDispatcher;
import com.baidu.baidumaps.share.social.dispatch.ShareIntents;
import com.baidu.baidumaps.share.social.dispatch.SmsIntents;
import com.baidu.baidumaps.share.social.item.CarShare;
import com.baidu.baidumaps.share.social.item.MoreShare;
import com.baidu.baidumaps.share.social.item.OpenWeixinShare;
import com.baidu.baidumaps.share.social.item.ResolveShare;
import com.baidu.baidumaps.share.social.item.ShareItem;
import com.baidu.baidumaps.share.social.item.SmsShare;
import com.baidu.baidumaps.share.social.item.WeChatFriendImage;
import com.baidu.baidumaps.share.social.item.WeChatFriendWeb;
import com.baidu.baidumaps.share.social.item.WeiboShare;
import com.baidu.baidumaps.share.social.item.WeixinMomentsLinkShare;
import com.baidu.baidumaps.share.social.item.WeixinMomentsShare;
import com.baidu.baidumaps.share.social.platform.content.ShareContent;
import com.baidu.baidumaps.share.social.platform.content.ShareImage;
import com.baidu.baidumaps.share.social.platform.content.WeiboEditInfo;
import com.baidu.baidumaps.share.social.manager.SocialShareHandler;
import com.baidu.baidumaps.share.social.sina.SinaShareHandler;
import com.baidu.mapframework.app.fpstack.BaseGPSOffTask;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.statistics.ThirdStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.util.LogUtil2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 生成分享通道选择列表，并执行用户选中的某个分享通道，若有返回，将返回设置在{@link de.greenrobot.event.EventBus}中，
 * 事件类型为{@link com.baidu.baidumaps.share.ShareEvent}
 */
public class SocialShareSelectActivity extends BaseGPSOffTask {

    /**
     * Result codes carried by the ShareEvent that finishWithResult posts.
     */
    public static class ShareResult {
        public final static int SUCCESS = 0;    // 成功
        public final static int CANCEL  = 1;    // 取消
        public final static int ERROR   = 2;    // 错误
    }

    /**
     * Static, so it is shared by every instance. Callers fill it through cacheBitmap before
     * launching, the hybrid branch of onCreate reads it by the intent_share_bitmap key, and
     * onDestroy of any instance clears all of it.
     */
    private static HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

    /**
     * Grid positions index straight into this list, so its order is the order shown on screen.
     */
    private ArrayList<ShareItem> shareItems;
    /**
     * Defaults to 0 when the extra is absent; it is echoed in every ShareEvent so the listener can
     * match the result to its request.
     */
    private long shareId = 0;
    private SinaShareHandler weiboHelper = null;
    /**
     * Set by the first finishWithResult call; every later call is ignored, so at most one event is
     * posted per instance.
     */
    private boolean finished = false;
    /**
     * Cleared when the Weibo flow starts, so coming back from its screens does not trigger the
     * automatic cancel in onResume.
     */
    private boolean canResumeShare = true;
    /**
     * Set on every onPause; a later onResume treats the return as coming back from an external
     * app.
     */
    private boolean hasJumped = false;
    /**
     * Keyed by item position; filled in onCreate, and cleared in both onCreate and onDestroy.
     */
    private Map<Integer, ShareAction> actionMap = new HashMap<Integer, ShareAction>();
    private boolean userOrientation = false;
    /**
     * Its presence decides whether a CarShare item is offered, and it is what launchSendToCar
     * receives.
     */
    private Bundle carBundle;
    /**
     * Only set in the new_share_plugin branch; while it is empty, logShare records nothing.
     */
    private String fromSource;
    /**
     * Written on the UI thread and read in the image-load callback, hence volatile. The value 0
     * means the request was cancelled.
     */
    private volatile long requestId;

    /**
     * A second put under the same key replaces the earlier bitmap. It must happen before the
     * activity's onCreate reads the cache, and the entry is lost once any instance is destroyed.
     */
    public static void cacheBitmap(String key, Bitmap bitmap) {
        bitmapCache.put(key, bitmap);
    }


    /**
     * Passes results on to weiboHelper only when its isReady reports true, so results of
     * activities that handler launched reach it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (weiboHelper.isReady()) {
            weiboHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Zero animations here and again in finishWithResult make the sheet appear and vanish
        // without transitions.
        overridePendingTransition(0, 0);

        Intent intent = getIntent();
        shareId = intent.getLongExtra("intent_share_id_key", 0);

        userOrientation = intent.getBooleanExtra("intent_share_orientation_user", false);
        if (userOrientation) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }

        // In the hybrid branch the image is chosen in this order: imgUrl, then a cached bitmap,
        // then iconUrl. For example, with imgUrl empty and bitmapId "a" present in the cache, the
        // bitmap is used.
        if ("hybrid_plugin".equals(intent.getStringExtra("intent_share_source"))) {
            String bitmapId = intent.getStringExtra("intent_share_bitmap");
            String imgUrl = intent.getStringExtra("intent_share_img_url");
            String url = intent.getStringExtra("intent_share_url");
            String title = intent.getStringExtra("intent_share_title");
            String content = intent.getStringExtra("intent_share_content");
            String iconUrl = intent.getStringExtra("intent_share_icon_url");

            WeiboShare weiboShare = new WeiboShare(content);
            WeChatFriendImage weixinImgShare = null;
            WeixinMomentsShare weixinTimelineImgShare = null;
            WeChatFriendWeb weixinUrlShare = null;
            WeixinMomentsLinkShare weixinTimelineUrlShare = null;

            ShareImage image = null;
            if (!TextUtils.isEmpty(imgUrl)) {
                image = ShareImage.ofUrl(imgUrl);
            } else if (!TextUtils.isEmpty(bitmapId) && bitmapCache.get(bitmapId) != null) {
                image = ShareImage.ofBitmap(bitmapCache.get(bitmapId));
            } else if (!TextUtils.isEmpty(iconUrl)) {
                image = ShareImage.ofUrl(iconUrl);
            }
            if (!TextUtils.isEmpty(title)) {
                weiboShare.setMessage(new WeiboEditInfo(title));
            }
            if (!TextUtils.isEmpty(content)) {
                weiboShare.setContent(content);
            }
            if (!TextUtils.isEmpty(url)) {
                weiboShare.setUrl(url);
            }

            // With an image, the friend and timeline entries share that image. Without one, they
            // become link items built from title, content and url. Either way, exactly one friend
            // item and one timeline item are added.
            SmsShare smsShare;
            if (image != null) {
                weiboShare.setImage(image);
                weixinImgShare = new WeChatFriendImage(image);
                weixinTimelineImgShare = new WeixinMomentsShare(image);
                smsShare = new SmsShare(content);
                smsShare.setImage(image);
            } else {
                weixinUrlShare = new WeChatFriendWeb(title, content, url);
                weixinTimelineUrlShare = new WeixinMomentsLinkShare(title, content, url);
                smsShare = new SmsShare(content);
            }

            // The list order is friend, timeline, sms, then more.
            ArrayList<ShareItem> shareItems = new ArrayList<>();
            if (weixinImgShare != null) shareItems.add(weixinImgShare);
            if (weixinUrlShare != null) shareItems.add(weixinUrlShare);
            if (weixinTimelineImgShare != null) shareItems.add(weixinTimelineImgShare);
            if (weixinTimelineUrlShare != null) shareItems.add(weixinTimelineUrlShare);
            if (smsShare != null) shareItems.add(smsShare);
            MoreShare moreShare = createMoreItem(content, url, image);
            if (moreShare != null) shareItems.add(moreShare);

            ShareManager.removeLinkItems(shareItems);
            ShareManager.expandWrappers(shareItems);
            this.shareItems = shareItems;

        } else if ("new_share_plugin".equals(intent.getStringExtra("intent_share_source"))) {
            ControlLogStatistics.getInstance().addLog("share_show_total");
            boolean sinaBearError = intent.getBooleanExtra("intent_share_sina_bear_error", true);
            boolean isUseDefault = intent.getBooleanExtra("intent_share_is_use_default", true);
            carBundle = intent.getBundleExtra("intent_share_to_car");
            fromSource = intent.getStringExtra("intent_share_from");
            logShow(fromSource);
            String title_default = intent.getStringExtra("title_default");
            String content_default = intent.getStringExtra("content_default");
            intent.getStringExtra("thumb_imgUrl_default");
            String url_default = intent.getStringExtra("url_default");
            int thumb_resId_default = intent.getIntExtra("thumb_resId_default", 0);
            intent.getStringExtra("thumb_imgFilePath_default");

            String title_weibo = intent.getStringExtra("title_weibo");
            String content_weibo = intent.getStringExtra("content_weibo");
            String thumb_imgUrl_weibo = intent.getStringExtra("thumb_imgUrl_weibo");
            String url_weibo = intent.getStringExtra("url_weibo");
            int thumb_resId_weibo = intent.getIntExtra("thumb_resId_weibo", 0);
            String thumb_imgFilePath_weibo = intent.getStringExtra("thumb_imgFilePath_weibo");

            String title_weixin = intent.getStringExtra("title_weixin");
            String content_weixin = intent.getStringExtra("content_weixin");
            String thumb_imgUrl_weixin = intent.getStringExtra("thumb_imgUrl_weixin");
            String url_weixin = intent.getStringExtra("url_weixin");
            int thumb_resId_weixin = intent.getIntExtra("thumb_resId_weixin", 0);
            String thumb_imgFilePath_weixin = intent.getStringExtra("thumb_imgFilePath_weixin");

            String title_timeline = intent.getStringExtra("title_timeline");
            String content_timeline = intent.getStringExtra("content_timeline");
            String thumb_imgUrl_timeline = intent.getStringExtra("thumb_imgUrl_timeline");
            String url_timeline = intent.getStringExtra("url_timeline");
            int thumb_resId_timeline = intent.getIntExtra("thumb_resId_timeline", 0);
            String thumb_imgFilePath_timeline = intent.getStringExtra("thumb_imgFilePath_timeline");

            String img_local_path_default = intent.getStringExtra("img_local_path_default");
            String img_url_default = intent.getStringExtra("img_url_default");

            // This is the full share image: a local path wins over a URL, and without either it
            // stays null.
            ShareImage image = null;
            if (!TextUtils.isEmpty(img_local_path_default)) {
                image = ShareImage.ofPath(img_local_path_default);
            } else if (!TextUtils.isEmpty(img_url_default)) {
                image = ShareImage.ofUrl(img_url_default);
            }

            // The Weibo thumbnail is taken from its URL, then a positive resource id, then a file
            // path. If all are missing it stays null, and the main image is used instead.
            ShareImage image1 = null;
            if (!TextUtils.isEmpty(thumb_imgUrl_weibo)) {
                image1 = ShareImage.ofUrl(thumb_imgUrl_weibo);
            } else if (thumb_resId_weibo > 0) {
                image1 = ShareImage.ofResource(thumb_resId_weibo);
            } else if (!TextUtils.isEmpty(thumb_imgFilePath_weibo)) {
                image1 = ShareImage.ofPath(thumb_imgFilePath_weibo);
            }
            // Same order as for Weibo, but the last fallback is the default resource id, which is
            // 0 when that extra is absent.
            ShareImage image2;
            if (!TextUtils.isEmpty(thumb_imgUrl_weixin)) {
                image2 = ShareImage.ofUrl(thumb_imgUrl_weixin);
            } else if (thumb_resId_weixin > 0) {
                image2 = ShareImage.ofResource(thumb_resId_weixin);
            } else if (!TextUtils.isEmpty(thumb_imgFilePath_weixin)) {
                image2 = ShareImage.ofPath(thumb_imgFilePath_weixin);
            } else {
                image2 = ShareImage.ofResource(thumb_resId_default);
            }

            ShareImage image3;
            if (!TextUtils.isEmpty(thumb_imgUrl_timeline)) {
                image3 = ShareImage.ofUrl(thumb_imgUrl_timeline);
            } else if (thumb_resId_timeline > 0) {
                image3 = ShareImage.ofResource(thumb_resId_timeline);
            } else if (!TextUtils.isEmpty(thumb_imgFilePath_timeline)) {
                image3 = ShareImage.ofPath(thumb_imgFilePath_timeline);
            } else {
                image3 = ShareImage.ofResource(thumb_resId_default);
            }

            // Per-channel values are resolved inline here. The sms and more items always use the
            // default content and url.
            WeiboShare weiboItem = createSinaItem(TextUtils.isEmpty(title_weibo) && isUseDefault ? title_default : title_weibo, TextUtils.isEmpty(content_weibo) ? content_default : content_weibo, TextUtils.isEmpty(url_weibo) ? url_default : url_weibo, image1 == null ? image : image1, sinaBearError);
            ShareContent wxImageItem = createWeixinItem(TextUtils.isEmpty(title_weixin) && isUseDefault ? title_default : title_weixin, TextUtils.isEmpty(content_weixin) ? content_default : content_weixin, TextUtils.isEmpty(url_weixin) ? url_default : url_weixin, image2, image);
            ShareContent wxCircleItem = createTimelineItem(TextUtils.isEmpty(title_timeline) && isUseDefault ? title_default : title_timeline, TextUtils.isEmpty(content_timeline) ? content_default : content_timeline, TextUtils.isEmpty(url_timeline) ? url_default : url_timeline, image3, image);
            SmsShare smsItem = createSmsItem(content_default, url_default, image);
            MoreShare moreItem = createMoreItem(content_default, url_default, image);

            // Only added below when carBundle was supplied.
            CarShare carItem = new CarShare();

            // The order is friend, timeline, sms, car (optional), then more. createSmsItem never
            // returns null, so the more item is always appended.
            ArrayList<ShareItem> shareItems = new ArrayList<>();
            if (wxImageItem != null) shareItems.add(wxImageItem);
            if (wxCircleItem != null) shareItems.add(wxCircleItem);

            if (smsItem != null) shareItems.add(smsItem);
            if (carBundle != null) {
                shareItems.add(carItem);
            }
            if (smsItem != null) shareItems.add(moreItem);
            ShareManager.removeLinkItems(shareItems);
            ShareManager.expandWrappers(shareItems);
            this.shareItems = shareItems;

        } else {
            if (shareItems != null) {
                shareItems.clear();
            }
            shareItems = intent.getParcelableArrayListExtra("intent_share_list_key");
        }
        // State is reset on every creation, so a recreated activity starts with no pending jump or
        // finish.
        actionMap.clear();

        canResumeShare = true;
        hasJumped = false;
        finished = false;

        // The handler is created before the empty-list exit, so onActivityResult and onDestroy
        // find a non-null instance.
        weiboHelper = new SinaShareHandler(this);
        // A missing or empty list posts ERROR and finishes without showing any UI.
        if (shareItems == null || shareItems.size() == 0) {
            finishWithResult(ShareResult.ERROR);
            return;
        }

        // The mode comes from an enum ordinal, defaulting to GRID; an ordinal outside the enum's
        // range throws.
        ShowMode showMode = ShowMode.values()[intent.getIntExtra("intent_share_show_mode",
                ShowMode.GRID.ordinal())];
        for (int i = 0; i < shareItems.size(); i++) {
            actionMap.put(i, new ShareAction());
        }
        // 不需要显示分享列表
        if (showMode == ShowMode.DIRECT) {
            // DIRECT mode uses a translucent theme, sets no layout, and shares the first item at
            // once.
            setTheme(R.style.BaiduMapTheme_Translucent);
            if (shareItems != null && shareItems.size() > 0) {
                ShareItem shareItem = shareItems.get(0);
                ShareAction action = new ShareAction();
                action.share(shareItem);
            }
            return;
        }

        // Grid mode inflates the sheet and binds shareItems through ShareWayAdapter.
        setContentView(R.layout.fragment_social_shareselect);

        GridView mGridview = (GridView) findViewById(R.id.gv_list);

        mGridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        ShareWayAdapter adapter = new ShareWayAdapter(this, shareItems);
        mGridview.setAdapter(adapter);

        mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against positions past the list, which are ignored; a null entry at a
                // valid position ends with ERROR.
                if (position < shareItems.size()) {
                    ShareItem item = shareItems.get(position);
                    if (item != null) {
                        ShareAction action = new ShareAction();
                        action.share(item);
                    } else {
                        finishWithResult(ShareResult.ERROR);
                    }
                }
            }
        });

        // Both the cancel button and a tap on the empty area end the flow with CANCEL.
        findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clickedView) {
                finishWithResult(ShareResult.CANCEL);
            }
        });

        findViewById(R.id.ll_space).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(ShareResult.CANCEL);
            }
        });
    }

    /**
     * Removes every occurrence of one fixed literal from the text; null passes through unchanged.
     */
    private String stripBrand(String msg) {
        if (msg != null) {
            msg = msg.replace("示例", "");
        }
        return msg;
    }

    /**
     * Content is stripped before construction. The image is set only if non-null and the url only
     * if non-empty, while the title message with the sinaBearError flag is always set.
     */
    private WeiboShare createSinaItem(String title, String content, String url, ShareImage image1, boolean sinaBearError) {
        WeiboShare weiboItem = new WeiboShare(stripBrand(content));
        if (image1 != null) {
            weiboItem.setImage(image1);
        }
        if (!TextUtils.isEmpty(url)) {
            weiboItem.setUrl(url);
        }
        weiboItem.setMessage(new WeiboEditInfo(stripBrand(title),sinaBearError));
        return weiboItem;
    }

    /**
     * With no url but a main image, the result is a plain image item built from the full image
     * rather than the thumbnail. Otherwise it is a web item with thumbnail image2. For example,
     * with url "" and image null, a web item with an empty url is built, which shareWeixin then
     * sends in TEXT mode.
     */
    private ShareContent createWeixinItem(String tit, String content, String url, ShareImage image2, ShareImage image) {
        ShareContent wxImageItem = null;
        if (TextUtils.isEmpty(url) && image != null) { // 无url，有图则分享图片
            wxImageItem = new WeChatFriendImage(image);
        } else {
            WeChatFriendWeb weixinUrlShare = new WeChatFriendWeb(stripBrand(tit), stripBrand(content), url);
            weixinUrlShare.setImage(image2);
            weixinUrlShare.setMode(ShareContent.ShareMode.IMAGE);
            wxImageItem = weixinUrlShare;
        }
        return wxImageItem;
    }

    /**
     * Same rule as createWeixinItem, producing the timeline item types.
     */
    private ShareContent createTimelineItem(String tit, String content, String url, ShareImage image3, ShareImage image) {
        ShareContent wxCircleItem = null;
        if (TextUtils.isEmpty(url) && image != null) {
            wxCircleItem = new WeixinMomentsShare(image);
        } else {
            WeixinMomentsLinkShare weixinTimelineUrlShare = new WeixinMomentsLinkShare(stripBrand(tit), stripBrand(content), url);
            weixinTimelineUrlShare.setImage(image3);
            weixinTimelineUrlShare.setMode(ShareContent.ShareMode.IMAGE);
            wxCircleItem = weixinTimelineUrlShare;
        }
        return wxCircleItem;
    }

    /**
     * The body is the stripped content, a newline, then the url. Content "A" with url "u" gives
     * "A\nu", and both empty give "". The item is never null.
     */
    private SmsShare createSmsItem(String content, String url, ShareImage image) {
        StringBuilder sbMsg = new StringBuilder();
        if (!TextUtils.isEmpty(content)) {
            String message = stripBrand(content);
            sbMsg.append(message);
        }
        if (!TextUtils.isEmpty(url)) {
            sbMsg.append("\n").append(url);
        }
        SmsShare smsItem = new SmsShare(sbMsg.toString());
        if (image != null) {
            smsItem.setImage(image);
        }
        return smsItem;
    }

    /**
     * Builds its text exactly like createSmsItem, but produces a MoreShare.
     */
    private MoreShare createMoreItem(String content, String url, ShareImage image) {
        StringBuilder sbMsg = new StringBuilder();
        if (!TextUtils.isEmpty(content)) {
            String message = stripBrand(content);
            sbMsg.append(message);
        }
        if (!TextUtils.isEmpty(url)) {
            sbMsg.append("\n").append(url);
        }
        MoreShare moreItem = new MoreShare(sbMsg.toString());
        if (image != null) {
            moreItem.setImage(image);
        }
        return moreItem;
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil2.debug("zhangsan test", "zhangsan test onResume mHasJumped - " + hasJumped);
        // After any pause, returning here counts as coming back from the target app and is
        // reported as CANCEL. Posting through the handler lets onResume finish first. The Weibo
        // flow disables this by clearing canResumeShare.
        if (canResumeShare && hasJumped) {
            cancelHandler.obtainMessage(0).sendToTarget();
        }
    }

    /**
     * Created during construction on the main thread, so it runs there. It ignores the message
     * contents and always cancels.
     */
    private Handler cancelHandler = new Handler() {
        public void handleMessage(Message msg) {
            finishWithResult(ShareResult.CANCEL);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil2.debug("zhangsan test", "zhangsan test onPause mHasJumped - " + hasJumped);
        // Any pause sets this, including ones not caused by a share jump.
        hasJumped = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (weiboHelper != null) {
            weiboHelper.onStart();
            weiboHelper = null;
        }

        SocialShareHandler.getInstance().release();

        if (shareItems != null) {
            shareItems.clear();
        }

        actionMap.clear();

        // If no outcome was reported yet, CANCEL is posted here, so a caller still gets one event
        // when the activity is torn down.
        if (!finished) {
            finishWithResult(ShareResult.CANCEL);
        }

        MProgressDialog.dismiss();

        // Clears the static cache shared with other instances, so bitmaps cached for a later
        // request are also lost.
        bitmapCache.clear();
        carBundle = null;
    }

    /**
     * Carries out the whole share for one chosen item: the install check, a progress dialog, the
     * image load, and the type dispatch.
     */
    private class ShareAction {

        /**
         * Any item that is a ShareContent requires the isWeixinInstalled check to pass; otherwise
         * the user gets a toast and the flow ends with ERROR.
         */
        public void share(final ShareItem item) {
            // 尚未安装微信，且分享对象为微信时提示用户
            if (item instanceof ShareContent && !SocialShareHandler.getInstance().isWeixinInstalled()) {
                MToast.show(SocialShareSelectActivity.this, "请您先安装微信！");
                finishWithResult(ShareResult.ERROR);
                return;
            }

            // Cancelling the dialog zeroes requestId, so an image result arriving later is
            // dropped, and the flow ends with CANCEL.
            MProgressDialog.show((FragmentActivity) TaskManagerFactory
                            .getTaskManager().getContainerActivity(),
                    new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            requestId = 0;
                            finishWithResult(ShareResult.CANCEL);
                        }
                    });

            // A timestamp tags this load, and the callback proceeds only if processId still equals
            // it and it is not 0. For example, after a cancel sets 0, a callback with processId X
            // is discarded.
            requestId = System.currentTimeMillis();
            ShareBitmapHelper.loadShareImage(requestId, item, new ShareBitmapHelper.BitmapResultListener() {
                        @Override
                        public void onBitmapResult(final long processId,
                                                   final byte[] bitmapData,
                                                   final String localBmpPath) {

                            // runOnUiThread runs the dismissal immediately when already on the UI
                            // thread, and posts it otherwise.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    MProgressDialog.dismiss();
                                }
                            });
                            // 允许取消分享
                            if (requestId != processId || requestId == 0) {
                                MToast.show(SocialShareSelectActivity.this,
                                        "processId错误");
                                return;
                            }
                            // 有分享图片但加载失败时，不能执行分享动作
                            if (item.getImage() != null
                                    && item.getImage().getSource() != ShareImage.ImageSource.NULL
                                    && bitmapData == null
                                    && localBmpPath == null) {
                                // Reached when the item has a non-NULL image source but neither
                                // bytes nor a local path came back; the share cannot proceed, so
                                // it ends with CANCEL.
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        MToast.show(
                                                SocialShareSelectActivity.this,
                                                "抱歉，数据错误，分享失败");
                                        finishWithResult(ShareResult.CANCEL);
                                    }
                                });
                                return;
                            }

                            // Friend items are handled directly in the callback, and shareWeixin
                            // itself moves its failure handling to the UI thread. All other types
                            // are dispatched inside runOnUiThread.
                            if (item instanceof WeChatFriendWeb
                                    || item instanceof WeChatFriendImage || item instanceof OpenWeixinShare) {// 微信好友分享
                                logShare("share_to_weixin", fromSource);
                                // Neither outcome of openWeixin ends the activity here; the
                                // onResume cancel path handles the user's return.
                                if (item instanceof OpenWeixinShare) {
                                    if (!SocialShareHandler.getInstance().openWeixin((ShareContent) item)) {
                                        MToast.show(SocialShareSelectActivity.this, "微信不可用");
                                    }
                                } else {
                                    shareWeixin((ShareContent) item, bitmapData);
                                }
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (item instanceof WeixinMomentsLinkShare
                                                || item instanceof WeixinMomentsShare) {// 微信朋友圈分享
                                            // Timeline, Weibo, sms and more shares are logged
                                            // before they run, while ResolveShare is not logged.
                                            logShare("share_to_circle", fromSource);
                                            shareTimeline((ShareContent) item, bitmapData);

                                        } else if (item instanceof WeiboShare) {// 新浪微博
                                            logShare("share_to_weibo", fromSource);
                                            shareWeibo((WeiboShare) item, bitmapData, localBmpPath);

                                        } else if (item instanceof SmsShare) {
                                            logShare("share_to_message", fromSource);
                                            shareSms((SmsShare) item, localBmpPath);

                                        } else if (item instanceof ResolveShare) {
                                            shareFile((ResolveShare) item, localBmpPath);

                                        } else if (item instanceof MoreShare) {
                                            logShare("share_to_system", fromSource);
                                            shareSystem((MoreShare) item, localBmpPath);

                                        } else if (item instanceof CarShare) {
                                            logShare("share_to_car", fromSource);
                                            // This does not end the activity; the return from the
                                            // launched screen is reported through onResume as
                                            // CANCEL.
                                            ShareDispatcher shareTools = new ShareDispatcher(SocialShareSelectActivity.this);
                                            shareTools.launchSendToCar(carBundle);
                                        } else {
                                            MToast.show(SocialShareSelectActivity.this, "分享类型错误,请稍后再试");
                                        }
                                    }
                                });
                            }
                        }
                    }
            );
        }

    }

    private void shareFile(final ResolveShare item, final String localBmpPath) {
        // A null item does nothing and reports no result. Otherwise the boolean from
        // shareToResolveTarget alone decides SUCCESS or ERROR.
        if (item != null) {
            boolean resolved = ShareIntents.shareToResolveTarget(
                    item, localBmpPath, SocialShareSelectActivity.this);
            if (resolved) {
                finishWithResult(ShareResult.SUCCESS);
            } else {
                MToast.show(SocialShareSelectActivity.this, "抱歉，分享失败");
                finishWithResult(ShareResult.ERROR);
            }
        }
    }

    private void shareSms(SmsShare item, final String localBmpPath) {
        // SUCCESS here only means shareBySms returned true; a null item or a false return gives a
        // toast and ERROR.
        if (item == null || !SmsIntents.shareBySms(
                item, localBmpPath, SocialShareSelectActivity.this)) {
            MToast.show(SocialShareSelectActivity.this, "抱歉，分享失败");
            finishWithResult(ShareResult.ERROR);
        } else {
            finishWithResult(ShareResult.SUCCESS);
        }
    }

    private void shareSystem(MoreShare item, final String localBmpPath) {
        // Dispatched through EmailIntents, with the same null and false handling as shareSms.
        if (item == null || !EmailIntents.shareByEmail(
                item, localBmpPath, SocialShareSelectActivity.this)) {
            MToast.show(SocialShareSelectActivity.this, "抱歉，分享失败");
            finishWithResult(ShareResult.ERROR);
        } else {
            finishWithResult(ShareResult.SUCCESS);
        }
    }

    private void shareWeibo(final WeiboShare item,
                            final byte[] bitmapData,
                            final String localBmpPath) {
        // Returns without reporting if weiboHelper is null, which happens after onDestroy.
        if (weiboHelper == null) {
            return;
        }
        // This is a two-stage flow. The listener set here fires first, and its error toast reports
        // a login failure; only on success does the actual post run through shareWeibo with a
        // second listener.
        canResumeShare = false;
        weiboHelper.setListener(new ShareListener() {

            @Override
            public void onSuccess(JSONObject json) {
                if (weiboHelper == null) {
                    return;
                }
                SinaShareHandler.ShareBitmap tmp = null;
                // An item with a real image needs both the bytes and the local path; if either is
                // missing, the flow ends with CANCEL.
                if (item.getImage() != null && item.getImage().getSource() != ShareImage.ImageSource.NULL) {
                    // 图片形式分享时
                    if (bitmapData != null && localBmpPath != null) {
                        // Both values come straight from the image-load callback.
                        tmp = new SinaShareHandler.ShareBitmap();
                        tmp.data = bitmapData;
                        tmp.imageUrl = localBmpPath;
                    } else {
                        MToast.show(SocialShareSelectActivity.this, "抱歉，图片错误，分享失败");
                        finishWithResult(ShareResult.CANCEL);
                        return;
                    }
                } else {
                    // 文字形式分享时空的图片数据，不带图片分享
                    tmp = null;
                }
                weiboHelper.shareWeibo(item, tmp, new ShareListener() {

                    @Override
                    public void onSuccess(JSONObject json) {
                        finishWithResult(ShareResult.SUCCESS);
                        MToast.show(SocialShareSelectActivity.this, "分享成功");
                    }

                    @Override
                    public void onError(int type, JSONObject json) {
                        MToast.show(SocialShareSelectActivity.this, "微博分享失败");
                        finishWithResult(ShareResult.ERROR);
                    }

                    @Override
                    public void onCancel() {
                        finishWithResult(ShareResult.CANCEL);
                    }
                });

            }

            @Override
            public void onError(int type, JSONObject json) {
                MToast.show(SocialShareSelectActivity.this, "微博登录失败");
                finishWithResult(ShareResult.ERROR);
            }

            @Override
            public void onCancel() {
                finishWithResult(ShareResult.CANCEL);
            }
        });
    }

    /**
     * Shared by the friend and timeline paths: success shows a toast, and each outcome finishes
     * with the matching code.
     */
    private ShareListener shareListener = new ShareListener() {

        @Override
        public void onSuccess(JSONObject json) {
            MToast.show(SocialShareSelectActivity.this, "分享成功");
            finishWithResult(ShareResult.SUCCESS);
        }

        @Override
        public void onError(int type, JSONObject json) {
            finishWithResult(ShareResult.ERROR);
        }

        @Override
        public void onCancel() {
            finishWithResult(ShareResult.CANCEL);
        }
    };

    /**
     * 微信好友
     */
    private void shareWeixin(ShareContent item, byte[] bitmapData) {
        // The mode is chosen by type and url. A WeChatFriendWeb with an empty url goes as TEXT,
        // otherwise as WEB_URL, and a WeChatFriendImage goes as IMAGE. Any other type leaves
        // hasLaunch false and ends with ERROR.
        boolean hasLaunch = false;
        if (item instanceof WeChatFriendWeb) {
            if (TextUtils.isEmpty(item.getUrl())) {
                hasLaunch = SocialShareHandler.getInstance().shareToFriend(item,
                        bitmapData, ShareContent.ShareMode.TEXT, shareListener);

            } else {
                hasLaunch = SocialShareHandler.getInstance().shareToFriend(item,
                        bitmapData, ShareContent.ShareMode.WEB_URL, shareListener);
            }
        } else if (item instanceof WeChatFriendImage) {
            hasLaunch = SocialShareHandler.getInstance().shareToFriend(item,
                    bitmapData, ShareContent.ShareMode.IMAGE, shareListener);
        }

        // shareWeixin can run on the image-load callback's thread, so the failure toast and finish
        // are posted to the UI thread.
        if (!hasLaunch) {
            // 若未成功启动客户端，则提示用户
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MToast.show(SocialShareSelectActivity.this, "微信启动失败...");
                    finishWithResult(ShareResult.ERROR);
                }
            });
        }
    }

    /**
     * 微信朋友圈
     */
    private void shareTimeline(ShareContent item, byte[] bitmapData) {
        // Same mode rules as shareWeixin, using shareToTimeline. It is called only from a
        // UI-thread runnable, so failure is handled directly.
        boolean hasLaunch = false;
        if (item instanceof WeixinMomentsLinkShare) {
            if (TextUtils.isEmpty(item.getUrl())) {
                hasLaunch = SocialShareHandler.getInstance().shareToTimeline(item, bitmapData, ShareContent.ShareMode.TEXT, shareListener);
            } else {
                hasLaunch = SocialShareHandler.getInstance().shareToTimeline(item, bitmapData, ShareContent.ShareMode.WEB_URL, shareListener);
            }
        } else if (item instanceof WeixinMomentsShare) {
            hasLaunch = SocialShareHandler.getInstance().shareToTimeline(item, bitmapData, ShareContent.ShareMode.IMAGE, shareListener);
        }

        if (!hasLaunch) {
            MToast.show(this, "微信启动失败...");
            finishWithResult(ShareResult.ERROR);
        }
    }

    private void finishWithResult(int result) {
        // Only the first call posts an event. An unknown code posts nothing but still sets
        // finished and closes the activity.
        if (!finished) {
            finished = true;
            switch (result) {
                case ShareResult.SUCCESS:
                    LogUtil2.debug("zhangsan test", "zhangsan test SocialShareSelectActivity ok");
                    EventBus.getDefault().post(new ShareEvent(shareId, ShareResult.SUCCESS));
                    break;
                case ShareResult.CANCEL:
                    LogUtil2.debug("zhangsan test", "zhangsan test SocialShareSelectActivity cancle");
                    EventBus.getDefault().post(new ShareEvent(shareId, ShareResult.CANCEL));
                    break;
                case ShareResult.ERROR:
                    LogUtil2.debug("zhangsan test", "zhangsan test SocialShareSelectActivity error");
                    EventBus.getDefault().post(new ShareEvent(shareId, ShareResult.ERROR));
                    break;
                default:
                    break;
            }
            finish();
            overridePendingTransition(0, 0);
        }
    }

    /**
     * 发送日志
     *
     * @param typeFrom 分享入口来源
     * @param itemType 分享种类
     */
    private void logShare(String itemType, String typeFrom) {
        // Nothing is logged unless both values are non-empty. Note that itemType comes first in
        // the argument list; for example, the hybrid branch never sets fromSource, so its clicks
        // are not logged.
        if (!TextUtils.isEmpty(typeFrom) && !TextUtils.isEmpty(itemType)) {
            ControlLogStatistics.getInstance().addLog("share_click_total");
            ControlLogStatistics.getInstance().addArg("from", typeFrom);
            ControlLogStatistics.getInstance().addArg("itemType", itemType);
            ControlLogStatistics.getInstance().addLog("share_item_click");
        }
    }

    /**
     * 发送日志
     *
     * @param from 分享入口来源，为空时记为common
     */
    private void logShow(String from) {
        // An empty source is recorded as "common" before the show log is added.
        if (!TextUtils.isEmpty(from)) {
            ControlLogStatistics.getInstance().addArg("from", from);
        } else {
            ControlLogStatistics.getInstance().addArg("from", "common");
        }
        ControlLogStatistics.getInstance().addLog("share_show");
    }

    @Override
    public void onBackPressed() {
        // super is not called, so leaving always goes through finishWithResult and posts CANCEL if
        // no outcome was reported yet.
        finishWithResult(ShareResult.CANCEL);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Page statistics are keyed by the simple class name and paired with onStop.
        ThirdStatistics.getInstance().onPageStart(getClass().getSimpleName());
    }

    @Override
    protected void onStop() {
        super.onStop();
        ThirdStatistics.getInstance().onPageStop(getClass().getSimpleName());
    }

}
