// Stand-in for the native walk/bike engine's start-up callback interface.
package com.baidu.walknavi.enginemgr;

public interface IWEngineInitListener {
    void engineInitSuccess();

    void engineInitFail();
}
