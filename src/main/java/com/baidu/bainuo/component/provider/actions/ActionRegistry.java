/*
 * Builds the table of UI actions that callers can invoke by name. The constructor binds each
 * string name to the Service2 subclass that handles it, so every instance holds the full table as
 * soon as it is created.
 */
package com.baidu.bainuo.component.provider.actions;

import com.baidu.bainuo.component.provider.ServiceRegistry;

/**
 * ActionRegistry继承ServiceRegistry，构造时注册各个需要对外提供的服务（Service2的子类）
 */
public class ActionRegistry extends ServiceRegistry {

    /**
     * The string keys are what callers pass, and several differ from the class names they select:
     * for example, removeBtnByTag selects SetTitleTagAction and pageLoaded selects
     * RefreshPageAction.
     */
    public ActionRegistry() {
        registerClass("showToast", ShowToastAction.class);
        registerClass("hideToast", HideToastAction.class);
        registerClass("showDialog", ShowDialogAction.class);
        registerClass("showLoading", ShowLoadingAction.class);
        registerClass("dismissLoading", DismissLoadingAction.class);
        registerClass("setTitleText", SetTitleAction.class);
        registerClass("addActionButton", AddActionButtonAction.class);
        registerClass("setTitleForClick", CustomTitleAction.class);
        registerClass("removeBtnAll", ResetTitleAction.class);
        registerClass("removeBtnByTag", SetTitleTagAction.class);
        registerClass("addTagList", SegmentedTabAction.class);
        registerClass("showLoadingPage", ShowLoadingPageAction.class);
        registerClass("hideLoadingPage", HideLoadingPageAction.class);
        registerClass("showErrorPage", ShowErrorPageAction.class);
        registerClass("hideErrorPage", HideErrorPageAction.class);
        registerClass("pageLoaded", RefreshPageAction.class);
        registerClass("toggleBtnBack", ToggleBackButtonAction.class);
        registerClass("copyText", ClipboardCopyAction.class);
        registerClass("addShopCartButton", AddCustomizedMenuAction.class);
        registerClass("actionSheetShow", ShowTitleListAction.class);
        registerClass("nativeInterfere", PullToRefreshAction.class);
        registerClass("closePullAction", StopPullRefreshAction.class);
        registerClass("addBubbleIcon", AddBubbleIconAction.class);
        registerClass("addSearchBar", AddSearchBarAction.class);
        registerClass("addSearchForm", AddSearchFormAction.class);
        registerClass("keyboardHide", HideKeyboardAction.class);
        registerClass("getBarHeight", ActionBarHeightAction.class);
    }
}
