package com.baidu.platform.hotfix;

/** Redirects native library loads to patched files. */
public class HotfixLoader {}
