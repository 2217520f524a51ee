package com.baidu.platform.comapi;

/** Another name of {@link AppContextHolder}: getContext() answers the application context. */
public class ContextHolder extends AppContextHolder {
}
