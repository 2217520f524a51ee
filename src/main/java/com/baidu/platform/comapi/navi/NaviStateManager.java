package com.baidu.platform.comapi.navi;

/** Whether navigation is running. */
public class NaviStateManager {}
