/*
 * Shares one track record at a time. share turns a location, car, walk or custom navigation record
 * into a flat field map with JSON record data, attaches the stored track file for navigation
 * records, and uploads it; the response carries a share URL that is passed to TrackShareUtils. The
 * activity field serves as a busy flag and shareId as a request generation, so a response is shown
 * only for the newest share that is still in progress. A cancel, reset, failure or handled
 * response frees the helper for the next share.
 */
package com.baidu.baidumaps.track.model;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.baidu.baidumaps.track.footprint.FootprintRequester;
import com.baidu.baidumaps.track.helper.TrackShareUtils;
import com.baidu.baidumaps.track.navi.NaviRecord;
import com.baidu.baidumaps.track.navi.TrackFileStore;
import com.baidu.entity.pb.TrackShare;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpResponseHandler;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comjni.tools.ProtobufUtils;
import com.google.protobuf.micro.MessageMicro;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackShareHelper {
    /**
     * Non-null while a share is in progress; the failure paths, the cancel listener, reset and a
     * handled response set it back to null.
     */
    private FragmentActivity activity;
    /**
     * Incremented by each share; a response is acted on only if the id it captured still equals
     * this value, and wrapping on overflow is harmless because only equality is tested.
     */
    private int shareId;

    /**
     * Frees the helper for a new share; a response still in flight is then ignored, because
     * activity is null or shareId has moved on.
     */
    public void reset() {
        this.activity = null;
    }

    public void share(final Object track, final FragmentActivity activity) {

        // A second share while one is running is dropped without notice.
        if (this.activity != null) { // 处理中，不重复处理
            return;
        }
        this.activity = activity;
        shareId++;
        // Cancelling the dialog only clears activity; the upload keeps running, but its handler
        // then skips the result.
        MProgressDialog.show(activity, "", "数据整理中", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                MToast.show(activity, "分享取消");
                TrackShareHelper.this.activity = null;
            }
        });

        // Query parameters; type is always visit.
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("type", "visit");

        // Body fields record_type, guid and record_data (a JSON string); set to null to signal
        // failure.
        HashMap<String, String> record = new HashMap<String, String>();
        // Stays null for location records; navigation records need their stored track file.
        File file = null;
        try {
            if (track instanceof LocationTrack) {
                LocationTrack locTrack = (LocationTrack) track;
                LocationInfo loc = locTrack.getLocation();
                record.put("record_type", "loc");
                record.put("guid", loc.getGuid());
                JSONObject locRecord = new JSONObject();
                locRecord.put("guid", loc.getGuid());
                locRecord.put("ctime", loc.getCtime());
                locRecord.put("lng", loc.getLng());
                locRecord.put("lat", loc.getLat());
                locRecord.put("city", loc.getCity());
                locRecord.put("district", loc.getDistrict());
                locRecord.put("street", loc.getStreet());
                locRecord.put("street_num", loc.getStreetNum());
                locRecord.put("business", loc.getBusiness());
                locRecord.put("near_poi_name", loc.getNearPoiName());
                locRecord.put("detail", loc.getDetail());
                record.put("record_data", locRecord.toString());
            } else if (track instanceof NaviRecord && ((NaviRecord) track).mode == NaviRecord.NaviMode.CAR) {
                CarNaviModel carTrack = ((NaviRecord) track).carData.model;
                CarNaviInfo car = carTrack.getCarNavi();
                record.put("record_type", "car_navi");
                record.put("guid", car.getGuid());
                JSONObject carRecord = new JSONObject();
                carRecord.put("guid", car.getGuid());
                carRecord.put("ctime", car.getCtime());
                carRecord.put("start_point", toJsonPoint(car.getStartPoint()));
                carRecord.put("end_point", toJsonPoint(car.getEndPoint()));
                carRecord.put("distance", car.getDistance());
                carRecord.put("duration", car.getDuration());
                carRecord.put("max_speed", car.getMaxSpeed());
                carRecord.put("avg_speed", car.getAvgSpeed());
                carRecord.put("title", car.getTitle());
                carRecord.put("desc", car.getDesc());
                record.put("record_data", carRecord.toString());
                file = findNaviFile(car.getGuid());
                // A navigation record without a stored file cannot be shared and goes to the
                // failure path below.
                if (file == null) {
                    record = null;
                }
            } else if (track instanceof NaviRecord && ((NaviRecord) track).mode == NaviRecord.NaviMode.WALK) {
                WalkNaviModel walkTrack = ((NaviRecord) track).walkData.model;
                WalkNaviInfo walk = walkTrack.getWalkNavi();
                record.put("record_type", "walk_navi");
                record.put("guid", walk.getGuid());
                JSONObject walkRecord = new JSONObject();
                walkRecord.put("guid", walk.getGuid());
                walkRecord.put("ctime", walk.getCtime());
                walkRecord.put("start_point", toJsonPoint(walk.getStartPoint()));
                walkRecord.put("end_point", toJsonPoint(walk.getEndPoint()));
                walkRecord.put("distance", walk.getDistance());
                walkRecord.put("duration", walk.getDuration());
                walkRecord.put("max_speed", walk.getMaxSpeed());
                walkRecord.put("avg_speed", walk.getAvgSpeed());
                walkRecord.put("calorie", walk.getCalorie());
                walkRecord.put("title", walk.getTitle());
                walkRecord.put("desc", walk.getDesc());
                record.put("record_data", walkRecord.toString());
                file = findNaviFile(walk.getGuid());
                if (file == null) {
                    record = null;
                }
            } else if (track instanceof NaviRecord &&
                    ((NaviRecord) track).mode == NaviRecord.NaviMode.CUSTOM) {
                CustomTrack customTrack = ((NaviRecord) track).customData.model;
                CustomRoute custom = customTrack.getCustomRoute();
                // The data source key is parsed and written back through dataSourceToKey, so the
                // record carries that method's key form.
                CustomRoute.CustomDataSource dataSource = CustomRoute.CustomDataSource.fromKey(custom.getDataSource());
                record.put("record_type", "custom");
                record.put("guid", custom.getGuid());
                JSONObject customRecord = new JSONObject();
                customRecord.put("guid", custom.getGuid());
                customRecord.put("ctime", custom.getCtime());
                customRecord.put("data_source", CustomRoute.dataSourceToKey(dataSource));
                customRecord.put("start_point", toJsonPoint(custom.getStartPoint()));
                customRecord.put("end_point", toJsonPoint(custom.getEndPoint()));
                customRecord.put("distance", custom.getDistance());
                customRecord.put("duration", custom.getDuration());
                customRecord.put("max_speed", custom.getMaxSpeed());
                customRecord.put("avg_speed", custom.getAvgSpeed());
                customRecord.put("title", custom.getTitle());
                customRecord.put("desc", custom.getDesc());
                // Calorie is sent only for the custom walk source, and it is taken from the record
                // rather than the route.
                if (dataSource == CustomRoute.CustomDataSource.CUSTOMWALK) {
                    customRecord.put("calorie", ((NaviRecord) track).customData.calorie);
                }
                record.put("record_data", customRecord.toString());
                file = findNaviFile(custom.getGuid());
                if (file == null) {
                    record = null;
                }
            } else {
                // Any other object, including a NaviRecord with another mode, fails at once and
                // returns before upload.
                MProgressDialog.dismiss();
                MToast.show(this.activity, "数据错误，分享失败");
                this.activity = null;
                return;
            }
        } catch (Exception e) {
            // Any exception while reading fields or building the JSON leads to the same data-error
            // failure.
            record = null;
        }

        if (record == null) {
            MProgressDialog.dismiss();
            MToast.show(this.activity, "数据错误，分享失败");
            this.activity = null;
        } else {
            upload(param, record, file, track);
        }
    }

    /**
     * Returns null when TrackFileStore has no path for the guid or returns an empty one.
     */
    private File findNaviFile(String guid) {
        String path = TrackFileStore.findTrackFile(guid);
        return !TextUtils.isEmpty(path) ? new File(path) : null;
    }

    /**
     * Writes the point's name as lng, its tag as lat and its summary as addr.
     */
    private JSONObject toJsonPoint(OptionalFields naviPoint) throws JSONException {
        JSONObject point = new JSONObject();
        point.put("lng", naviPoint.getName());
        point.put("lat", naviPoint.getTag());
        point.put("addr", naviPoint.getSummary());
        return point;
    }

    private void upload(final HashMap<String, String> param, final HashMap<String, String> map, File file,
                        final Object track) {
        // Captures the current generation so the callbacks can tell whether a newer share has
        // started since this one.
        final int id = shareId;
        FootprintRequester.getInstance().requestPost(
                1,
                param,
                map,
                file,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                        // The result is ignored unless this is still the latest share and it was
                        // not cancelled or reset.
                        if (id == TrackShareHelper.this.shareId && TrackShareHelper.this.activity != null) {
                            MProgressDialog.dismiss();
                            String url = null;
                            try {
                                // The response is a list of protobuf messages from the
                                // com.baidu.entity.pb package with the TrackShare expected at
                                // index 1, so fewer than two messages or any parse error leaves
                                // url null.
                                List<MessageMicro> msgs = ProtobufUtils.getMessageLiteList(
                                        binaryData, "com.baidu.entity.pb");
                                TrackShare trackShare = null;
                                if (msgs != null && msgs.size() > 1) {
                                    trackShare = (TrackShare) msgs.get(1);
                                }
                                url = trackShare != null ? trackShare.getUrl() : null;
                            } catch (Exception e) {
                            }

                            // An empty or missing URL is reported as a network error.
                            if (TextUtils.isEmpty(url)) {
                                MToast.show(TrackShareHelper.this.activity, "网络错误，分享失败");
                                MProgressDialog.dismiss();
                            } else {
                                // A false result from the share call is reported as a data error.
                                boolean result = TrackShareUtils.shareTrackRecord(
                                        TrackShareHelper.this.activity, url, track);
                                if (!result) {
                                    MToast.show(TrackShareHelper.this.activity, "数据错误，分享失败");
                                    MProgressDialog.dismiss();
                                }
                            }
                            // Frees the helper whether or not sharing succeeded.
                            TrackShareHelper.this.activity = null;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] binaryData,
                                          Throwable error) {
                        // Failure of a stale or cancelled request shows nothing.
                        if (id == TrackShareHelper.this.shareId && TrackShareHelper.this.activity != null) {
                            MToast.show(TrackShareHelper.this.activity, "数据错误，分享失败");
                            MProgressDialog.dismiss();
                            // Cleared only when this response belongs to the current share.
                            TrackShareHelper.this.activity = null;
                        }
                    }
                }
        );
    }
}
