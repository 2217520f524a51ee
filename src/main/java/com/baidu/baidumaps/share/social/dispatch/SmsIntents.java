/*
 * Finds the SMS target among the share activities and sends through it. findSmsResolveInfo returns
 * the first queried ACTION_SEND handler that isSmsActivity accepts. shareBySms sends an item's
 * content through ShareIntents.sendIntent in SMS mode, which adds an sms_body extra and prefers
 * the system default SMS app.
 */
package com.baidu.baidumaps.share.social.dispatch;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.baidu.baidumaps.share.social.item.SmsShare;
import com.baidu.platform.comapi.AppContextHolder;

import java.util.List;

public class SmsIntents {

    /**
     * Uses the application context from AppContextHolder, not a context from the caller, and
     * returns null when no handler matches.
     */
    public static ResolveInfo findSmsResolveInfo(boolean isPictureShare) {
        Context context = AppContextHolder.getContext();
        List<ResolveInfo> resolveInfos = ShareIntents.queryShareActivities(isPictureShare, context);
        for (ResolveInfo resolveInfo : resolveInfos) {
            if (isSmsActivity(resolveInfo)) {
                return resolveInfo;
            }
        }
        return null;
    }

    /**
     * Returns false for a missing item or ResolveInfo, or for a blank package or activity name. On
     * API 19 and later, the named activity is used only when no default SMS package is set.
     */
    public static boolean shareBySms(SmsShare item,
            String bitmapFilePath, Context context) {
        boolean ret = false;
        if (item != null && item.getResolveInfo() != null) {
            String smsPkgName = item.getResolveInfo().activityInfo.packageName;
            String smsActivityName = item.getResolveInfo().activityInfo.name;
            if (TextUtils.isEmpty(smsPkgName) || TextUtils.isEmpty(smsActivityName)) {
                ret = false;
            } else {
                ret = ShareIntents.sendIntent(item.getContent(), bitmapFilePath,
                        smsPkgName, smsActivityName,
                        context, true);
            }
        }
        return ret;
    }

    /**
     * Same test as the SMS branch of ShareIntents.filterShareTargets: an exact match on one of two
     * class names, or any name containing "Message" or "com.android.mms". For example, a class
     * named ChatMessageActivity also counts.
     */
    public static boolean isSmsActivity(ResolveInfo resolveInfo) {
        return resolveInfo.activityInfo.name
                .equalsIgnoreCase("com.android.mms.ui.ComposeMessageActivity")
                || resolveInfo.activityInfo.name
                .equalsIgnoreCase("com.dataviz.stargate.MessageEditView")
                || resolveInfo.activityInfo.name.contains("Message")
                || resolveInfo.activityInfo.name.contains("com.android.mms");
    }
}
