package com.baidu.platform.loader;

/** Records native library loads. */
public class NativeLoadRecorder {}
