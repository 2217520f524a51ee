package com.baidu.baidumaps.track.sync;

/**
 * Starts a footprint sync from the settings page; the work is done by TrackSyncManager: the
 * unsynced footprints are read and handed to the sync engine, whose sync also brings the
 * server's back.
 */
public class TrackSyncRunner {

    private static final TrackSyncRunner INSTANCE = new TrackSyncRunner();

    private TrackSyncRunner() {
    }

    public static TrackSyncRunner getInstance() {
        return INSTANCE;
    }

    public boolean startSync() {
        return TrackSyncManager.getInstance().readTrackBySyncState();
    }
}
