package com.baidu.baidumaps.track.widget;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.track.merge.TrackItemModifier;
import com.baidu.baidumaps.track.model.LocationInfo;
import com.baidu.baidumaps.track.model.LocationTrack;
import com.baidu.baidumaps.track.page.TrackRenamePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.widget.MToast;

import java.lang.ref.WeakReference;
import java.util.Collections;

/**
 * Shared helper of the track list and point pages for the actions they both offer on a location
 * record; today that is renaming. A page calls init when its view is made and release when it
 * goes; showRenameDialog opens the rename page for the record, and the page passes its backward
 * arguments to onBackwardArguments on resume, which saves the chosen name. The save answers with
 * a TrackEvent of type 11 (status 0 on success, extra the renamed record).
 */
public class TrackDisplayConfig {

    private static final TrackDisplayConfig INSTANCE = new TrackDisplayConfig();

    private WeakReference<Activity> activityRef;
    /** The record being renamed, between showRenameDialog and the rename page's answer. */
    private LocationTrack pendingRename;

    public static TrackDisplayConfig getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        activityRef = activity == null ? null : new WeakReference<Activity>(activity);
    }

    /** Forgets the page; a rename still pending is kept for the page's return from the rename page. */
    public void release() {
        activityRef = null;
    }

    private Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    /**
     * Opens the rename page for the record, near its position and starting from its current
     * name. A record without a position shows a toast instead.
     */
    public void showRenameDialog(LocationTrack model) {
        Activity activity = getActivity();
        LocationInfo info = model == null ? null : model.getLocation();
        if (activity == null || info == null) {
            return;
        }
        double lng;
        double lat;
        try {
            lng = Double.parseDouble(info.getLongitude());
            lat = Double.parseDouble(info.getLatitude());
        } catch (Exception e) {
            MToast.show(activity, "数据错误");
            return;
        }
        pendingRename = model;
        Bundle bundle = new Bundle();
        bundle.putDouble(TrackRenamePage.PLACE_LNG, lng);
        bundle.putDouble(TrackRenamePage.PLACE_LAT, lat);
        String name = model.getName();
        bundle.putString(TrackRenamePage.RENAME_ORIGINAL_NAME, name == null ? "" : name);
        TaskManagerFactory.getTaskManager().navigateTo(activity, TrackRenamePage.class.getName(), bundle);
    }

    /**
     * Saves the name the rename page sent back, if any, for the record passed to
     * showRenameDialog. Arguments without a new name, or the same name, change nothing.
     */
    public void onBackwardArguments(Bundle arguments) {
        if (arguments == null || !arguments.containsKey(TrackRenamePage.RENAME_NEW_NAME_BACK)) {
            return;
        }
        LocationTrack model = pendingRename;
        pendingRename = null;
        String newName = arguments.getString(TrackRenamePage.RENAME_NEW_NAME_BACK);
        // Consumed, so a later resume with the same arguments does not save again.
        arguments.remove(TrackRenamePage.RENAME_NEW_NAME_BACK);
        if (model == null || TextUtils.isEmpty(newName) || newName.equals(model.getName())) {
            return;
        }
        new TrackItemModifier().updateTrackTags(model, Collections.singletonList(newName));
    }
}
