package com.baidu.bainuo.component.context;

/**
 * 组件加载状态（ComponentPageLoader.LoadStatus，从1开始）到 CompLoadListener 分支序号的映射，
 * 与 BridgeSwitchMaps.bridgeStatusMap 是同一张表
 */
final class LoadStatusSwitchMap {
    static final int[] cases = BridgeSwitchMaps.bridgeStatusMap;

    private LoadStatusSwitchMap() {
    }
}
