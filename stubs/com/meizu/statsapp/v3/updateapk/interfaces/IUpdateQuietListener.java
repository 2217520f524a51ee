// Stand-in for the silent updater listener of the outside usage stats SDK.
package com.meizu.statsapp.v3.updateapk.interfaces;

public interface IUpdateQuietListener {
    void onStatus(IUpdateQuiet updateQuiet, UpdateQuietStatus status);
}
