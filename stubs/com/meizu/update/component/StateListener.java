// Stand-in for the download state listener of the outside app update SDK.
package com.meizu.update.component;

public interface StateListener {
    void onStateChanged(int state, boolean fromRemote);

    void onProgressChanged(int progress);
}
