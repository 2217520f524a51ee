/*
 * Defines a flat set of public string constants and no behaviour. Nearly all values start with
 * "offlinemap_"; the two general keys, keyword and cityid, do not. Each field is a compile-time
 * constant, so code that reads it gets the literal copied in at build time.
 */
package com.baidu.baidumaps.base.localmap;

public class OfflineMapKeys {

    /**
     * Because these literals are compile-time constants, changing a value only reaches other
     * classes when those classes are recompiled. The value string, not the field name, is what any
     * reader of the output sees, and the two sometimes differ in wording.
     */
    public static final String rightbarSlide = "offlinemap_rightbar_slide";
    public static final String versionUpdate = "offlinemap_version_update";
    public static final String verUpdateClick = "offlinemap_verupdate_chick";
    public static final String verUpdateIgnore = "offlinemap_verupdate_ignore";
    public static final String importNumber = "offlinemap_import_number";
    public static final String importFailNumber = "offlinemap_import_failnumber";
    public static final String doubleSdClick = "offlinemap_doublesd_chick";
    public static final String sdChoiceTip = "offlinemap_sdchoice_tip";
    public static final String sdChoiceResult = "offlinemap_sdchoice_result";
    //通用keys
    public static final String keyword = "keyword";
    /**
     * Unlike the event names around it, this value has no "offlinemap_" prefix and is all
     * lowercase, e.g. "cityid".
     */
    public static final String cityId = "cityid";
    /**
     * 离线地图KEY参数，用于打LOG
     */
    public static final String doubleSdEntranceShow = "offlinemap_double_sd_card_entrance_show";
    // 移动存储卡的双卡入口，点击
    public static final String doubleSdEntranceClick = "offlinemap_double_sd_card_entrance_click";
    public static final String doubleSdSwitchConfirm = "offlinemap_double_sd_card_switch_confirm";
    public static final String doubleSdSwitchDone = "offlinemap_double_sd_card_switch_done";
    public static final String updateCancel = "offlinemap_update_cancel";
    public static final String manageEnter = "offlinemap_manage_enter";
    public static final String addCityTabClick = "offlinemap_addcitytab_click";
    /**
     * 离线地图KEY参数，用于打LOG
     */
    public static final String importTabClick = "offlinemap_importtab_click";
    public static final String knowMore = "offlinemap_knowmore";
    /**
     * 离线地图KEY参数，用于打LOG
     * <p/>
     * 全部暂停按钮点击
     */
    public static final String suspendAll = "offlinemap_suppendall";
    public static final String downloadAll = "offlinemap_downloadall";
    public static final String updateAll = "offlinemap_updateall";
    /**
     * Fields from here to downloadingCellSuspend share "offlinemap_downloadingcell_" and cover one
     * download-in-progress row; the next group repeats the pattern with "downloadedcell_".
     */
    public static final String downloadingCellClick = "offlinemap_downloadingcell_click";
    public static final String downloadingCellMapJump = "offlinemap_downloadingcell_map_jump";
    public static final String downloadingCellContinue = "offlinemap_downloadingcell_continue_download";
    public static final String downloadingCellDelete = "offlinemap_downloadingcell_delete";
    public static final String downloadingCellSuspend = "offlinemap_downloadingcell_suppend";
    public static final String downloadedCellClick = "offlinemap_downloadedcell_click";
    public static final String downloadedCellMapJump = "offlinemap_downloadedcell_map_jump";
    public static final String downloadedCellDelete = "offlinemap_downloadedcell_delete";
    public static final String downloadedCellUpdate = "offlinemap_downloadedcell_update";
    public static final String cityListSearchButton = "offlinemap_citylist_search_button";
    public static final String cityListDownloadButton = "offlinemap_citylist_download_button";
    /**
     * The 2G tip pair differs only in the last word, "cancel" versus "ok".
     */
    public static final String tip2gCancel = "offlinemap_2gtip_cancel";
    public static final String tip2gOk = "offlinemap_2gtip_ok";

    public static final String numberOfUser = "offlinemap_numberofuser";
    /**
     * prefix is itself a constant, so the concatenations below fold at compile time, e.g.
     * curCityDownload becomes "offlinemap_curcity_download". Editing prefix changes all three
     * values that use it.
     */
    public static final String prefix = "offlinemap_";
    public static final String curCityDownload = prefix + "curcity_download";
    public static final String provinceDownload = prefix + "province_download";
    public static final String downloadMsgClick = prefix + "download_msg_click";
}
