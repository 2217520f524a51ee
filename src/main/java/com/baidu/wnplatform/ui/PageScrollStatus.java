package com.baidu.wnplatform.ui;

/**
 * 拖拽方式定义
 *
 */
public enum PageScrollStatus {
    BOTTOM, // bottom 表示XUi中header的底部(滑出边)展示在屏幕上方，即滑动到了底部
    TOP,// top 表示XUi中header的底部(滑出边)展示在屏幕下方，即滑动到了顶部
    MID, // mid 表示XUi中header的底部(滑出边)展示在屏幕中间偏上位置
    /**
     * NULL is the not-scrolling state, distinct from a null reference.
     */
    NULL // null 表示XUi中header当前未处于滑动的状态
}
