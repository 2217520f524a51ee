/*
 * Opens a URL in whatever installed app handles ACTION_VIEW for it, or shows a short toast when
 * nothing can.
 */
package com.baidu.baidumaps.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import java.util.List;

/**
 * 打开外部链接工具
 */
public class ExternalLinkOpener {

    /**
     * 在系统中打开url链接
     */
    public static void openUrl(String url, Context context) {
        try {
            Uri uri = Uri.parse(url);
            Intent mdintent = new Intent(Intent.ACTION_VIEW, uri);
            // Querying first avoids starting an intent with no receiver; an empty or null list
            // takes the same toast path as a thrown exception.
            List<ResolveInfo> actiivties = context.getPackageManager().queryIntentActivities(
                    mdintent, 0);
            if (actiivties == null || actiivties.size() == 0) {
                Toast.makeText(context, "没有找到可以下载链接的应用.", Toast.LENGTH_SHORT).show();
            } else {
                context.startActivity(mdintent);
            }
        } catch (Exception e) {
            Toast.makeText(context, "没有找到可以下载链接的应用.", Toast.LENGTH_SHORT).show();
        }
    }
}
