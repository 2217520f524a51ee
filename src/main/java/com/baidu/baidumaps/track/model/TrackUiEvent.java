package com.baidu.baidumaps.track.model;

/**
 * UI request between track views and their page; action 1004 asks for the delete dialog.
 */
public class TrackUiEvent {
    public int action;

    public TrackUiEvent(int action) {
        this.action = action;
    }
}
