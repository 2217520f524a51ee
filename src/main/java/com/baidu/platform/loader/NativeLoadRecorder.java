package com.baidu.platform.loader;

import java.util.ArrayList;
import java.util.List;

/** Which native libraries loaded and which failed, for the start statistics. */
public class NativeLoadRecorder {
    private static final NativeLoadRecorder INSTANCE = new NativeLoadRecorder();
    private final List<String> successList = new ArrayList<String>();
    private final List<String> failList = new ArrayList<String>();

    public static NativeLoadRecorder getInstance() {
        return INSTANCE;
    }

    synchronized void record(String name, boolean ok) {
        (ok ? successList : failList).add(name);
    }

    public synchronized List<String> getSuccessList() {
        return new ArrayList<String>(successList);
    }

    public synchronized List<String> getFailList() {
        return new ArrayList<String>(failList);
    }
}
