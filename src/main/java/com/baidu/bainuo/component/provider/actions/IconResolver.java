/*
 * Base class for actions whose icon argument must be turned into something the title bar can draw.
 * resolveIconPath first maps a fixed set of short names to bundled drawable names, then accepts
 * any name that is already a drawable resource. Otherwise it looks for an image file in the
 * component's installed res/img folder, preferring the screen's density and falling back to
 * findImageInDensityDirs. The result is a drawable name, a file path or null.
 */
package com.baidu.bainuo.component.provider.actions;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.baidu.bainuo.component.environment.AppEnvironment;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.service.ServiceManager;
import com.baidu.bainuo.component.util.FileUtils;

import java.io.File;

public abstract class IconResolver extends Service2 {

    /**
     * Returns null for an empty name. It also returns null for an unknown name when the context or
     * component is null or when no image file is found.
     */
    protected String resolveIconPath(String iconName, Component component, Context context) {
        String iconPath = null;
        if (!TextUtils.isEmpty(iconName)) {// 内置图标名映射为资源名
            if ("search".equals(iconName)) {
                iconPath = "component_nav_search_icon_selector";
            } else if ("close".equals(iconName)) {
                iconPath = "component_web_stop_selector";
            } else if ("collection".equals(iconName)) {
                iconPath = "component_tuan_detail_collection_elector_no";
            } else if ("collected".equals(iconName)) {
                iconPath = "component_tuan_detail_collection_elector_yes";
            } else if ("location".equals(iconName)) {
                iconPath = "component_map_icon_selector";
            } else if ("scan".equals(iconName)) {
                iconPath = "component_home_saoyisao_selector";
            } else if ("share".equals(iconName)) {
                iconPath = "component_daren_share_selector";
            } else if ("arrowdown_red".equals(iconName)) {
                iconPath = "component_icon_arrows_red_down";
            } else if ("more".equals(iconName)) {
                iconPath = "component_icon_more";
            } else if ("camera".equals(iconName)) {
                iconPath = "component_icon_camera";
            } else if ("delete".equals(iconName)) {
                iconPath = "comment_create_over_del_selector";
            } else if (AppEnvironment.getResourceId(iconName, "drawable") <= 0) {
                // The loop body always ends at the break, so it runs at most once and acts as a
                // guarded block that needs a context, a component and a name.
                while (context != null && component != null && !TextUtils.isEmpty(iconName)) {
                    int index = -1;
                    // 查找最后一个路径分隔符的位置
                    for (int i = 0; i < iconName.length(); i++) {
                        if (iconName.charAt(i) == '/' || iconName.charAt(i) == '\\') {
                            index = i;
                        }
                    }

                    // Only the part after the last separator is kept: "img/icons/cart.png" becomes
                    // "cart.png", so a path is reduced to its file name before the lookup.
                    if (index >= 0) {
                        iconName = iconName.substring(index + 1, iconName.length());
                    }
                    DisplayMetrics disp = new DisplayMetrics();
                    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    wm.getDefaultDisplay().getMetrics(disp);
                    // The path is <install dir>/<id>/<version>/res/img/<density>/<name>. With the
                    // 160 dpi baseline, 1 to 160 dpi is mdpi, up to 240 is hdpi, up to 320 is
                    // xhdpi and the rest is xxhdpi. For example, 320 gives xhdpi, 480 gives xxhdpi,
                    // and 0 gives hdpi.
                    String resFold = ServiceManager.getInstance().getCompConfig().getString("comp_internal_install_dir")
                            + "/"
                            + component.getId()
                            + "/"
                            + component.getVersion()
                            + "/res/img/"
                            + (disp.densityDpi <= DisplayMetrics.DENSITY_DEFAULT && disp.densityDpi > 0 ? "mdpi"
                                    : (disp.densityDpi <= DisplayMetrics.DENSITY_DEFAULT * 1.5f ? "hdpi"
                                            : (disp.densityDpi <= DisplayMetrics.DENSITY_DEFAULT * 2f ? "xhdpi"
                                                    : "xxhdpi"))) + "/" + iconName;
                    // When the file is not in the screen's density folder, the other density
                    // folders are searched.
                    if (!FileUtils.exists(resFold)) {
                        resFold = findImageInDensityDirs(ServiceManager.getInstance().getCompConfig()
                                .getString("comp_internal_install_dir")
                                + "/"
                                + component.getId()
                                + "/"
                                + component.getVersion()
                                + "/res/img/", iconName);
                    }
                    // 处理不存在的情况
                    if (AppEnvironment.isLogEnabled() && !FileUtils.exists(resFold != null ? resFold : "")) {
                        Toast.makeText(context, "path: " + resFold + " not exist!", Toast.LENGTH_SHORT).show();
                    }
                    // iconPath is set only when FileUtils.exists confirms the chosen path, so a
                    // missing image leaves the result null.
                    if (FileUtils.exists(resFold)) {
                        iconPath = resFold;
                    }
                    break;
                }
            } else {
                iconPath = iconName;
            }
        }
        return iconPath;
    }

    /**
     * Checks xxhdpi, xhdpi, hdpi and mdpi in that order and returns the first regular file found,
     * so the highest available density wins. For example, a file present only in hdpi and mdpi
     * yields the hdpi path. It returns an empty string when no folder has the file.
     */
    private static String findImageInDensityDirs(String iconDir, String imageName) {
        // 从xxhdpi到mdpi依次查找存在的图片
        String[] densities = { "mdpi", "hdpi", "xhdpi", "xxhdpi" };
        for (int i = densities.length - 1; i >= 0; i--) {
            File file = new File(iconDir + densities[i] + "/" + imageName);
            if (file.exists() && file.isFile()) {
                return iconDir + densities[i] + "/" + imageName;
            }
        }
        return "";
    }
}
