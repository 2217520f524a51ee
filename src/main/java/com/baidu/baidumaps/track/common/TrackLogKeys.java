/*
 * Collects the string identifiers that the track feature's pages hand to statistics logging. Most
 * follow a page-dot-action pattern, a page tag such as FMCalendarPG followed by the action, while
 * a few are bare page tags or plain words. The three enums and the two type holders give the
 * states and transport names that go along with those logs. Every value is an inlined constant, so
 * the text itself is what gets recorded: editing a string splits that event's history, and two
 * constants with equal text cannot be told apart once logged.
 */
package com.baidu.baidumaps.track.common;

public class TrackLogKeys {
    public static final String FMLIST_GO_POINT_PAGE = "FMListPG.goPointPage";
    public static final String FMLIST_GO_LINE_PAGE = "FMListPG.goLinePage";
    /**
     * Names a parameter rather than an event. sourceTypeKey below has the same text, so both
     * address one and the same parameter.
     */
    public static final String typeKey = "type";
    public static final String FMMAIN_DELETE_POINT = "FMMainPG.deletePoint";
    public static final String FMLIST_LINE_DELETE = "FMListPG.lineDelete";
    public static final String FMMAIN_RENAME_POINT = "FMMainPG.renamePoint";
    public static final String FMLIST_LINE_RENAME = "FMListPG.lineRename";
    public static final String FMCOLLECT_REPEAT_POINT = "FMCollect.repeatPoint";
    public static final String FMMODIFY_SEARCH = "FMModifyPG.search";
    public static final String FMMODIFY_SEARCH_CONFIRM = " FMModifyPG.searchConfirm";
    public static final String FMMODIFY_LIST_CELL = "FMModifyPG.listCell";
    public static final String FMLIST_TRAVEL_DIARY = "FMListPG.travelDiary";
    public static final String FMCALENDAR_MAP_ITEM_CLICK = "FMCalendarPG.mapItemClick";
    public static final String FMCALENDAR_MAP_BUBBLE_CLICK = "FMCalendarPG.mapBubbleClick";
    public static final String FMCALENDAR_FORMER = "FMCalendarPG.former";
    public static final String FMCALENDAR_LATTER = "FMCalendarPG.latter";
    public static final String FMCALENDAR_SHARE = "FMCalendarPG.share";
    public static final String FMCALENDAR_OPEN_CALENDAR = "FMCalendarPG.openCalendar";
    public static final String FMCALENDAR_CALENDAR_CLICK = "FMCalendarPG.calendarClick";
    public static final String FMMORE_SYNC_MANUAL = "FMMorePG.syncManual";
    /**
     * These six values carry no page prefix, unlike the dotted keys around them.
     */
    public static final String LOGIN_LOG = "login";
    public static final String SHOW_MARK = "showMark";
    public static final String OPEN_AUTO_SYNC = "openAutoSync";
    public static final String OPEN_RECORD = "openRecord";
    public static final String OPEN_LOCATION = "openLocation";
    public static final String MAIN_LOCATION = "mainLocation";
    public static final String PCENTER_MY_FOOTPRINT = "PCenterPG.myFootPrint";
    public static final String FMCARNAV_ERR_CORRECT_SHOW = "FMCarNavPG.errCorrectShow";
    public static final String FMCARNAV_ERR_CORRECT_CLICK = "FMCarNavPG.errCorrectClick";
    public static final String FMCARNAV_SHARE = "FMCarNavPG.sharebt";
    public static final String FMCARNAV_BRAKE_SHOW = "FMCarNavPG.brakeShow";
    public static final String FMCARNAV_TURN_SHOW = "FMCarNavPG.turnShow";
    public static final String FMCARNAV_ACCELERATE_SHOW = "FMCarNavPG.accelerateShow";
    public static final String FMCARNAV_OVERSPEED_SHOW = "FMCarNavPG.overspeedShow";
    public static final String FMCARNAV_ROUTE_COMMENT = "FMCarNavPG.routeComment";
    /**
     * Lower camel names here still hold dotted page keys; the naming style carries no meaning.
     */
    public static final String carNavBannerShow = "FMCarNavPG.bannerShow";
    public static final String carNavBannerClick = "FMCarNavPG.bannerClick";
    public static final String FMCARNAV_CARPOOL_SHOW = "FMCarNavPG.carpoolShow";
    public static final String FMCARNAV_CARPOOL_CLICK = "FMCarNavPG.carpoolClick";

    /**
     * Same text as carNavBannerShow and carNavBannerClick, so either pair produces identical
     * entries for the same events.
     */
    public static final String carNavBannerShowAlt = "FMCarNavPG.bannerShow";
    public static final String carNavBannerClickAlt = "FMCarNavPG.bannerClick";

    /**
     * Bare page tags like FMWALKNAV, FMTRA and FMRIDINGNAV name a whole page, and the dotted keys
     * after each one add an action on that page.
     */
    public static final String FMWALKNAV = "FMWalkNavPG";
    public static final String FMWALKNAV_SHARE = "FMWalkNavPG.sharebt";
    public static final String FMWALKNAV_BANNER_SHOW = "FMWalkNavPG.bannerShow";
    public static final String FMWALKNAV_BANNER_CLICK = "FMWalkNavPG.bannerClick";
    public static final String FMTRA = "FMTraPG";
    public static final String FMTRA_SHARE_SUC = "FMTraPG.shareSuc";
    public static final String FMRIDINGNAV = "FMRidingNavPG";
    public static final String FMRIDINGNAV_SHARE_CLICK = "FMRidingNavPG.shareClick";
    public static final String FMRIDINGNAV_BANNER_SHOW = "FMRidingNavPG.bannerShow";
    public static final String FMRIDINGNAV_BANNER_CLICK = "FMRidingNavPG.bannerClick";
    public static final String FMTRAINFORM_CLICK_RECORD = "FMTraInform.clickTraRecord";
    public static final String FMWIDGET_END_RECORD_CLICK = "FMWidget.endRecordClick";

    /**
     * Plain words again. TRAFFIC has the same text as VehicleType.TRAFFIC below.
     */
    public static final String NAVI_END_RECORD = "naviEndRecord";
    public static final String NAVI_TRACE = "naviTrace";
    public static final String TRAFFIC = "traffic";

    public static final String sourceTypeKey = "type";
    public static final String FMMAIN_MAP_ITEM_CLICK = "FMMainPG.mapItemClick";
    public static final String FMMAIN_MAP_BUBBLE_CLICK = "FMMainPG.mapBubbleClick";
    public static final String FMMAIN_DELETE = "FMMainPG.delete";
    /**
     * Uses an underscore style instead of page-dot-action, as do FOOTMARK_POINT_SHARE,
     * LOGIN_FOOTMARK and the two local notification keys.
     */
    public static final String FOOTMARK_TRAFFIC_CREATE = "FootMark_Traffic_Create";
    public static final String FMLIST_TAB_CLICK = "FMListPG.tabClick";

    /**
     * Rename, delete and share each have one key for a point and one for a line, and the point and
     * line keys differ in page tag as well as action.
     */
    public static final String FMMAP_GO_THERE = "FMMapPG.goThere";
    public static final String FMMAP_RENAME = "FMMapPG.rename";
    public static final String FMLINED_RENAME = "FMLineDPG.rename";
    public static final String FMMAP_DELETE_POINT = "FMMapPG.deletePoint";
    public static final String FMLINED_DELETE = "FMLineDPG.delete";
    public static final String FOOTMARK_POINT_SHARE = "FootMark_PointShare";
    public static final String FMLINED_SHARE = "FMLineDPG.share";

    /**
     * A bare page tag with no action attached in this class.
     */
    public static final String FMSINGLEPOINT = "FMSinglePointPG";

    /**
     * Open and close, and sync auto open and close, are separate events, so each direction of a
     * switch is logged under its own key.
     */
    public static final String FMMORE_OPEN = "FMMorePG.open";
    public static final String FMMORE_CLOSE = "FMMorePG.close";
    public static final String FMMORE_SYNC_AUTO_OPEN = "FMMorePG.syncAutoOpen";
    public static final String FMMORE_SYNC_AUTO_CLOSE = "FMMorePG.syncAutoClose";
    public static final String FMWALKNAV_HISTORY = "FMWalkNavPG.historyFM";
    public static final String FMMORE_CLEAR = "FMMorePG.clear";
    public static final String LOGIN_FOOTMARK = "Login_FootMark";

    public static final String FMCARNAV_HISTORY = "FMCarNavPG.historyFM";
    public static final String FMCARNAV = "FMCarNavPG";
    public static final String FMMAIN_FOG_BTN_CLICK = "FMMainPG.fogBtnClick";
    /**
     * WorldListAdapter logs the literal text of FMWORLD_ALL_REC_PIC instead of this constant, so
     * editing the value here leaves that call logging the old text.
     */
    public static final String FMWORLD_ALL_REC_PIC = "FMWorldPG.allRecPic";
    public static final String FMWORLD_LAST_UPLOAD_PIC = "FMWorldPG.lastUploadPic";
    public static final String FMWORLDSHARE_SHARE_CLICK = "FMWorldSharePG.shareClick";
    public static final String FMWORLDSHARE_SHOW = "FMWorldSharePG.show";
    public static final String FMWORLD_REFRESH_ALL = "FMWorldPG.refreshAll";
    public static final String FMWORLDSHARE_CANCEL = "FMWorldSharePG.cancelShare";
    /**
     * Notification and widget keys also appear higher up as FMTRAINFORM_CLICK_RECORD and
     * FMWIDGET_END_RECORD_CLICK, with different text from these.
     */
    public static final String FMTRAINFORM_STOP_RECORD = "FMTraInform.stopTraRecord";
    public static final String FMWIDGET_ENTER_RECORD = "FMWidget.enterRecord";
    public static final String FMWIDGET_SHOW = "FMWidget.show";
    public static final String FMWIDGET_STEP_FM_CLICK = "FMWidget.stepFMClick";
    //进入足迹
    public static final String FMWIDGET_GO_MAIN_PAGE = "FMWidget.goMainPage";
    //点击widget录制
    public static final String FMWIDGET_RECORD_CLICK = "FMWidget.recordClick";
    //搜索按钮点击
    public static final String FMMODIFY_SEARCH_BTN_CLICK = "FMModifyPG.searchBtnClick";
    public static final String FMMODIFY_SHOW = "FMModifyPG.show";
    /**
     * FMCALENDAR_LAST_FM_CLICK and FMCALENDAR_NEXT_FM_CLICK below are distinct from
     * FMCALENDAR_FORMER and FMCALENDAR_LATTER declared earlier, so the two pairs are logged
     * separately.
     */
    public static final String FMCALENDAR_DELETE = "FMCalendarPG.delete";
    public static final String FMCALENDAR_NOTE_CLICK = "FMCalendarPG.noteClick";
    public static final String FMCALENDAR_EDIT_CLICK = "FMCalendarPG.editClick";
    public static final String FMCALENDAR_NEW_INCREASE_NUM = "FMCalendarPG.newIncreaseNum";
    public static final String FMCALENDAR_LAST_FM_CLICK = "FMCalendarPG.lastFmClick";
    public static final String FMCALENDAR_NEXT_FM_CLICK = "FMCalendarPG.nextFmClick";
    public static final String FMFOG_LOCAL_BTN = "FMFogPG.localBtn";
    public static final String FMFOG_ZOOM_IN = "FMFogPG.zoomin";
    public static final String FMFOG_ZOOM_OUT = "FMFogPG.zoomout";
    public static final String FMFOG_PAGE_SHOW_TIME = "FMFogPG.pageShowTime";
    public static final String FOOTMARK_LOCAL_NOTIFICATION_SHOW = "footmark_local_notification_show";
    public static final String FOOTMARK_LOCAL_NOTIFICATION_CLICK = "footmark_local_notification_click";
    public static final String FMFOG_UNLOGIN = "FMFogPG.unlogin";
    public static final String FMFOG_LOGIN_BTN_CLICK = "FMFogPG.loginBtnClick";
    public static final String FMFOG_SHARE_BTN_CLICK = "FMFogPG.shareBtnClick";
    public static final String FMFOG_SHOW = "FMFogPG.show";
    public static final String FMWORLD_SHOW = "FMWorldPG.show";
    public static final String FMWORLD_PUBLISH_CLICK = "FMWorldPG.publishClick";
    public static final String FMMAIN_FM_WORLD_CLICK = "FMMainPG.fmWorldClick";
    public static final String MYCENTER_FOOTMARK_BTN = "mycenterpg.footmarkbt";
    /**
     * The main-page remind and tip keys below come in show and click pairs, each pair sharing a
     * stem and differing only in the suffix.
     */
    public static final String FMMAIN_SHOW = "FMMainPG.show";
    public static final String FMMAIN_GUIDE_SHOW = "FMMainPG.guideShow";
    //完善我的足迹
    public static final String FMMAIN_GUIDE_SETTING = "FMMainPG.guideSetting";
    public static final String FMMAIN_GO_LIST = "FMMainPG.goList";
    public static final String FMMAIN_MORE = "FMMainPG.more";
    //我要打点
    public static final String FMMAIN_ADD_DATA = "FMMainPG.addData";
    public static final String FMMAIN_CHECK_IN = "FMMainPG.checkIn";
    //开启录制
    public static final String FMMAIN_OPEN_TRA_RECORD = "FMMainPG.openTraRecord";
    //进入轨迹记录
    public static final String FMMAIN_CLICK_TRA_RECORD = "FMMainPG.clickTraRecord";
    //足迹分析提醒按钮
    public static final String FMMAIN_ANALYSIS_REMIND = "FMMainPG.fmAnalysisRemind";
    //登录提醒
    public static final String FMMAIN_LOGIN_REMIND_SHOW = "FMMainPG.loginRemindShow";
    public static final String FMMAIN_LOGIN_REMIND_CLICK = "FMMainPG.loginRemindClick";
    //同步提醒
    public static final String FMMAIN_SYNC_TIP_SHOW = "FMMainPG.syncTipShow";
    public static final String FMMAIN_SYNC_TIP_CLICK = "FMMainPG.syncTipClick";
    //自动打点提醒
    public static final String FMMAIN_RECORD_TIP_SHOW = "FMMainPG.recordTipShow";
    public static final String FMMAIN_RECORD_TIP_CLICK = "FMMainPG.recordTipClick";
    //交互点击
    public static final String FMMAIN_INTERACTION = "FMMainPG.interaction";
    //停留时间
    public static final String FMMAIN_PAGE_SHOW_TIME = "FMMainPG.pageShowTime";
    //开始轨迹记录
    public static final String FMTRARECORD_START = "FMTraRecordPG.startTraRecord";
    //停止轨迹记录
    public static final String FMTRARECORD_STOP = "FMTraRecordPG.stopTraRecord";
    //点击列表页点位按钮
    public static final String FMLIST_CHOOSE_POINT_LIST = "FMListPG.choosePointList";
    //点击列表页路线按钮
    public static final String FMLIST_CHOOSE_LINE_LIST = "FMListPG.chooseLineList";

    /**
     * CLOSE is declared first, so it has ordinal 0 and OPEN has ordinal 1. MarkState and
     * LoginState follow the same first-is-off order, and reordering any constant changes ordinal()
     * and the order returned by values().
     */
    public enum SwitchState {
        CLOSE, OPEN
    }

    public enum MarkState {
        NO_MARK, MARKED
    }

    public enum LoginState {
        NOT_LOGINED, LOGINED
    }

    /**
     * VehicleType is NaviType plus TRAFFIC. The four shared names hold identical text in both
     * holders, so a value from one equals the same-named value of the other.
     */
    public static class VehicleType {
        public static final String TRAFFIC = "traffic";
        public static final String CAR = "car";
        public static final String WALK = "walk";
        public static final String RIDING = "riding";
        public static final String DEFAULT = "default";
    }

    public static class NaviType {
        public static final String CAR = "car";
        public static final String WALK = "walk";
        public static final String RIDING = "riding";
        public static final String DEFAULT = "default";
    }
}
