/*
 * Sends share intents directly to a chosen activity and lists the installed activities that can
 * receive a share. shareToResolveTarget here and SmsIntents.shareBySms both lead into sendIntent,
 * which builds one ACTION_SEND intent carrying the text and an optional image file.
 * queryShareActivities asks the package manager for ACTION_SEND handlers of a text or PNG type.
 * filterShareTargets removes the first SMS entry and the Weibo and WeChat entries from that list.
 */
package com.baidu.baidumaps.share.social.dispatch;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;
import android.text.TextUtils;

import com.baidu.baidumaps.share.social.item.ResolveShare;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class ShareIntents {
    public static boolean shareToResolveTarget(
            ResolveShare item,
            String bitmapFilePath, Context context) {
        boolean ret = false;
        // A missing item or ResolveInfo returns false without sending, and so does a blank package
        // or activity name.
        if (item != null && item.getResolveInfo() != null) {
            String pkgName = item.getResolveInfo().activityInfo.packageName;
            String activityName = item.getResolveInfo().activityInfo.name;
            if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(activityName)) {
                ret = false;
            } else {
                // isSms is false here, so sendIntent sets the intent's component to exactly this
                // activity.
                ret = sendIntent(item.getContent(), bitmapFilePath,
                        pkgName, activityName,
                        context, false);
            }
        }
        return ret;
    }

    /**
     * Returns false without sending when the message is empty, even if an image path is given. It
     * also returns false when starting the activity throws.
     */
    public static boolean sendIntent(String message,
            String bitmapFilePath, String pkgName,
            String mainActivityName, Context context, boolean isSms) {
        boolean ret = false;
        if (!TextUtils.isEmpty(message)) {
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, message);
            if (isSms) {
                intent.putExtra("sms_body", message);
            }
            if (!TextUtils.isEmpty(bitmapFilePath)) {
                // Any "file:/" prefix is removed before the existence check, and a missing file
                // leaves the share as plain text.
                File file = new File(bitmapFilePath.replace("file:/", ""));
                if (file.exists()) {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    intent.setType("image/jpeg");
                } else {
                    intent.setType("text/plain");
                }
            } else {
                intent.setType("text/plain");
            }
            try {
                if (isSms) {
                    // From API 19 on, the intent goes to the default SMS app's package when one is
                    // set, and to the given component otherwise. Older versions address it with an
                    // sms: data URI instead.
                    if (Build.VERSION.SDK_INT >= 19) {
                        String defaultSmsPkg = Telephony.Sms
                                .getDefaultSmsPackage(TaskManagerFactory
                                        .getTaskManager().getContainerActivity());
                        if (defaultSmsPkg != null) {
                            intent.setPackage(defaultSmsPkg);
                        } else {
                            intent.setComponent(new ComponentName(pkgName,
                                    mainActivityName));
                        }
                        context.startActivity(intent);
                    } else {
                        // setDataAndType keeps the MIME type chosen above, because setData alone
                        // would clear it.
                        intent.setDataAndType(Uri.parse("sms:"), intent.getType());
                        context.startActivity(intent);
                    }
                } else {
                    intent.setComponent(new ComponentName(pkgName, mainActivityName));
                    context.startActivity(intent);
                }
                ret = true;
            } catch (Exception e) {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Resolves share activities and removes the first SMS target as well as
     * the Weibo and WeChat targets from the list
     *
     * @return filtered activities list, or null if none were found
     */
    public static List<ResolveInfo> filterShareTargets(boolean isPictureShare, Context context) {
        List<ResolveInfo> shareResolveInfos = queryShareActivities(
                isPictureShare,
                context);
        if (shareResolveInfos == null
                || shareResolveInfos.size() == 0) {
            return null;
        } else {
            // Matches are collected first and removed after the loop, because removing from the
            // list while a for-each loop walks it would throw ConcurrentModificationException.
            LinkedList<ResolveInfo> target = new LinkedList<ResolveInfo>();
            // Only the first SMS-like entry is removed and later ones stay. Because the SMS test
            // also accepts substring matches, any activity whose class name contains "Message" can
            // be that first entry.
            boolean foundSms = false;
            for (ResolveInfo resolveInfo : shareResolveInfos) {
                // Collect the first SMS target
                if (!foundSms && (resolveInfo.activityInfo.name
                        .equalsIgnoreCase("com.android.mms.ui.ComposeMessageActivity")
                        || resolveInfo.activityInfo.name
                                .equalsIgnoreCase("com.dataviz.stargate.MessageEditView")
                        || resolveInfo.activityInfo.name.contains("Message")
                        || resolveInfo.activityInfo.name.contains("com.android.mms"))) {
                    // add SMS
                    target.addLast(resolveInfo);
                    foundSms = true;
                }
                // Collect weibo
                else if (resolveInfo.activityInfo.name.equalsIgnoreCase("com.sina.weibo.EditActivity")
                        || resolveInfo.activityInfo.packageName.equalsIgnoreCase("com.sina.weibo")) {
                    target.addLast(resolveInfo);
                }
                // Collect weixin
                else if (resolveInfo.activityInfo.name.equalsIgnoreCase("com.tencent.mm.ui.tools.ShareImgUI")) {
                    target.addLast(resolveInfo);
                }
            }
            for (ResolveInfo resolveInfo : target) {
                // Each collected entry is removed from the list that was queried, and that same
                // list object is returned.
                shareResolveInfos.remove(resolveInfo);
            }
            target.clear();
            return shareResolveInfos;
        }
    }

    /**
     * Returns only default-category ACTION_SEND handlers. A picture share queries image/png, and
     * any other share queries text/plain.
     */
    public static List<ResolveInfo> queryShareActivities(boolean isPictureShare, Context context) {
        final PackageManager pm = context
                .getPackageManager();
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
        if (isPictureShare) {
            shareIntent.setType("image/png");
        } else {
            shareIntent.setType("text/plain");
        }
        final List<ResolveInfo> shareResolveInfos = pm.queryIntentActivities(
                shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        return shareResolveInfos;
    }
}
