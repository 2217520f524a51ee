package com.baidu.baidumaps.track.merge;

import com.baidu.baidumaps.track.navi.TrackFileStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Deletes the point files of removed tracks on a background thread.
 */
public class DeleteTrackTask extends Thread {

    private final List<Object> guids;

    public DeleteTrackTask(List<?> guids) {
        super("delete-track-files");
        this.guids = guids == null ? new ArrayList<Object>() : new ArrayList<Object>(guids);
    }

    @Override
    public void run() {
        for (Object guid : guids) {
            if (guid != null) {
                TrackFileStore.deleteTrack(guid.toString());
            }
        }
    }
}
