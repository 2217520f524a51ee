package com.baidu.walknavi.ui.subui;

/**
 * 子界面的事件回调
 * 
 */
public interface ISubUiListener {
    
    /**
     * 菜单中选择路段事件
     */
    public void onMenuSelectedRouteSegment();
    
    /**
     * 退出确定对话框确定按钮事件
     */
    public void onExitDialogConfirm();
}
