/*
 * Builds an ACTION_SEND intent from a MoreShare item's title and content. When a local image file
 * is given and exists, it is attached. The intent is then started through the system chooser, so
 * the user picks the receiving app.
 */
package com.baidu.baidumaps.share.social.dispatch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.baidumaps.share.social.item.MoreShare;

import java.io.File;

public class EmailIntents {
    public static boolean shareByEmail(MoreShare item, String bitmapFilePath, Context context) {
        String filepath = bitmapFilePath;
        // A "file:/" prefix, like the one ShareBitmapHelper adds to the paths it hands out, is
        // stripped so that File receives a plain path.
        if (filepath != null && filepath.startsWith("file:/")) {
            filepath = filepath.replace("file:/", "");
        }
        Intent it = new Intent(Intent.ACTION_SEND);

        if (!TextUtils.isEmpty(item.getTitle())) {
            it.putExtra(Intent.EXTRA_SUBJECT, item.getTitle());
        }
        if (!TextUtils.isEmpty(item.getContent())) {
            it.putExtra(Intent.EXTRA_TEXT, item.getContent());
        }
        if (!TextUtils.isEmpty(item.getContent())) {
            it.putExtra("sms_body", item.getContent());
        }
        // 如果有分享图片路径就把图片附加上去
        if (filepath != null && filepath.length() > 0) {
            File file = new File(filepath);
            // A path that points to a missing file falls back to a plain-text share instead of
            // attaching a stream to nothing.
            if (file.exists()) {
                it.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                it.setType("image/jpeg");
            } else {
                it.setType("text/plain");
            }
        } else {
            it.setType("text/plain");
        }
        //把Intent设置到系统
        context.startActivity(Intent.createChooser(it, "分享"));
        // Returns true as soon as the chooser is started, so the return value never reports a
        // failure.
        return true;
    }
}
