package com.baidu.platform.comapi;

/** Another name of {@link AppContextHolder}: getContext() answers the application context. */
public class PlatformContext extends AppContextHolder {
}
