package com.baidu.platform.comapi;

/** Context provider. */
public class AppContextProvider {}
