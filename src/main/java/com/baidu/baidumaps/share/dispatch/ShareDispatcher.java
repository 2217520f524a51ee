/*
 * Turns a map of share parameters into a share action. shareWithOption checks the map and fills in
 * defaults, and it converts height and margin from dip to pixels. It then either fills an Intent
 * with title, text, url and thumbnail extras for ShareIntentLauncher, or builds a channel-specific
 * ShareItem through dispatchShare for ShareManager. For a screen capture, the view is drawn into a
 * bitmap on the calling thread. ShareImageTask then scales it, may append a rendered panel, and
 * saves it as a JPEG in the background before dispatching it. shareItems merges several parameter
 * maps into one Intent with per-channel extras.
 */
package com.baidu.baidumaps.share.dispatch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.share.ShareIntentLauncher;
import com.baidu.baidumaps.share.ShareManager;
import com.baidu.baidumaps.share.social.item.ShareItem;
import com.baidu.baidumaps.share.social.item.WeChatFriendImage;
import com.baidu.baidumaps.share.social.item.WeChatFriendWeb;
import com.baidu.baidumaps.share.social.item.WeixinMomentsLinkShare;
import com.baidu.baidumaps.share.social.item.WeixinMomentsShare;
import com.baidu.baidumaps.share.social.item.WeiboShare;
import com.baidu.baidumaps.share.social.platform.content.ShareImage;
import com.baidu.baidumaps.share.social.platform.content.WeiboEditInfo;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;

public class ShareDispatcher {

    /**
     * The params map is changed in place: defaults are added, and height and margin are replaced
     * by pixel values, so a caller reusing the map sees the converted numbers. view is drawn only
     * on the old path with a capture_screen source. In that case context is cast to
     * FragmentActivity by ShareImageTask, so any other Context throws there.
     */
    public static void shareWithOption(final HashMap<String, String> params,
                                       final View view, Context context, long shareId, boolean isUseOldShare) {

        // The four base keys are required on both paths. If any is missing, an error toast is
        // shown before the map is touched.
        if (params.get("src") == null || params.get("title") == null
                || params.get("text") == null || params.get("url") == null) {
            MToast.show(context, "十分抱歉，数据错误，分享失败！");
            return;
        }

        // A missing "haveQr" is treated as not "1"; only a screen capture requires it (below).
        if ("1".equals(params.get("haveQr"))) {
            // With haveQr "1", all seven panel keys must be present, because createQrCodeBitmap
            // later parses color, fontSize and margin and sets qrTitle and content as text.
            if (params.get("bgColor") == null || params.get("frColor") == null
                    || params.get("qrTitle") == null
                    || params.get("content") == null
                    || params.get("fontSize") == null
                    || params.get("color") == null
                    || params.get("margin") == null) {
                MToast.show(context, "十分抱歉，数据错误，分享失败！");
                return;
            }
        }
        // A map without imageSource is treated as a screen capture. A map without contentType is
        // treated as "media", which dispatchShare turns into an image-only item.
        if (params.get("imageSource") == null) {
            params.put("imageSource", "capture_screen");
        }
        if (params.get("contentType") == null) {
            params.put("contentType", "media");
        }
        if (params.get("imageSource").equals("capture_screen")) {
            // A capture needs height to size the bitmap, and it needs haveQr because
            // ShareImageTask calls equals on that value directly.
            if (params.get("height") == null || params.get("haveQr") == null) {
                MToast.show(context, "十分抱歉，数据错误，分享失败！");
                return;
            }
        }

        try {
            // height arrives in dip and is overwritten with the pixel value from
            // DisplayUtil.dipToPx. A non-numeric value throws and lands in the catch below.
            if (params.get("height") != null) {
                int heightD = DisplayUtil.dipToPx(
                        Integer.parseInt(params.get("height")), context);
                params.put("height", String.valueOf(heightD));
            }

            if ("1".equals(params.get("haveQr"))) {
                // Parsing fontSize here makes a non-numeric value fail early through the catch.
                // The stored fontSize is left unconverted, while margin is replaced by pixels.
                int fontSizeD = Integer.parseInt(params.get("fontSize"));
                int marginD = DisplayUtil
                        .dipToPx(Integer.parseInt(params.get("margin")),
                                context);
                params.put("margin", String.valueOf(marginD));
            }
        } catch (Exception e) {
            MToast.show(context, "十分抱歉，数据错误，分享失败！");
            return;
        }

        // true builds a ShareItem here and shares it through ShareManager, which is the route used
        // by ShareJsonHandler's dialog. false only fills an Intent for ShareIntentLauncher, which
        // is the route used by share().
        if (isUseOldShare) {
            if (params.get("imageSource").equals("capture_screen")) {

                // 截图
                Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
                        Integer.parseInt(params.get("height")),
                        Bitmap.Config.ARGB_8888);
                // The bitmap takes the view's full width but uses the converted height, not the
                // view's height. A smaller height captures only the top of the view.
                Canvas c = new Canvas();
                c.setBitmap(bitmap);
                view.draw(c);

                // 保存截图
                ShareImageTask saveImageTask = new ShareImageTask(params, shareId,
                        context);
                // execute returns at once. The share is dispatched later from onImageSaved on the
                // main thread, so shareWithOption returns before anything is shared.
                saveImageTask.execute(bitmap);

            } else {
                ShareImage bitmap;
                // Only values starting with "http:/" are used as image URLs. Any other non-capture
                // value falls back to the bundled ic_launcher_promote drawable.
                if (params.get("imageSource").startsWith("http:/")) {
                    bitmap = ShareImage.ofUrl(params.get("imageSource"));
                } else {
                    bitmap = ShareImage
                            .ofResource(R.drawable.ic_launcher_promote);
                }

                dispatchShare(params, context, bitmap, shareId);
            }
        } else {
            // This path only writes the "_default" extras plus the same thumbnail under all four
            // thumbnail keys, so every channel in the share sheet gets identical content.
            Intent intent = new Intent();
            // A shareId of 0 means no event id is set: the share sheet's result carries this id.
            if (shareId != 0) {
                intent.putExtra("intent_share_id_key", shareId);
            }

            intent.putExtra("title_default", params.get("title"));
            intent.putExtra("content_default", params.get("text"));
            intent.putExtra("url_default", params.get("url"));
            intent.putExtra("intent_share_sina_bear_error", false);
            if (params.get("imageSource").startsWith("http:/")) {
                intent.putExtra("thumb_imgUrl_default",
                        params.get("imageSource"));
                intent.putExtra("thumb_imgUrl_timeline",
                        params.get("imageSource"));
                intent.putExtra("thumb_imgUrl_weixin",
                        params.get("imageSource"));
                intent.putExtra("thumb_imgUrl_weibo",
                        params.get("imageSource"));
            } else {
                intent.putExtra("thumb_resId_default",
                        R.drawable.ic_launcher_promote);
                intent.putExtra("thumb_resId_timeline",
                        R.drawable.ic_launcher_promote);
                intent.putExtra("thumb_resId_weixin",
                        R.drawable.ic_launcher_promote);
                intent.putExtra("thumb_resId_weibo",
                        R.drawable.ic_launcher_promote);
            }
            ShareIntentLauncher newSocialShareMgr = new ShareIntentLauncher();
            newSocialShareMgr.launchShare(intent);
        }
    }

    /**
     * Builds one Intent for the whole list. Each item adds the extras for its own channel and then
     * rewrites the "_default" extras, so the defaults end up coming from the last item. A failed
     * check on any item aborts the whole share with a toast, discarding extras already added. A
     * null list returns silently, while an empty list still launches an Intent without extras.
     */
    public static void shareItems(ArrayList<ShareJsonHandler.ShareItem> shareItemList, Context context) {

        if (shareItemList == null) {
            return;
        }

        Intent intent = new Intent();

        for (int i = 0; i < shareItemList.size(); i++) {
            ShareJsonHandler.ShareItem shareItem = shareItemList.get(i);
            HashMap<String, String> params = shareItem.toParams();

            if (params.get("src") == null || params.get("title") == null
                    || params.get("text") == null || params.get("url") == null) {
                MToast.show(context, "十分抱歉，数据错误，分享失败！");
                return;
            }

            // haveQr is dereferenced directly here. Maps from ShareJsonHandler.ShareItem.toParams
            // always set it to "0", so the panel check never triggers for them.
            if (params.get("haveQr").equals("1")) {
                if (params.get("bgColor") == null
                        || params.get("frColor") == null
                        || params.get("qrTitle") == null
                        || params.get("content") == null
                        || params.get("fontSize") == null
                        || params.get("color") == null
                        || params.get("margin") == null) {
                    MToast.show(context, "十分抱歉，数据错误，分享失败！");
                    return;
                }
            }
            if (params.get("imageSource") == null) {
                params.put("imageSource", "capture_screen");
            }
            if (params.get("contentType") == null) {
                params.put("contentType", "media");
            }
            if (params.get("imageSource").equals("capture_screen")) {
                if (params.get("height") == null || params.get("haveQr") == null) {
                    MToast.show(context, "十分抱歉，数据错误，分享失败！");
                    return;
                }
            }

            // Same dip-to-pixel conversion as in shareWithOption. It is redone per item on that
            // item's own map.
            try {
                if (params.get("height") != null) {
                    int heightD = DisplayUtil.dipToPx(
                            Integer.parseInt(params.get("height")), context);
                    params.put("height", String.valueOf(heightD));
                }

                if (params.get("haveQr").equals("1")) {
                    int fontSizeD = Integer.parseInt(params.get("fontSize"));
                    int marginD = DisplayUtil
                            .dipToPx(Integer.parseInt(params.get("margin")),
                                    context);
                    params.put("margin", String.valueOf(marginD));
                }
            } catch (Exception e) {
                MToast.show(context, "十分抱歉，数据错误，分享失败！");
                return;
            }

            // "weixin" fills the _weixin keys, "weixin_friend" or "friend" fills _timeline, and
            // "sina_weibo" or "weibo" fills _weibo. Any other src adds only the defaults below.
            if ("weixin".equals(params.get("src")) ) {

                intent.putExtra("title_weixin", params.get("title"));
                intent.putExtra("content_weixin", params.get("text"));
                intent.putExtra("url_weixin", params.get("url"));
                intent.putExtra("intent_share_sina_bear_error", false);
                if (params.get("imageSource").startsWith("http:/")) {

                    intent.putExtra("thumb_imgUrl_weixin",
                            params.get("imageSource"));
                } else {

                    intent.putExtra("thumb_resId_weixin",
                            R.drawable.ic_launcher_promote);
                }

            } else if ("weixin_friend".equals(params.get("src")) ||"friend".equals(params.get("src"))) { //扭捏写死字段，对应ShareJsonHandler里的
                intent.putExtra("title_timeline", params.get("title"));
                intent.putExtra("content_timeline", params.get("text"));
                intent.putExtra("url_timeline", params.get("url"));
                intent.putExtra("intent_share_sina_bear_error", false);
                if (params.get("imageSource").startsWith("http:/")) {

                    intent.putExtra("thumb_imgUrl_timeline",
                            params.get("imageSource"));
                } else {

                    intent.putExtra("thumb_resId_timeline",
                            R.drawable.ic_launcher_promote);
                }

            } else if ("sina_weibo".equals(params.get("src")) || "weibo".equals(params.get("src"))) {
                intent.putExtra("title_weibo", params.get("title"));
                intent.putExtra("content_weibo", params.get("text"));
                intent.putExtra("url_weibo", params.get("url"));
                intent.putExtra("intent_share_sina_bear_error", false);
                if (params.get("imageSource").startsWith("http:/")) {

                    intent.putExtra("thumb_imgUrl_weibo",
                            params.get("imageSource"));
                } else {
                    intent.putExtra("thumb_resId_weibo",
                            R.drawable.ic_launcher_promote);
                }
            }
            // These defaults are written for every item whatever its channel, so each iteration
            // replaces what the previous one set.
            intent.putExtra("title_default", params.get("title"));
            intent.putExtra("content_default", params.get("text"));
            intent.putExtra("url_default", params.get("url"));
            intent.putExtra("intent_share_sina_bear_error", false);
            if (params.get("imageSource").startsWith("http:/")) {
                intent.putExtra("thumb_imgUrl_default",
                        params.get("imageSource"));
            } else {


                intent.putExtra("thumb_resId_default",
                        R.drawable.ic_launcher_promote);
            }
        }

        // The Intent is launched once, after all items have been merged.
        ShareIntentLauncher newSocialShareMgr = new ShareIntentLauncher();
        newSocialShareMgr.launchShare(intent);

    }

    /**
     * 直接分享
     */
    public static void share(final HashMap<String, String> params,
                             final View view, Context context, long shareId) {
        // Always takes the Intent route, so view is never drawn and no ShareImageTask runs.
        shareWithOption(params, view, context, shareId, false);

    }

    /**
     * Maps the short src names to concrete items. "weixin" and "friend" pick an image-only item
     * for contentType "media" and a link item otherwise. "weibo" uses the text as the body,
     * attaches the image, and sets the title through WeiboEditInfo. Only the short names match
     * here, so "sina_weibo" or "weixin_friend" leave item null and show the parse-error toast.
     */
    private static void dispatchShare(HashMap<String, String> params,
                                      Context context, ShareImage bitmap, long shareId) {
        ShareItem item = null;
        String shareType = params.get("src");
        if (shareType.equals("weixin")) {
            if (params.get("contentType") != null
                    && params.get("contentType").equals("media")) {// 如果是图片
                item = new WeChatFriendImage(bitmap);

            } else { // 如果是网页等其他的类型
                item = new WeChatFriendWeb(params.get("title"),
                        params.get("text"), params.get("url"), bitmap);

            }
        } else if (shareType.equals("friend")) {
            if (params.get("contentType") != null
                    && params.get("contentType").equals("media")) {// 如果是图片
                item = new WeixinMomentsShare(bitmap);

            } else { // 如果不是图片
                item = new WeixinMomentsLinkShare(params.get("title"),
                        params.get("text"), params.get("url"), bitmap);
            }
        } else if (shareType.equals("weibo")) {
            item = new WeiboShare(params.get("text"));
            item.setImage(bitmap);
            ((WeiboShare) item).setMessage(new WeiboEditInfo(params
                    .get("title"), false));

        }

        if (item == null) {
            MToast.show(context, "十分抱歉，数据解析错误，分享失败！");
            return;
        }
        ShareManager helper = new ShareManager();
        // A shareId of 0 leaves the ShareManager without an event id.
        if (shareId != 0) {
            helper.setEventId(shareId);
        }
        helper.shareSingleItem(context, item);
    }

    /**
     * Shows a cancelable progress dialog in onPreExecute, saves the image in doInBackground, and
     * dispatches in onPostExecute unless cancelled. Cancelling the dialog only sets a flag and
     * drops the context. The background save still runs to completion, and its result is ignored.
     */
    @SuppressLint("NewApi")
    public static final class ShareImageTask extends
            AsyncTask<Bitmap, Void, URI>implements
            DialogInterface.OnCancelListener {
        private HashMap<String, String> params = null;
        /**
         * Set by onCancel and read by onImageSaved, both of which run on the main thread.
         */
        private boolean cancelled = false;
        /**
         * Cleared after a dispatch or a cancel, so the task cannot share twice.
         */
        private Context context;
        private long shareId;

        /**
         * Caps the longer side of the saved image in pixels, keeping the aspect ratio.
         * JPEG_QUALITY is the 0–100 compression quality.
         */
        private static final int MAX_SIDE = 650;
        private static final int JPEG_QUALITY = 60;



        public ShareImageTask(HashMap<String, String> params, long shareId,
                              Context context) {
            this.params = params;
            this.context = context;
            this.shareId = shareId;
        }

        @Override
        protected void onPreExecute() {
            // The cast requires the context to be a FragmentActivity. Passing this as the cancel
            // listener is what lets a dialog dismissal reach onCancel.
            MProgressDialog.show((FragmentActivity) context, null, "正在准备分享，请稍候...", this);
            cancelled = false;
        }

        @Override
        protected URI doInBackground(Bitmap... params) {
            // Runs on a worker thread, so the panel view in createQrCodeBitmap is also built and
            // drawn off the main thread.
            return saveScreenshot(params);
        }

        /**
         * Writes to a fixed screenshot.jpg in the primary cache path, so each share replaces the
         * previous file. Returns null for an empty argument array or for any exception, including
         * bad colors or numbers in the panel keys; otherwise it returns the file's URI.
         */
        protected URI saveScreenshot(Bitmap... params) {
            URI filePath = null;
            if (params != null && params.length > 0) {
                Bitmap oriContentBitmap = params[0];

                // 利用原生api保存jpeg图片
                String fileDir = StorageSettings.getInstance()
                        .getCurrentStorage().getPrimaryCachePath();
                String strFilePathString = fileDir + "/" + "screenshot.jpg";
                File file = new File(strFilePathString);

                FileOutputStream fos = null;
                try {
                    // The file is recreated by the FileOutputStream below, so deleting it just
                    // discards the old contents.
                    if (file.exists()) {
                        // delete old one
                        file.delete();
                    } else {
                        file.createNewFile();
                    }

                    fos = new FileOutputStream(file);
                    int originalHeight = oriContentBitmap.getHeight();
                    int originalWidth = oriContentBitmap.getWidth();
                    int targetHeight = originalHeight;
                    int targetWidth = originalWidth;
                    // For example, 1080×1920 becomes 365×650, because 1080*650/1920 = 365 after
                    // integer division. Images with equal sides take the first branch, so 800×800
                    // becomes 650×650.
                    if (originalHeight >= originalWidth
                            && originalHeight > MAX_SIDE) {
                        targetHeight = MAX_SIDE;
                        targetWidth = originalWidth * MAX_SIDE / originalHeight;
                    } else if (originalWidth > originalHeight
                            && originalWidth > MAX_SIDE) {
                        targetWidth = MAX_SIDE;
                        targetHeight = originalHeight * MAX_SIDE / originalWidth;
                    }

                    // Passing false disables filtering, so scaling uses plain nearest sampling.
                    final Bitmap newContentBitmap = Bitmap.createScaledBitmap(
                            oriContentBitmap, targetWidth, targetHeight, false);

                    // createScaledBitmap returns the source itself when the size is unchanged, so
                    // recycling without this check would destroy newContentBitmap.
                    if (oriContentBitmap.getHeight() != targetHeight
                            || oriContentBitmap.getWidth() != targetWidth) {
                        // 原来的高宽和新的不一致 回收原来的
                        oriContentBitmap.recycle();
                    }

                    Bitmap finalBitmap = null;
                    // composeWithQr recycles newContentBitmap and returns a new, taller bitmap.
                    // Either way finalBitmap is the only live result.
                    if (this.params.get("haveQr").equals("1")) {
                        finalBitmap = composeWithQr(newContentBitmap);
                    } else {
                        finalBitmap = newContentBitmap;
                    }

                    finalBitmap.compress(Bitmap.CompressFormat.JPEG,
                                         JPEG_QUALITY, fos);
                    finalBitmap.recycle();
                    fos.close();

                } catch (Exception e) {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (Exception ignored) {
                        }
                    }
                    return null;
                }
                // Produces a file: URI. onImageSaved passes only its path portion on, with its own
                // "file:/" prefix.
                filePath = file.toURI();

            }
            return filePath;
        }

        /**
         * Scales the panel to the base width while keeping its aspect ratio, then stacks it under
         * the base. For example, a 500×200 panel on a 365-wide base becomes 365×146, since
         * 200*365/500 = 146. Both inputs are recycled, so the caller must not touch baseBitmap
         * afterwards.
         */
        private Bitmap composeWithQr(Bitmap baseBitmap) {
            int targetWidth = baseBitmap.getWidth();

            // A null result from createQrCodeBitmap makes getHeight throw, and saveScreenshot's
            // catch turns that into a null URI.
            final Bitmap oriDecodeBitmap = createQrCodeBitmap();
            int targetHeight = oriDecodeBitmap.getHeight() * targetWidth
                               / oriDecodeBitmap.getWidth();


            final Bitmap newDmcodeBitmap = Bitmap.createScaledBitmap(
                                                   oriDecodeBitmap, targetWidth, targetHeight, false);

            // Same reason as in saveScreenshot: an unscaled call hands back the same bitmap
            // object.
            if (oriDecodeBitmap.getHeight() != targetHeight
                    || oriDecodeBitmap.getWidth() != targetWidth) {
                // 原来的高宽和新的不一致 回收原来的
                oriDecodeBitmap.recycle();
            }

            // Passing the full base height places the panel directly below the base with no
            // overlap. For example, 365×650 plus 365×146 gives 365×796.
            final Bitmap finalBitmap = concatBitmaps(baseBitmap,
                                       baseBitmap.getHeight(), newDmcodeBitmap);
            baseBitmap.recycle();
            newDmcodeBitmap.recycle();
            return finalBitmap;
        }

        /**
         * Inflates the codeview layout with the application context and applies the text colors,
         * text size, texts, margins and backgrounds from params. It measures with unspecified
         * specs so the view takes its content size, lays it out, and reads its drawing cache.
         * Color.parseColor and Integer.parseInt throw on malformed values, and saveScreenshot
         * catches that.
         */
        private Bitmap createQrCodeBitmap() {
            View dmcodeView = View.inflate(AppContextHolder.getContext(),
                                           R.layout.codeview, null);

            TextView tv_title = (TextView) dmcodeView
                                .findViewById(R.id.tv_title);
            TextView tv_content = (TextView) dmcodeView
                                  .findViewById(R.id.tv_content);

            // 设置颜色
            tv_title.setTextColor(Color.parseColor(this.params.get("color")));
            tv_content.setTextColor(Color.parseColor(this.params.get("color")));

            // 设置字体
            tv_title.setTextSize(Integer.parseInt(this.params.get("fontSize")));
            tv_content.setTextSize(Integer.parseInt(this.params.get("fontSize")));

            // 设置文本内容
            tv_title.setText(this.params.get("qrTitle"));
            tv_content.setText(this.params.get("content"));

            LinearLayout.LayoutParams params_ll = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            int margin = Integer.parseInt(this.params.get("margin"));
            // margin is already in pixels from shareWithOption. It applies to the left, top and
            // right, and the bottom is 0.
            params_ll.setMargins(margin, margin, margin, 0);
            LinearLayout ll_code = (LinearLayout) dmcodeView
                                   .findViewById(R.id.ll_code);
            ll_code.setLayoutParams(params_ll);
            // 设置圆角
            setRoundedBackground(ll_code, 8f, this.params.get("frColor"));

            View ll_total = dmcodeView.findViewById(R.id.ll_total);
            // 设置背景色
            ll_total.setBackgroundColor(Color.parseColor(this.params
                                        .get("bgColor")));

            dmcodeView.setDrawingCacheEnabled(true);
            // Measuring with size 0 and UNSPECIFIED lets the view report its natural size. layout
            // must follow so the drawing cache gets a nonzero size.
            dmcodeView.measure(
                    View.MeasureSpec.makeMeasureSpec(0,
                                                     View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0,
                                                     View.MeasureSpec.UNSPECIFIED));
            dmcodeView.layout(0, 0, dmcodeView.getMeasuredWidth(),
                              dmcodeView.getMeasuredHeight());

            Bitmap bmpTemp = null;
            try {
                dmcodeView.buildDrawingCache();
                // getDrawingCache can return null, and exceptions here are swallowed, so callers
                // may receive null.
                bmpTemp = dmcodeView.getDrawingCache();
            } catch (Exception e) {
            }

            return bmpTemp;
        }

        /**
         * 设置一个view的圆角背景 将会setBackground或者setBackgroundDrawable
         *
         * @param corner
         *            目前不能一个角一个角的弄，就统一设置为圆角
         */
        private void setRoundedBackground(View view, float corner,
                                          String colorValue) {
            // A corner of 0 falls back to 10. The only call passes 8.
            float roundPx = corner == 0 ? 10 : corner;
            GradientDrawable gd = new GradientDrawable();
            // Eight values are the x and y radii for each of the four corners, so all corners are
            // rounded equally.
            gd.setCornerRadii(new float[]{roundPx, roundPx, roundPx,
                                          roundPx, roundPx, roundPx, roundPx, roundPx
                                         });
            gd.setColor(Color.parseColor(colorValue));
            // setBackground exists from API 16. Older devices use setBackgroundDrawable, and the
            // class-level SuppressLint covers the newer call.
            if (Build.VERSION.SDK_INT >= 16) {
                view.setBackground(gd);
            } else {
                view.setBackgroundDrawable(gd);
            }
        }

        /**
         * Creates an ARGB_8888 canvas as wide as the wider input and as tall as up_cutHeight plus
         * the lower height. The lower bitmap is drawn at y = up_cutHeight, so a cut height smaller
         * than bmpUp lets it cover bmpUp's bottom.
         */
        private Bitmap concatBitmaps(Bitmap bmpUp, int up_cutHeight,
                                     Bitmap bmpDown) {
            int targetWidth = Math.max(bmpUp.getWidth(), bmpDown.getWidth());
            int targetHeight = up_cutHeight + bmpDown.getHeight();

            Bitmap animationBitmap = Bitmap.createBitmap(targetWidth,
                                     targetHeight, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(animationBitmap);
            canvas.drawBitmap(bmpUp, 0, 0, null);
            canvas.drawBitmap(bmpDown, 0, up_cutHeight, null);

            return animationBitmap;
        }

        @Override
        protected void onPostExecute(URI result) {
            // Runs on the main thread after doInBackground returns.
            onImageSaved(result);
        }

        /**
         * When cancelled, nothing happens, because onCancel already dismissed the dialog.
         * Otherwise it dismisses the dialog, shows a toast for a failed save, or dispatches the
         * saved file.
         */
        protected void onImageSaved(URI filePath) {
            // 图片存储完毕
            if (!cancelled) {
                MProgressDialog.dismiss();

                if (filePath == null) {
                    MToast.show(context, "十分抱歉，分享失败！");
                    return;
                }

                ShareDispatcher.dispatchShare(params, context,
                        ShareImage.ofPath("file:/" + filePath.getPath()),
                        shareId);
                context = null;
            }
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Only marks the task. The worker keeps running and its result is dropped in
            // onImageSaved.
            cancelled = true;
            context = null;
            MProgressDialog.dismiss();
        }

    }
}
