/*
 * Shows the start and end point fields of a trip form, fills them from a shared params map, and
 * opens the common address search page when either field is tapped. onCreateView inflates the
 * layout once, looks up the views, then fillFromParams reads names and flags from params to set
 * texts and tip visibility. onClick writes "isStart" back into the same map (1 for start, 0 for
 * end) before navigating. setParams must run before onCreateView for fillFromParams to see the
 * caller's values.
 */
package com.baidu.baidumaps.ugc.travelassistant.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.ugc.commonplace.CommonAddrSearchPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.statistics.ControlLogStatistics;

import java.util.HashMap;
import java.util.Map;

public class TripRoutePointsFragment extends Fragment implements View.OnClickListener{
    private Context context;

    private View rootView;
    private TextView headerTitle;
    private TextView headerBrief;

    private EditText startPointEdit;
    private EditText endPointEdit;
    private TextView startPointTip;
    private TextView endPointTip;

    /**
     * Keys read here are start_name, end_name, isedit, has_start and has_end; the only key written
     * is isStart. The flag values are compared after an int cast, so they must be Integer objects.
     */
    public Map<String, Object> params = new HashMap<>();

    /**
     * Becomes true only when params holds isedit == 1; it switches click logging to the edit-page
     * event names.
     */
    private boolean isEdit = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = this.getActivity();
        // The inflated view is kept across view recreation, so the layout is inflated once while
        // the view lookups below repeat on each call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.travel_assistant_new_add_page_one, container,
                    false);
        }

        initViews();
        // Must follow initViews because it writes into the EditText and tip fields that initViews
        // assigns.
        fillFromParams();

        return rootView;
    }

    public void initViews() {
        initHeaderViews();
        initPointViews();
        initPointTips();
    }

    /**
     * Used for edit mode, where the header and both hint tips are hidden together.
     */
    public void hideTips() {
        headerTitle.setVisibility(View.GONE);
        headerBrief.setVisibility(View.GONE);
        startPointTip.setVisibility(View.GONE);
        endPointTip.setVisibility(View.GONE);
    }

    public void initHeaderViews() {
        headerTitle = (TextView) rootView.findViewById(R.id.header_title);
        headerBrief = (TextView) rootView.findViewById(R.id.header_brief);
    }

    public void initPointViews() {
        startPointEdit = (EditText) rootView.findViewById(R.id.trip_add_start_point);
        startPointEdit.setOnClickListener(this);

        endPointEdit = (EditText) rootView.findViewById(R.id.trip_add_end_point);
        endPointEdit.setOnClickListener(this);
    }

    public void initPointTips() {
        startPointTip = (TextView) rootView.findViewById(R.id.trip_add_start_point_tip);
        endPointTip = (TextView) rootView.findViewById(R.id.trip_add_end_point_tip);
    }

    public void fillFromParams() {
        String startName;
        if (params.containsKey("start_name")) {
            // A missing key gives an empty field; a present key must map to a non-null value,
            // whose toString() becomes the shown text.
            startName = params.get("start_name").toString();
        } else {
            startName = "";
        }
        startPointEdit.setText(startName);


        String s;
        if (params.containsKey("end_name")) {
            s = params.get("end_name").toString();
        } else {
            s = "";
        }
        endPointEdit.setText(s);


        // The cast unboxes an Integer, so a non-Integer value throws ClassCastException. Example:
        // isedit = 1 sets isEdit and hides all four tip and header views.
        if (params.containsKey("isedit") && 1 == (int)params.get("isedit")) {
            isEdit = true;
            hideTips();
        }

        // Checked independently of isedit, so a filled start point hides only its own tip.
        if (params.containsKey("has_start") && 1 == (int)params.get("has_start")) {
            startPointTip.setVisibility(View.GONE);
        }

        if (params.containsKey("has_end") && 1 == (int)params.get("has_end")) {
            endPointTip.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Both branches differ only in the log event, the isStart value and which tip is
            // hidden; each passes from = "trip" to the search page.
            case R.id.trip_add_start_point:
                if (isEdit) {
                    ControlLogStatistics.getInstance().addLog("TripEditPG.location");
                }
                params.put("isStart",1);
                startPointTip.setVisibility(View.GONE);
                Bundle startBundle = new Bundle();
                startBundle.putString("from", "trip");
                TaskManagerFactory.getTaskManager()
                        .navigateTo(TaskManagerFactory.getTaskManager().getContext(),
                                CommonAddrSearchPage.class.getName(), startBundle);
                break;
            case R.id.trip_add_end_point:
                if (isEdit) {
                    ControlLogStatistics.getInstance().addLog("TripEditPG.dest");
                }
                params.put("isStart",0);
                endPointTip.setVisibility(View.GONE);
                Bundle endBundle = new Bundle();
                endBundle.putString("from", "trip");
                TaskManagerFactory.getTaskManager()
                        .navigateTo(TaskManagerFactory.getTaskManager().getContext(),
                                CommonAddrSearchPage.class.getName(), endBundle);
                break;
        }
    }

    /**
     * Stores the caller's map reference itself, so the isStart value written in onClick is visible
     * through the caller's map as well.
     */
    public void setParams(Map map) {
        this.params = map;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
