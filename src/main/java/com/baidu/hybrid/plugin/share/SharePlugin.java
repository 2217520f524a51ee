/*
 * Builds a social share request from a hybrid page's title, content, url and imgUrl arguments and
 * hands it to the app's share task through the task manager. When there is an image but no link,
 * the image is also loaded as a Bitmap through MediaStore. That Bitmap is cached under a timestamp
 * tag, and only the tag goes into the intent. The callback gets success once navigation has been
 * started, not when sharing finishes.
 */
package com.baidu.hybrid.plugin.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.baidu.baidumaps.share.social.ShareKeys;
import com.baidu.baidumaps.share.social.view.SocialShareSelectActivity;
import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.provider.actions.IconResolver;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

import org.json.JSONObject;

/**
 * 定制化分享
 *
 */
public class SharePlugin extends IconResolver {
//    title    消息标题
//    content  消息描述
//    url      消息点击跳转地址
//    imgUrl   消息图片
    @Override
    public boolean isAsync() {
        return true;
    }

    @Override
    public void execute(HostContext hybridContainer, JSONObject args, Service2.ServiceCallback callback, Component comp, String scheme) {
        String title = args.optString("title");
        String desc = args.optString("content");
        String url = args.optString("url");
        String imgSrc = args.optString("imgUrl");
        Bitmap bitmap = null;
        // The bitmap is needed only for image-only shares. When a url is set, the image is neither
        // loaded nor passed on.
        if (!TextUtils.isEmpty(imgSrc) && TextUtils.isEmpty(url)) {
            bitmap = loadBitmap(hybridContainer, imgSrc);
        }

        //分享
        Intent intent = new Intent();
        // The share id is the current time in milliseconds, boxed as a Long.
        intent.putExtra("intent_share_id_key", Long.valueOf(System.currentTimeMillis()));// 设置分享id
        intent.putExtra("intent_share_show_mode", ShareKeys.ShowMode.GRID.ordinal());// 设置grid模式或者列表模式
        intent.setAction("meizu_baidumaps.intent.action.SOCIAL_SHARE");
        intent.putExtra("intent_share_source", "hybrid_plugin");//设置来源
        intent.putExtra("intent_share_content", desc);//分享的内容
        intent.putExtra("intent_share_title", title);//分享的标题
        intent.putExtra("intent_share_url", url);//分享的网页url
        // The image URL goes into the intent under the same rule as the bitmap: only when no link
        // is shared.
        if (TextUtils.isEmpty(url)) {
            intent.putExtra("intent_share_img_url", imgSrc);//分享的图片
        }

        // loadBitmap returns null on failure, and then only the image URL extra is sent.
        if (bitmap != null) {
            // The tag is the current time in milliseconds. It ties the bitmap handed to
            // SocialShareSelectActivity.cacheBitmap to this intent's extra.
            String tagBitmap = String.valueOf(System.currentTimeMillis());
            intent.putExtra("intent_share_bitmap", tagBitmap);//分享的图片
            SocialShareSelectActivity.cacheBitmap(tagBitmap, bitmap);
        }
        Context activity = TaskManagerFactory.getTaskManager().getContainerActivity();
        TaskManagerFactory.getTaskManager().navigateToTask(activity, intent);

        callback.onResult(ServiceResult.success());

    }

    private Bitmap loadBitmap(HostContext hybridContainer, String imgSrc) {
        Bitmap gallaryImg = null;
        try {
            Context context = hybridContainer.getActivityContext();
            // Any exception from opening or reading the URI is logged and leaves the result null.
            gallaryImg = MediaStore.Images.Media.getBitmap(context
                    .getContentResolver(), Uri.parse(imgSrc));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gallaryImg;
    }

}
