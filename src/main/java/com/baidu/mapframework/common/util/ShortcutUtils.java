/*
 * Adds a home-screen shortcut that opens an in-app component through a bdapp intent URI, by
 * broadcasting the launcher install-shortcut action. addComponentShortcut builds the target intent
 * and first calls shortcutExists. That check queries the favorites table whose URI comes from
 * getLauncherFavoritesContentUri, which relies on getLauncherAuthority to find the current home
 * app's settings provider. If no authority is found or the query fails, the shortcut counts as
 * absent and the broadcast is sent.
 */
package com.baidu.mapframework.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.mapframework.common.network.util.NetworkUtils;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.LogUtil2;

import java.net.URISyntaxException;

public class ShortcutUtils {

    /**
     * Extra name sent with the install broadcast; false under it asks the launcher not to create a
     * second copy.
     */
    private static final String EXTRA_SHORTCUT_DUPLICATE = "duplicate";
    private static final String TABLE_FAVORITES = "favorites";
    private static final String PARAMETER_NOTIFY = "notify";
    private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    /**
     * Matched against the permissions of each provider in the home app to pick out its settings
     * provider.
     */
    private static final String PERMISSION_READ = "com.android.launcher.permission.READ_SETTINGS";
    private static final String PERMISSION_WRITE = "com.android.launcher.permission.WRITE_SETTINGS";

    /**
     * 添加某一组件快捷方式
     *
     * @param componentName 组件名称
     * @param title 快捷方式名字
     * @param iconId 组件图标
     */
    public static void addComponentShortcut(String componentName, String title, int iconId) {
        // An empty title or a non-positive icon resource id makes the call a no-op, before any
        // context or network check.
        if (TextUtils.isEmpty(title) || iconId <= 0) {
            return;
        }
        Context context = AppContextHolder.getContext();
        // Returns without adding a shortcut when NetworkUtils.isRestricted reports true.
        if (NetworkUtils.isRestricted(context)) {
            return;
        }
        // 创建component的intent
        String params = "component?comName=" + componentName;
        Intent intent = null;
        try {
            intent = Intent.getIntent("intent://map/" + params
                    + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
        } catch (URISyntaxException e) {
            LogUtil2.error(ShortcutUtils.class.getSimpleName(), "exception", e);
        }
        // setFlags replaces whatever flags the parsed URI carried with only
        // FLAG_ACTIVITY_CLEAR_TOP.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Intent shortcutIntent = new Intent(ACTION_INSTALL_SHORTCUT);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

        // Existence is judged only by a launcher row with the same title, so an existing shortcut
        // with that title blocks a new one even if it opens something else.
        if (!shortcutExists(context, title, intent)) {
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
            shortcutIntent.putExtra(EXTRA_SHORTCUT_DUPLICATE, false);
            Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(
                    context,
                    iconId);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
            context.sendBroadcast(shortcutIntent);
        }
    }

    private static boolean shortcutExists(Context context, String title, Intent intent) {
        boolean result = false;
        final Uri contentUri = getLauncherFavoritesContentUri(context);
        if (contentUri != null) {
            final ContentResolver cr = context.getContentResolver();
            try {
                Cursor c = cr.query(contentUri, new String[] {
                        "title", "iconResource"
                }, "title=?", new String[] {
                    title
                }, null);
                if (c != null) {
                    try {
                        // moveToFirst is true exactly when the cursor has at least one row; the
                        // finally block closes the cursor either way.
                        result = c.moveToFirst();
                    } finally {
                        c.close();
                    }
                }
            } catch (Exception e) {
                // launcher provider not accessible; keep current result
            }
        }
        return result;
    }

    private static Uri getLauncherFavoritesContentUri(Context ctx) {
        String authority = getLauncherAuthority(ctx);
        return authority == null ? null : Uri.parse("content://" + authority + "/" + TABLE_FAVORITES + "?"
                + PARAMETER_NOTIFY + "=true");
    }

    private static String getLauncherAuthority(Context context) {
        String result = null;
        try {
            String currentHomePackage = null;
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            PackageManager pm = context.getPackageManager();
            // Resolves the activity that answers the home intent with MATCH_DEFAULT_ONLY, which
            // gives the package of the current home app.
            ResolveInfo info = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (info != null) {
                currentHomePackage = info.activityInfo.packageName;
                if (currentHomePackage != null && !currentHomePackage.equals("")) {
                    PackageInfo pi = null;
                    // GET_PROVIDERS is needed for pi.providers to be filled in; without it the
                    // array is null and no authority is found.
                    pi = pm.getPackageInfo(currentHomePackage, PackageManager.GET_PROVIDERS);
                    if (pi != null) {
                        ProviderInfo[] pInfos = pi.providers;
                        if (pInfos != null) {
                            // Returns the first provider, in package-manager order, whose read
                            // permission equals PERMISSION_READ, or failing that whose write
                            // permission equals PERMISSION_WRITE; with no match the result stays
                            // null.
                            for (ProviderInfo pInfo : pInfos) {
                                if (PERMISSION_READ.equals(pInfo.readPermission)) {
                                    result = pInfo.authority;
                                    return result;
                                }

                                if (PERMISSION_WRITE.equals(pInfo.writePermission)) {
                                    result = pInfo.authority;
                                    return result;
                                }
                            }
                        }
                    }
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            return result;
        }
        return result;
    }
}
