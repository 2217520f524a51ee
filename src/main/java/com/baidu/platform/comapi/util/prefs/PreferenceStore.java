package com.baidu.platform.comapi.util.prefs;

/** A key/value store on the device. */
public class PreferenceStore {}
