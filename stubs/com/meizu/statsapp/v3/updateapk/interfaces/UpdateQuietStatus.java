// Stand-in for the silent updater states of the outside usage stats SDK.
package com.meizu.statsapp.v3.updateapk.interfaces;

public enum UpdateQuietStatus {
    COMPLETED,
    FAILED
}
