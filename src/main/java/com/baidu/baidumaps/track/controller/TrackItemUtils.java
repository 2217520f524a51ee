/*
 * Static helpers that find track records in a mixed list by guid and copy renamed fields from an
 * edited record onto the matching list entry. There are four kinds of record: LocationTrack,
 * CarNaviModel, WalkNaviModel and CustomTrack. Each keeps its guid on a different inner object, so
 * every lookup branches on the runtime type and compares guids only between entries of the same
 * kind. List entries of any other type, such as Strings, are passed over. Both methods stop at the
 * first match, so only the first entry with a given guid is touched.
 */
package com.baidu.baidumaps.track.controller;

import android.text.TextUtils;

import com.baidu.baidumaps.track.merge.TrackEvent;
import com.baidu.baidumaps.track.model.CarNaviInfo;
import com.baidu.baidumaps.track.model.CarNaviModel;
import com.baidu.baidumaps.track.model.BaseTrackModel;
import com.baidu.baidumaps.track.model.CustomRoute;
import com.baidu.baidumaps.track.model.CustomTrack;
import com.baidu.baidumaps.track.model.LocationInfo;
import com.baidu.baidumaps.track.model.LocationTrack;
import com.baidu.baidumaps.track.model.WalkNaviInfo;
import com.baidu.baidumaps.track.model.WalkNaviModel;
import com.baidu.mapframework.statistics.ControlLogStatistics;

import java.util.ArrayList;

public class TrackItemUtils {

    public final static String TRACK_LIST_TAB = "set_track_list_tab";
    public static final int TYPE_LINE = 1;

    public static final int TYPE_ROUTE = 2;

    /**
     * Branches on the payload's kind, then scans data for an entry of the same kind whose inner
     * guid equals the payload's. Only the first match is updated; one usage log is recorded and
     * true is returned. The result is false for a null payload, a LocationTrack or CarNaviModel
     * payload without inner info, a payload of any other type, or no match. The list entry's
     * objects are changed in place, so anyone holding the list sees the new values.
     */
    public static boolean renameTrackItem(TrackEvent merge, ArrayList<Object> data) {
        if (merge.payload != null) {
            if (merge.payload instanceof LocationTrack && ((LocationTrack) merge.payload).getLocationInfo() != null) {
                for (Object obTmp : data) {
                    if (obTmp instanceof LocationTrack) {
                        LocationInfo location = ((LocationTrack) obTmp).getLocationInfo();
                        if (location != null && location.getGuid().equals(((LocationTrack) merge.payload).getLocationInfo().getGuid())) {
                            ((LocationTrack) obTmp).setTitle(((LocationTrack) merge.payload).getTitle());
                            // A point rename carries two values: the title on the track and the
                            // description on its location info.
                            location.setDesc(((LocationTrack) merge.payload).getLocationInfo().getDesc());
                            ControlLogStatistics.getInstance().addLog("FMMainPG.renamePoint");
                            return true;
                        }
                    }
                }
            } else if (merge.payload instanceof CarNaviModel && ((CarNaviModel) merge.payload).getCarNavi() != null) {
                for (Object obTmp : data) {
                    if (obTmp instanceof CarNaviModel) {
                        CarNaviInfo carNavi = ((CarNaviModel) obTmp).getCarNavi();
                        if (carNavi != null && carNavi.getGuid().equals(((CarNaviModel) merge.payload).getCarNavi().getGuid())) {
                            ((CarNaviModel) obTmp).setSyncState(((CarNaviModel) merge.payload).getSyncState());
                            // For navigation lines, a rename changes the sync state and the start
                            // and end tags. The payload's inner info object itself is not put on
                            // the entry; only these values are copied.
                            carNavi.setStartTags(((CarNaviModel) merge.payload).getCarNavi().getStartTags());
                            carNavi.setEndTags(((CarNaviModel) merge.payload).getCarNavi().getEndTags());
                            ControlLogStatistics.getInstance().addLog("FMListPG.lineRename");
                            return true;
                        }
                    }
                }
            }  else if (merge.payload instanceof WalkNaviModel) {
                for (Object obTmp : data) {
                    if (obTmp instanceof WalkNaviModel) {
                        WalkNaviInfo walkNavi = ((WalkNaviModel) obTmp).getWalkNavi();
                        if (walkNavi != null && walkNavi.getGuid().equals(((WalkNaviModel) merge.payload).getWalkNavi().getGuid())) {
                            ((WalkNaviModel) obTmp).setSyncState(((WalkNaviModel) merge.payload).getSyncState());
                            walkNavi.setStartTags(((WalkNaviModel) merge.payload).getWalkNavi().getStartTags());
                            walkNavi.setEndTags(((WalkNaviModel) merge.payload).getWalkNavi().getEndTags());
                            ControlLogStatistics.getInstance().addLog("FMListPG.lineRename");
                            return true;
                        }
                    }
                }
            } else if (merge.payload instanceof CustomTrack) {
                for (Object obTmp : data) {
                    if (obTmp instanceof CustomTrack) {
                        CustomRoute custom = ((CustomTrack) obTmp).getRoute();
                        if (custom != null && custom.getGuid().equals(((CustomTrack) merge.payload).getRoute().getGuid())) {
                            ((CustomTrack) obTmp).setRoute(((CustomTrack) merge.payload).getCustomRoute());
                            // custom was read before setRoute, so these tag setters act on the
                            // route object the entry held before the swap, which need not be the
                            // one just set.
                            custom.setStartTags(((CustomTrack) merge.payload).getRoute().getStartTags());
                            custom.setEndTags(((CustomTrack) merge.payload).getRoute().getEndTags());
                            ControlLogStatistics.getInstance().addLog("FMListPG.lineRename");
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the first entry in datas whose guid equals the model's guid. Returns null when
     * either argument is null, when the model yields no guid, or when nothing matches.
     */
    public static Object findItemByGuid(Object model, ArrayList<Object> datas) {
        if (model == null || datas == null) {
            return null;
        }
        // The deleted record arrives as its own model type, not as a BaseTrackModel.
        String guid = guidOf(model);
        if (guid == null) {
            return null;
        }
        String tmp;
        for (Object ob : datas) {
            tmp = null;
            if (ob instanceof LocationTrack) {
                tmp = ((LocationTrack) ob).getLocationInfo() == null ? null
                        : ((LocationTrack) ob).getLocationInfo().getGuid();
            } else if (ob instanceof CarNaviModel) {
                tmp = ((CarNaviModel) ob).getCarNavi().getGuid();
            }  else if (ob instanceof WalkNaviModel) {
                tmp = ((WalkNaviModel) ob).getWalkNavi().getGuid();
            }else if (ob instanceof CustomTrack) {
                tmp = ((CustomTrack) ob).getRoute().getGuid();
            }
            // Entries of other types, and entries whose guid is empty, leave tmp empty and never
            // match. Example: a String at index 0 is skipped, and a CarNaviModel with the same
            // guid at index 1 is returned.
            if (!TextUtils.isEmpty(tmp) && guid.equals(tmp)) {
                return ob;
            }
        }
        return null;
    }

    /** Guid of a track record of any kind, or null. */
    private static String guidOf(Object model) {
        // BaseTrackModel is tested first and exposes guid as a field. The other four kinds keep
        // the guid on an inner object that may be null, and in that case null is returned.
        if (model instanceof BaseTrackModel) {
            return ((BaseTrackModel) model).guid;
        } else if (model instanceof LocationTrack) {
            return ((LocationTrack) model).getLocationInfo() == null ? null
                    : ((LocationTrack) model).getLocationInfo().getGuid();
        } else if (model instanceof CarNaviModel) {
            return ((CarNaviModel) model).getCarNavi() == null ? null : ((CarNaviModel) model).getCarNavi().getGuid();
        } else if (model instanceof WalkNaviModel) {
            return ((WalkNaviModel) model).getWalkNavi() == null ? null : ((WalkNaviModel) model).getWalkNavi().getGuid();
        } else if (model instanceof CustomTrack) {
            return ((CustomTrack) model).getRoute() == null ? null : ((CustomTrack) model).getRoute().getGuid();
        }
        return null;
    }
}
