package com.baidu.mapframework.util.acd;

/**
 * Something that is set up when its owner is created and torn down when the owner is destroyed.
 */
public interface Stateful {
    void onStateCreate();

    void onStateDestroy();
}
