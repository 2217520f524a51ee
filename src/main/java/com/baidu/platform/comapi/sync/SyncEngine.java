package com.baidu.platform.comapi.sync;

/** Sync engine. */
public class SyncEngine {}
