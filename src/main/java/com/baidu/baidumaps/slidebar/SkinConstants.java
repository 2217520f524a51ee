/*
 * Holds the skin feature's constants: int codes, prompt strings (some with %s placeholders), the
 * skin package name, a local zip path, group keys with their labels, and click action types.
 */
package com.baidu.baidumaps.slidebar;

import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.io.File;

/**
 * 皮肤常量类
 */
public class SkinConstants {
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;

    public static final String SKIN_PACKAGE_NAME = "com.baidu.baidumapskin";

    public static final String MESSAGE_1 = "正在下载中,切换%s将取消下载,是否继续?";
    public static final String MESSAGE_2 = "下载将产生%s流量,是否继续?";
    public static final String MESSAGE_3 = "下载失败,请稍后重试";
    public static final String MESSAGE_4 = "换肤失败";
    public static final String MESSAGE_5 = "已下载";
    public static final String MESSAGE_6 = "确定要停止下载吗?";
    public static final String MESSAGE_7 = "下载URL配置错误";
    public static final String MESSAGE_8 = "网络未连接,请检查网络后重试";
    public static final String MESSAGE_9 = "你需要先登录才可设置该皮肤";
    public static final String MESSAGE_10 = "你需要升级到LV.%s方可使用";
    public static final String MESSAGE_11 = "解压失败,需要重新下载";
    public static final String MESSAGE_12 = "网络状态不稳定,下载失败";
    /**
     * Computed once, when the class is first initialized, from the SysOSAPIv2 output directory, so
     * later changes to that directory are not reflected here.
     */
    public static final String SKIN_ZIP_PATH = SysOSAPIv2.getInstance().getOutputDirPath() + File.separator + "BaiduMap/BaiduMapSkin.zip";

    public static final int STATE_3 = 3;
    public static final int STATE_2 = 2;
    public static final int STATE_1 = 1;
    public static final int STATE_0 = 0;

    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;

    public static final String MAP_THEME_KEY = "maptheme";
    public static final String MAP_TOOL_KEY = "maptool";

    public static final String THEME_MAP_LABEL = "主题地图";
    public static final String TOOL_MAP_LABEL = "工具地图";


    /***
     * 点击行为类型
     */
    public static class ActionType {
        /**
         * SlideBarAdapter compares these values with SlideBarModel.getOperationType(). Only
         * BROWSER_ACTION triggers handling there.
         */
        public static final String DOWNLOAD_ACTION = "download";
        // 跳转网页
        public static final String BROWSER_ACTION = "browser";
    }


}
