package com.baidu.platform.basic;

/** A thread that carries a name for diagnostics. */
public class NamedThread extends Thread {
    public NamedThread(String name) {
        super(name);
    }

    public NamedThread(Runnable runnable) {
        super(runnable, "NamedThread");
    }

    public NamedThread(Runnable runnable, String name) {
        super(runnable, name);
    }
}
