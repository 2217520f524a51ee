package com.baidu.baidumaps.entry.sys;

import com.baidu.baidumaps.entry.EntryUtils.EntryMode;

/**
 * Entry modes for calls the program makes to its own entry handlers (components, not other
 * programs).
 */
public class EntrySysCall {

    public static final EntryMode CLEAN_MODE = EntryMode.CLEAN_MODE;

    private EntrySysCall() {
    }
}
