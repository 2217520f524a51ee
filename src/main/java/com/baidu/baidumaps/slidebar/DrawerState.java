/*
 * Holds one public flag, false by default, for whether side sliding is enabled.
 */
package com.baidu.baidumaps.slidebar;

/**
 * 侧滑是否开放
 */
public class DrawerState {

    public boolean enabled = false;

}
