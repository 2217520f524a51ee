package com.baidu.platform.comapi;

/** Debug switches. */
public class DebugConfig {
    public static class Memory {
    }
}
