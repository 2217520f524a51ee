/*
 * Single-method callback signalling that an operation has finished, with no result or error.
 */
package com.baidu.baidumaps.skinmanager.callback;

public interface Callback {

    void onDone();

}
