package com.baidu.baidumaps.track.widget;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.track.merge.TrackItemModifier;
import com.baidu.baidumaps.track.model.CarNaviInfo;
import com.baidu.baidumaps.track.model.CarNaviModel;
import com.baidu.baidumaps.track.model.CustomRoute;
import com.baidu.baidumaps.track.model.CustomTrack;
import com.baidu.baidumaps.track.model.LocationInfo;
import com.baidu.baidumaps.track.model.LocationTrack;
import com.baidu.baidumaps.track.model.OptionalFields;
import com.baidu.baidumaps.track.model.WalkNaviInfo;
import com.baidu.baidumaps.track.model.WalkNaviModel;
import com.baidu.baidumaps.track.page.TrackRenamePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.widget.MToast;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;

/**
 * Shared helper of the track list, point and line pages for the actions they offer on a record;
 * today that is renaming a footprint, or the start or end of a track. A page calls init when its
 * view is made and release when it goes; showRenameDialog opens the rename page for the record, and
 * the page passes its backward arguments to onBackwardArguments on resume, which saves the chosen
 * name. The save answers with a TrackEvent of type 11 (status 0 on success, extra the renamed
 * record).
 */
public class TrackDisplayConfig {

    private static final TrackDisplayConfig INSTANCE = new TrackDisplayConfig();

    private WeakReference<Activity> activityRef;
    /** The record being renamed, between showRenameDialog and the rename page's answer. */
    private Object pendingRename;
    /** For a track: its start and end names, and which of them (0 or 1) is being renamed. */
    private String[] pendingEnds;
    private int pendingEnd;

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
        LocationInfo info = model == null ? null : model.getLocation();
        if (info != null) {
            pendingEnds = null;
            openRenamePage(model, info.getLongitude(), info.getLatitude(), model.getName());
        }
    }

    /**
     * Opens the rename page for the start (end false) or the end of a car, walk or recorded track,
     * near that point (its x kept as the point's name, its y as its tag) and from its current name.
     */
    public void showRenameDialog(Object track, boolean end) {
        Object[] ends = lineEnds(track);
        if (ends != null) {
            pendingEnds = new String[] {(String) ends[0], (String) ends[1]};
            pendingEnd = end ? 1 : 0;
            OptionalFields point = (OptionalFields) ends[pendingEnd + 2];
            openRenamePage(track, point == null ? null : point.getName(), point == null ? null : point.getTag(),
                    pendingEnds[pendingEnd]);
        }
    }

    /** Start and end of a car, walk or recorded track: names [0], [1] and points [2], [3]; else null. */
    public static Object[] lineEnds(Object track) {
        if (track instanceof CarNaviModel && ((CarNaviModel) track).getCarNavi() != null) {
            CarNaviInfo info = ((CarNaviModel) track).getCarNavi();
            return new Object[] {info.getStartName(), info.getEndName(), info.getStartPoint(), info.getEndPoint()};
        } else if (track instanceof WalkNaviModel && ((WalkNaviModel) track).getWalkNavi() != null) {
            WalkNaviInfo info = ((WalkNaviModel) track).getWalkNavi();
            return new Object[] {info.getStartName(), info.getEndName(), info.getStartPoint(), info.getEndPoint()};
        } else if (track instanceof CustomTrack && ((CustomTrack) track).getRoute() != null) {
            CustomRoute info = ((CustomTrack) track).getRoute();
            return new Object[] {info.getStartName(), info.getEndName(), info.getStartPoint(), info.getEndPoint()};
        }
        return null;
    }

    private void openRenamePage(Object model, String longitude, String latitude, String name) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        double lng;
        double lat;
        try {
            lng = Double.parseDouble(longitude);
            lat = Double.parseDouble(latitude);
        } catch (Exception e) {
            MToast.show(activity, "数据错误");
            return;
        }
        pendingRename = model;
        Bundle bundle = new Bundle();
        bundle.putDouble(TrackRenamePage.PLACE_LNG, lng);
        bundle.putDouble(TrackRenamePage.PLACE_LAT, lat);
        bundle.putString(TrackRenamePage.RENAME_ORIGINAL_NAME, name == null ? "" : name);
        TaskManagerFactory.getTaskManager().navigateTo(activity, TrackRenamePage.class.getName(), bundle);
    }

    /**
     * Saves the name the rename page sent back, if any, for the record passed to
     * showRenameDialog (for a track, as its start or end name, the other kept). Arguments without a
     * new name, or a footprint's same name, change nothing.
     */
    public void onBackwardArguments(Bundle arguments) {
        if (arguments == null || !arguments.containsKey(TrackRenamePage.RENAME_NEW_NAME_BACK)) {
            return;
        }
        Object model = pendingRename;
        String[] ends = pendingEnds;
        pendingRename = null;
        String newName = arguments.getString(TrackRenamePage.RENAME_NEW_NAME_BACK);
        // Consumed, so a later resume with the same arguments does not save again.
        arguments.remove(TrackRenamePage.RENAME_NEW_NAME_BACK);
        if (model == null || TextUtils.isEmpty(newName)) {
            return;
        } else if (ends != null) {
            ends[pendingEnd] = newName;
            new TrackItemModifier().updateTrackTags(model, Arrays.asList(ends));
        } else if (!newName.equals(((LocationTrack) model).getName())) {
            new TrackItemModifier().updateTrackTags(model, Collections.singletonList(newName));
        }
    }
}
