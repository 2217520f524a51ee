package com.baidu.platform.comapi.engine;

/** Lifecycle of the native engines. */
public class EngineManager {}
