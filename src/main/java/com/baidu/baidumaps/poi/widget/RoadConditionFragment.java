/*
 * Shows a road-condition panel with cancel and play buttons and recentres the map on a point
 * passed in the arguments. onViewCreated reads the point and a page tag, and gives the panel a
 * bottom margin unless the tag is "mapframepage". Each onResume schedules scrollRunnable 200 ms
 * later. scrollRunnable uses the panel's laid-out height to shift the shared map status vertically
 * and posts it. onDestroyView resets that shift and cancels any pending run, and onStop reports
 * the fragment as backgrounded to an optional listener.
 */
package com.baidu.baidumaps.poi.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.event.MapStatusEvent2;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.action.PoiEventDetailAction;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.util.BMEventBus;

public class RoadConditionFragment extends Fragment{

    /**
     * 50dp in pixels, computed when the fragment object is built. It is used as the panel's bottom
     * margin and is subtracted from the recentring offset outside mapframepage.
     */
    private int bottomOffset = DisplayUtil.dipToPx(50,getActivity());
    private Button cancelButton,playButton;
    private double locX;
    private double locY;
    private View roadLayout;
    private String pageTag;
    /**
     * Applied only in onCreateView, so it must be set before the view is created; onDestroyView
     * clears it.
     */
    private PoiEventDetailAction.MOnClickListener clickListener;
    private View rootView;
    private PoiEventDetailAction.ForegroundListener foregroundListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_roadcondition_roam_notification, container, false);

        roadLayout = rootView.findViewById(R.id.road_layout);
        // An empty listener makes the panel clickable, so taps on its background are consumed
        // instead of reaching views behind it.
        roadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        cancelButton = (Button) rootView.findViewById(R.id.road_condition_cancel_btn);
        playButton = (Button) rootView.findViewById(R.id.road_condition_play_btn);
        //add listener
        if (clickListener != null) {
            // Both buttons share the one listener, which must tell them apart by the clicked view.
            cancelButton.setOnClickListener(clickListener);
            playButton.setOnClickListener(clickListener);
        }

        return rootView;
    }

    public void setClickListener(PoiEventDetailAction.MOnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Arguments must be set. Missing keys fall back to coordinates 0 and an empty tag, and an
        // empty tag gets the bottom margin.
        Bundle b = getArguments();
        locX = b.getDouble("loc_x",0);
        locY = b.getDouble("loc_y",0);
        pageTag = b.getString("pageTag","");
        // The panel's parent must use LinearLayout params, as the cast requires.
        LinearLayout.LayoutParams la = (LinearLayout.LayoutParams) roadLayout.getLayoutParams();
        if (!"mapframepage".equals(pageTag)) {
            la.setMargins(0, 0, 0, bottomOffset);
        }else{
            la.setMargins(0,0,0,0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the vertical shift that updateMapCenter wrote into the shared map status, and
        // removes the pending run so it cannot reach a destroyed view.
        MapInfoProvider.getMapInfo().getMapStatus().yOffset = 0;
        clickListener = null;
        rootView.removeCallbacks(scrollRunnable);
    }

    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Needs the panel's laid-out height. For example, a 300 px panel with a 150 px offset
            // gives 300 / 2 - 150 = 0 outside mapframepage, and 150 on it.
            int dstY = roadLayout.getHeight();
            int newOffsety;
            if(!"mapframepage".equals(pageTag))
                newOffsety= dstY/2-bottomOffset;
            else
                newOffsety= dstY/2;
            updateMapCenter(newOffsety, locX, locY);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The 200 ms delay gives the panel time to be laid out so its height is known; every
        // resume schedules a fresh recentring.
        rootView.postDelayed(scrollRunnable,200);
    }

    private void updateMapCenter(int offsety,final double centerPoiX, final double centerPoiY) {
        // move map to new location
        MapStatus mapStatus = MapInfoProvider.getMapInfo().getMapStatus();
        // Writes straight into the status object held by MapInfoProvider, stores the offset
        // negated, then posts the status in a MapStatusEvent2 on the event bus.
        mapStatus.centerPtX = centerPoiX;
        mapStatus.centerPtY = centerPoiY;
        mapStatus.yOffset = -offsety;
        MapStatusEvent2 mapStatusEvent2 = new MapStatusEvent2(mapStatus, 300);
        BMEventBus.getInstance().post(mapStatusEvent2);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Reports each stop to the listener, if one was set, as this fragment going to the
        // background.
        if(foregroundListener!=null)
            foregroundListener.isBackground(this);
    }

    public void setForegroundListener(PoiEventDetailAction.ForegroundListener foregroundListener) {
        this.foregroundListener = foregroundListener;
    }

}
