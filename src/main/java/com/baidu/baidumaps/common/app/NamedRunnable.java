/*
 * Runnable base that carries a label used only by toString, which batch logs print.
 */
package com.baidu.baidumaps.common.app;

public abstract class NamedRunnable implements Runnable {

    private final String name;

    public NamedRunnable(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "NamedRunnable{" + "name='" + name + '\'' + '}';
    }
}
