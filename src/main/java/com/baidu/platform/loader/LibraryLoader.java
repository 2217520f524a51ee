package com.baidu.platform.loader;

/** Loads native libraries. */
public class LibraryLoader {}
