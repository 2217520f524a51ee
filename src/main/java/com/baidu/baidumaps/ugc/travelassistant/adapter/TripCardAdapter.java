/*
 * Shows trip history cards by reusing the card binding of TripCardAdapter2 and changing what the
 * cards do. getChildView picks a binder from each entry's gtype. Trip, train and flight cards have
 * their edit button turned into a delete button and log a show event each time they are bound,
 * while the editor and web-page hooks do nothing. Deleting goes through a confirmation dialog that
 * needs the Context passed to setContext, which is held weakly.
 */
package com.baidu.baidumaps.ugc.travelassistant.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.ugc.travelassistant.request.TripRequests;
import com.baidu.baidumaps.ugc.travelassistant.util.TravelUtils;
import com.baidu.entity.pb.TaResponse;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TripCard ListAdapter for the trip history page
 */
public class TripCardAdapter extends TripCardAdapter2 {

    /**
     * Held weakly, so the adapter does not keep the page's Context alive; once it has been
     * collected, delete clicks return without a dialog.
     */
    private WeakReference<Context> contextRef;

    public void setContext(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {

        View view = null;
        // 这里根据最新的数据 groups 如果出现group大小改变，则view会为null,不会出现错位
        if (groupPosition < tripGroups.size() && childPosition < tripGroups.get(groupPosition).getDataCount()) {
            TaResponse.MLTripGroupData data = tripGroups.get(groupPosition).getData(childPosition);
            view = convertView;

            // Picks the binder by gtype: loc_sep, trip, weather, flight or train. Any other type
            // returns convertView unchanged, which may be null.
            if (data.getGtype().equals("loc_sep")) {
                view = bindCityWeatherCard(data.getSep(), groupPosition, childPosition, convertView);
            }

            else if (data.getGtype().equals("trip")) {
                view = bindNormalTripCard(data, groupPosition, childPosition, convertView);
            }

            else if ("weather".equals(data.getGtype())) {
                view = bindLocalWeatherCard(data.getWeather(), groupPosition, childPosition, convertView);
            }

            else if ("flight".equals(data.getGtype())) {
                view = bindAirlineCard(data, groupPosition, childPosition, convertView);
            }
            else if ("train".equals(data.getGtype())) {
                view = bindTrainCard(data, groupPosition, childPosition, convertView);
            }
        }

        return view;
    }

    @Override
    protected View bindNormalTripCard(TaResponse.MLTripGroupData data, int groupPos, int childPos, View convertView) {
        // The parent builds and fills the card first, and only then is its edit button swapped for
        // delete and the show logged, so every rebind logs once more.
        View rootView = super.bindNormalTripCard(data, groupPos, childPos, convertView);
        bindDeleteButton(rootView, data);
        logCardShow(data);
        return rootView;
    }

    @Override
    protected View bindTrainCard(TaResponse.MLTripGroupData data, int groupPos, int childPos, View convertView) {
        View rootView = super.bindTrainCard(data, groupPos, childPos, convertView);
        bindDeleteButton(rootView, data);
        logCardShow(data);
        return rootView;
    }

    @Override
    protected View bindAirlineCard(TaResponse.MLTripGroupData data, int groupPos, int childPos, View convertView) {
        View rootView = super.bindAirlineCard(data, groupPos, childPos, convertView);
        bindDeleteButton(rootView, data);
        logCardShow(data);
        return rootView;
    }

    /**
     * Empty override, so the parent's editor hook does nothing on history cards.
     */
    @Override
    protected void openTripEditor(View v, TaResponse.MLTrip mlTrip) {
        // do nothing
    }

    @Override
    protected void openWebPage(String url) {
        // do nothing
    }

    /**
     * The ta_edit_btn view serves as the delete button. Its image is replaced, and a new listener
     * bound to this entry's trip replaces any listener left from a recycled view.
     */
    private void bindDeleteButton(View rootView, TaResponse.MLTripGroupData data) {
        TaResponse.MLTrip mlTrip = data.getTrip();
        ImageView moreBtnView = (ImageView) rootView.findViewById(R.id.ta_edit_btn);
        moreBtnView.setImageResource(R.drawable.trip_content_icon_new_delete);
        moreBtnView.setOnClickListener(new DeleteClickListener(mlTrip));
    }

    // 控制日志统计
    private void logCardShow(TaResponse.MLTripGroupData data) {
        TaResponse.MLTrip mlTrip = data.getTrip();
        JSONObject args = new JSONObject();
        // If put throws, the log is still sent, just with empty args.
        try {
            args.put("id", mlTrip.getTripId());
        } catch (JSONException e) {
            // do noting
        }
        ControlLogStatistics.getInstance().addLogWithArgs("TripHelperHistoryPG.cardShow", args);
    }

    @Override
    protected String getPageName() {
        return "TripHelperHistoryPG";
    }


    /**
     * Captures the trip at bind time, so the dialog acts on the trip the card showed when it was
     * bound.
     */
    class DeleteClickListener implements View.OnClickListener {

        private TaResponse.MLTrip trip;

        public DeleteClickListener(TaResponse.MLTrip mlTrip) {
            trip = mlTrip;
        }

        @Override
        public void onClick(View v) {
            Context context = contextRef.get();
            if (context == null) {
                return;
            }
            // The delete tap is logged with the trip type before the dialog opens, so it is
            // counted even if the user cancels.
            ControlLogStatistics.getInstance().addLogWithArgs("TripHelperHistoryPG.cardDelete",
                    TravelUtils.createJsonArg("type", Long.valueOf(trip.getTripType())));
            new BMAlertDialog.Builder(context).setTitle(R.string.normal_tip_title)
                    .setMessage(R.string.delete_trip_warning)
                    .setPositiveButton(R.string.dlg_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The delete request carries the trip's repeat flag and repeat
                            // timestamp plus apply_type 1; this code makes no change to the local
                            // list.
                            Bundle bundle = new Bundle();
                            bundle.putInt("repeat", trip.getIsRepeat());
                            bundle.putInt("apply_type", 1);
                            bundle.putLong("repeat_timestamp", trip.getRepeatTimestamp());
                            TripRequests.getInstance().requestDeleteTripWithOptions(trip.getTripId(), bundle);
                        }
                    }).setNegativeButton(R.string.dlg_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    //do nothing
                }
            }).create().show();
        }
    }
}
