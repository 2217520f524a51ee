package com.baidu.platform.comapi.exit;

/** Exit handler. */
public class ExitHandler {}
