/*
 * Builds home-screen launch shortcuts that reopen the map app with a "nav_short_cut" extra naming
 * the destination (home, company, a user-added address or a custom saved route), plus the selected
 * travel mode. On API 26 and above it asks ShortcutManager to pin a shortcut, and below that it
 * broadcasts the launcher INSTALL_SHORTCUT intent. showAddShortcutDialog reads preference flags
 * set elsewhere, may offer a one-time prompt, and resets the click flags. The prompt's
 * ShortcutClickListener calls addShortcut with a title built from getVehicleTypeName. The static
 * address helpers return SUCCESS or DUPLICATE depending on ShortcutManager2's lookup.
 */
package com.baidu.baidumaps.ugc.commonplace;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.route.util.RouteSettings;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.location.CoordinateUtil;
import com.baidu.platform.comapi.map.config.Preferences;

import java.lang.ref.WeakReference;

public class CommonplaceShortcut {
    /**
     * Logged once each time the add-shortcut prompt is actually shown.
     */
    public static final String TIPS_LOG_TAG = "quick_route_tips";
    /**
     * Logged when the user taps the prompt's add button, before the shortcut is created.
     */
    public static final String ADD_LOG_TAG = "quick_route_add";

    /**
     * Compares the first space-separated token of Build.DISPLAY, lower-cased, with "flyme". For
     * example, "Flyme 6" yields "flyme" and returns true. String.split never returns null or an
     * empty array for this input, so the guards always pass.
     */
    public static boolean isFlyme() {
        // 取 Build.DISPLAY 的第一段判断是否为 flyme
        String[] splits = Build.DISPLAY.split(" ");
        if (splits != null && splits.length >= 1) {
            String name = splits[0].toLowerCase();
            if (name != null && name.equals("flyme")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps type to a "nav_short_cut" value: "company" to nav_company, "home" to nav_home,
     * "user_add" to nav_user_add (extBundle merged in) and "custom" to nav_custom_fav (extBundle
     * used as the extras). Any other type, including null, shows the "insufficient info" toast and
     * returns without the success toast. For "user_add" and "custom", extBundle must be non-null.
     */
    public static void addShortcut(Context context, String title, String type, String vechile, Bundle extBundle) {
        Intent shortcutintent = null;

        // Pinned shortcuts through ShortcutManager need API 26; older launchers accept the
        // INSTALL_SHORTCUT broadcast instead.
        if (Build.VERSION.SDK_INT >= 26) {
            ShortcutManager scm = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
            // The title doubles as the shortcut id, so two shortcuts with the same title share one
            // id.
            ShortcutInfo.Builder shortcutBuilder = new ShortcutInfo.Builder(context, title);
            shortcutBuilder.setIcon(Icon.createWithResource(context, R.drawable.ic_home_launcher));
            shortcutBuilder.setShortLabel(title);

            Intent launchIntent = EntryUtils.getLaunchIntent();
            Bundle bundle = new Bundle();
            if (vechile != null && vechile.length() > 0) {
                bundle.putString(CommonAddrPage.VECHILE_TYPE, vechile);
            }

            if (type != null && type.equals("company")) {
                bundle.putString("nav_short_cut", "nav_company");
                launchIntent.putExtras(bundle);
                shortcutBuilder.setIntent(launchIntent);

            } else if (type != null && type.equals("home")) {
                bundle.putString("nav_short_cut", "nav_home");
                launchIntent.putExtras(bundle);
                shortcutBuilder.setIntent(launchIntent);

            } else if (type != null && type.equals("user_add")) {
                bundle.putString("nav_short_cut", "nav_user_add");
                bundle.putAll(extBundle);
                launchIntent.putExtras(bundle);
                shortcutBuilder.setIntent(launchIntent);

            } else if (TextUtils.equals("custom", type)) { // custom 路线收藏
                if (!TextUtils.isEmpty(vechile))
                    extBundle.putString(CommonAddrPage.VECHILE_TYPE, vechile);
                extBundle.putString("nav_short_cut", "nav_custom_fav");
                launchIntent.putExtras(extBundle);
                shortcutBuilder.setIntent(launchIntent);
            } else {
                Toast.makeText(context, "信息不足，无法发送到桌面", Toast.LENGTH_LONG).show();
                return;
            }
            // If the service is unavailable, nothing is pinned, yet the success toast below still
            // appears.
            if (scm != null) {
                scm.requestPinShortcut(shortcutBuilder.build(), null);
            }

        } else {
            // "duplicate" set to false asks the launcher not to add a second copy of a shortcut
            // with the same name.
            shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            shortcutintent.putExtra("duplicate", false); // 不允许重复创建
            shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
            // 快捷方式的图标
            Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context.getApplicationContext(), R.drawable.ic_home_launcher);
            shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);

            // 点击快捷方式的操作
            Intent launchIntent = EntryUtils.getLaunchIntent();
            Bundle bundle = new Bundle();
            if (vechile != null && vechile.length() > 0) {
                bundle.putString(CommonAddrPage.VECHILE_TYPE, vechile);
            }

            if (type != null && type.equals("company")) {
                bundle.putString("nav_short_cut", "nav_company");
                launchIntent.putExtras(bundle);
                shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);

            } else if (type != null && type.equals("home")) {
                bundle.putString("nav_short_cut", "nav_home");
                launchIntent.putExtras(bundle);
                shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);

            } else if (type != null && type.equals("user_add")) {
                bundle.putString("nav_short_cut", "nav_user_add");
                bundle.putAll(extBundle);
                launchIntent.putExtras(bundle);
                shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);

            } else if (TextUtils.equals("custom", type)) { // custom 路线收藏
                if (!TextUtils.isEmpty(vechile))
                    extBundle.putString(CommonAddrPage.VECHILE_TYPE, vechile);
                extBundle.putString("nav_short_cut", "nav_custom_fav");
                launchIntent.putExtras(extBundle);
                shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
            } else {
                Toast.makeText(context, "信息不足，无法发送到桌面", Toast.LENGTH_LONG).show();
                return;
            }
            context.sendBroadcast(shortcutintent);
        }

        // Reached only after one of the four recognised types; it reports that the request was
        // sent, not that the launcher accepted it.
        Toast.makeText(context, "成功发送到桌面", Toast.LENGTH_LONG).show();

    }

    /**
     * Turns RouteSettings' last vehicle type into a display label: 0 driving, 1 transit, 2
     * walking, 3 cycling. Any other code yields an empty string.
     */
    public static String getVehicleTypeName() {
        RouteSettings config = RouteSettings.getInstance();
        int mCurrentVehicleType;
        if (config != null) {
            mCurrentVehicleType = config.getLastVehicleType();
        } else {
            // With no settings instance, the label falls back to transit.
            mCurrentVehicleType = 1;
        }
        String mType = "";
        switch (mCurrentVehicleType) {
            case 1:
                mType = "公交";
                break;
            case 0:
                mType = "驾车";
                break;
            case 2:
                mType = "步行";
                break;
            case 3:
                mType = "骑行";
                break;
            default:
                break;
        }
        return mType;
    }

    /**
     * Legacy-broadcast-only variant with the light-navigation icon. Its type mapping and "custom"
     * handling match addShortcut, including the need for a non-null extBundle.
     */
    public static void addLightNavShortcut(Context context, String title, String vechile, String type, Bundle extBundle) {

        Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcutintent.putExtra("duplicate", false); // 不允许重复创建
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        // 快捷方式的图标
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context.getApplicationContext(), R.drawable.ic_light_nav);
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);

        // 点击快捷方式的操作
        Intent intent = EntryUtils.getLaunchIntent();
        Bundle bundle = new Bundle();
        if (vechile != null && vechile.length() > 0) {
            // Whenever vechile is non-empty, the stored vehicle extra is the fixed label "路线雷达",
            // not the passed value.
            bundle.putString(CommonAddrPage.VECHILE_TYPE, "路线雷达");
        }

        if (type != null && type.equals("company")) {
            bundle.putString("nav_short_cut", "nav_company");
            intent.putExtras(bundle);
            shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

        } else if (type != null && type.equals("home")) {
            bundle.putString("nav_short_cut", "nav_home");
            intent.putExtras(bundle);
            shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

        } else if (type != null && type.equals("user_add")) {
            bundle.putString("nav_short_cut", "nav_user_add");
            bundle.putAll(extBundle);
            intent.putExtras(bundle);
            shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

        } else if (TextUtils.equals("custom", type)) { // custom 路线收藏
            if (!TextUtils.isEmpty(vechile))
                extBundle.putString(CommonAddrPage.VECHILE_TYPE, "路线雷达");
            extBundle.putString("nav_short_cut", "nav_custom_fav");
            intent.putExtras(extBundle);
            shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        } else {
            Toast.makeText(context, "信息不足，无法发送到桌面", Toast.LENGTH_LONG).show();
            return;
        }

        // Here the success toast is shown before the broadcast is sent.
        Toast.makeText(context, "成功发送到桌面", Toast.LENGTH_LONG).show();

        context.sendBroadcast(shortcutintent);

    }

    /**
     * Shows the prompt only if home or company was clicked, its shortcut is not yet sent, and its
     * prompt is not yet shown. mContext must be an Activity, because of the cast below.
     */
    public void showAddShortcutDialog(Context mContext) {
        Preferences pretest = Preferences.build(BaiduMapApplication.getInstance().getApplicationContext());
        boolean isHome = false;
        boolean isCompany = false;
        boolean isHomeShowDlg = true;
        boolean isCompanyShowDlg = true;
        boolean isUserAddShowDlg = true;
        boolean isHomeSend = false;
        boolean isCompanySend = false;
        boolean isUserAddSend = false;
        String des = "将";
        isHome = pretest.getBoolean("home_addr_click", isHome);
        isCompany = pretest.getBoolean("company_addr_click", isCompany);
        isHomeSend = pretest.getBoolean(CommonAddrPage.HOME_SHORTCUT_SEND, isHomeSend);
        isCompanySend = pretest.getBoolean(CommonAddrPage.COMPANY_SHORTCUT_SEND, isCompanySend);
        isUserAddSend = pretest.getBoolean(CommonAddrPage.USER_ADD_SHORTCUT_SEND, isUserAddSend);
        isHomeShowDlg = pretest.getBoolean("show_home_shortcut_dlg", isHomeShowDlg);
        isCompanyShowDlg = pretest.getBoolean("show_company_shortcut_dlg", isCompanyShowDlg);
        isUserAddShowDlg = pretest.getBoolean("show_user_add_shortcut_dlg", isUserAddShowDlg);
        // The whole condition is false when mContext is null, but the click flags at the end are
        // still reset.
        if (mContext != null && ((!isHomeSend && isHome && isHomeShowDlg) || (!isCompanySend && isCompany && isCompanyShowDlg))) {
            BMAlertDialog.Builder builder = new BMAlertDialog.Builder(mContext); // 创建对话框对象
            // Home takes precedence: when both click flags are true, title, message and listener
            // are all for home.
            if (isHome) {
                builder.setTitle(mContext.getString(R.string.commonplace_dlg_home_title));
                des = des + "\"家\"" + mContext.getString(R.string.home_dlg_content);
                builder.setMessage(des);
            } else if (isCompany) {
                builder.setTitle(mContext.getString(R.string.commonplace_dlg_company_title));
                des = des + "\"公司\"" + mContext.getString(R.string.company_dlg_content);
                builder.setMessage(des);
            }

            ShortcutClickListener listener = null;

            if (isHome) {
                listener = new ShortcutClickListener(CommonplaceConstants.TYPE_HOME, mContext);
            } else if (isCompany) {
                listener = new ShortcutClickListener(CommonplaceConstants.TYPE_COMPANY, mContext);
            }

            // The "try later" button does nothing extra and leaves the show-dialog flags
            // untouched, so the prompt can appear again.
            builder.setNegativeButton("稍后尝试", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            }); // 添加取消的按钮
            // If neither isHome nor isCompany held, listener stays null, but the outer condition
            // requires one of them, so this cannot happen here.
            builder.setPositiveButton("立即添加", listener);

            // Skips showing when the Activity is finishing; a non-Activity context would throw
            // ClassCastException here.
            if (mContext != null && !((Activity) mContext).isFinishing()) {
                BMAlertDialog ad = builder.create();
                ad.show();

                ControlLogStatistics.getInstance().addLog(TIPS_LOG_TAG);
                // Marks the prompt as shown only after show() succeeded, so it is offered once per
                // place.
                if (isHome) {
                    pretest.putBoolean("show_home_shortcut_dlg", false);
                } else if (isCompany) {
                    pretest.putBoolean("show_company_shortcut_dlg", false);
                }
            }

        }
        // Every call clears all three click flags, so each prompt responds only to the most recent
        // address click.
        pretest.putBoolean("home_addr_click", false);
        pretest.putBoolean("company_addr_click", false);
        pretest.putBoolean("user_add_addr_click", false);
    }

    /**
     * Handles the prompt's add button by creating the home or company shortcut named by
     * shortcutType (CommonplaceConstants codes); other values do nothing.
     */
    private class ShortcutClickListener implements DialogInterface.OnClickListener {
        public int shortcutType = 0;
        private String address;
        private String geo;
        /**
         * Weak, so a dialog that outlives its Activity does not keep it alive; a cleared reference
         * skips shortcut creation.
         */
        public WeakReference<Context> contextRef;

        public ShortcutClickListener(int mtype, Context mContext) {
            this(mtype, mContext, null, null);
        }

        public ShortcutClickListener(int mtype, Context mContext, String addr, String geo) {
            shortcutType = mtype;
            this.address = addr;
            this.geo = geo;
            contextRef = new WeakReference<Context>(mContext);
        }

        public void onClick(DialogInterface dialog, int which) {
            ControlLogStatistics.getInstance().addLog(ADD_LOG_TAG);
            // The label is read at click time, so it reflects the route mode current when the user
            // taps.
            String mVechile = getVehicleTypeName();
            switch (shortcutType) {
                case CommonplaceConstants.TYPE_HOME:
                    if (contextRef.get() != null) {
                        // Example: with transit selected, the title is "回家(公交)" and the vehicle
                        // extra is "公交". With an unknown mode, the title is "回家()" and no vehicle
                        // extra is added.
                        addShortcut(contextRef.get(), "回家" + "(" + mVechile + ")", "home", mVechile, null);
                    }

                    break;
                case CommonplaceConstants.TYPE_COMPANY:
                    if (contextRef.get() != null) {
                        addShortcut(contextRef.get(), "去公司" + "(" + mVechile + ")", "company", mVechile, null);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Outcome of the address helpers: DUPLICATE when the lookup already finds the address, else
     * SUCCESS.
     */
    public static enum AddResult {
        SUCCESS, DUPLICATE;
    }

    /**
     * A null point gives an empty string instead of calling CoordinateUtil.
     */
    public static String pointToString(Point point) {
        return point != null ? CoordinateUtil.pointToGeoString(point) : "";
    }

    /**
     * 添加指定地址到个人地址中
     * @param oldAddr 需要去除的老用户地址
     */
    public static AddResult addUserAddress(String oldAddr, String maddr, final String mGeo) {
        // The duplicate check looks only at maddr under the "user_add" category. On DUPLICATE
        // nothing is written; otherwise oldAddr, maddr and mGeo go to updateUserAddress.
        AddResult result;
        if (ShortcutManager2.getInstance().hasUserAddress(maddr, "user_add")) {
            result = AddResult.DUPLICATE;
        } else {
            ShortcutManager2.getInstance().updateUserAddress(oldAddr, maddr, mGeo);
            result = AddResult.SUCCESS;
        }
        return result;
    }

    /**
     * Same check-then-write pattern as addUserAddress, but the category comes from searchFromType
     * and the write goes to saveSearchResult.
     */
    public static AddResult addAddress(String maddr, String mGeo, String searchFromType) {
        AddResult result;
        if (ShortcutManager2.getInstance().hasUserAddress(maddr, searchFromType)) {
            result = AddResult.DUPLICATE;
        } else {
            ShortcutManager2.getInstance().saveSearchResult(maddr, mGeo, searchFromType);
            result = AddResult.SUCCESS;
        }
        return result;
    }

    /** Log category of the current route mode (same as getVehicleTypeName). */
    public static String getLogCategory() {
        // Like getVehicleTypeName, returns an empty string for an unrecognised route mode.
        return getVehicleTypeName();
    }
}
