/*
 * Implements a route start/through/end input bar whose three endpoint nodes, a refresh flag and
 * two city ids are static, so every instance and every static caller shares one selection.
 * Construction inflates the layout, wires the swap, add/remove-waypoint, voice and field-click
 * handlers, seeds the start with the current location when nothing is set, and then fills the
 * fields. Static setters store nodes and mark a refresh as pending. updateInput copies the nodes
 * into the fields and, if a PositionChangeListener is attached, fires it once and clears the flag.
 * Tapping a field does not edit it in place but opens RouteSearchInputPage with a code saying
 * which field was tapped.
 */
package com.baidu.mapframework.route.widget;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.StatisticsHelper;
import com.baidu.baidumaps.route.page.RouteSearchInputPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.search.RouteSearchNode;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.stats.StatisticsManager;

public class RouteStartEndInput extends RelativeLayout {

    /**
     * Shared by all instances; a null node means its field is empty, and updateInput then clears
     * that field's text.
     */
    private static RouteSearchNode startNode;
    private static RouteSearchNode throughNode;
    private static RouteSearchNode endNode;

    /**
     * Set by the node setters and the swap button, and consumed by updateInput only when a
     * PositionChangeListener is attached; without a listener it stays true until a later update
     * that has one, or until clearInputView.
     */
    private static boolean needRefresh = false;

    private View rootView;
    private View switchButton;
    private EditText startInput;
    private EditText throughInput;
    private EditText endInput;
    private ImageView addThroughButton;
    private View voiceButton;

    /**
     * When set, it replaces the built-in voice handling entirely.
     */
    private View.OnClickListener voiceClickListener;
    /**
     * Called before the built-in field-click navigation, not instead of it.
     */
    private View.OnClickListener inputClickListener;

    private PositionChangeListener positionChangeListener;

    /**
     * Static like the nodes; only stored and returned here, and 0 until set.
     */
    private static int startCityId = 0;
    private static int endCityId = 0;
    /**
     * Selects the statistics keys: 0 car, 1 bus, 2 foot; any other value logs no field clicks.
     */
    private int routeType = 0;
    private View.OnClickListener hideThroughListener;
    /**
     * Forwarded to the search page as isNeedLocXY on each field tap.
     */
    private boolean needLocXY = false;

    public RouteStartEndInput(Context context) {
        super(context);
        initView();
    }

    public RouteStartEndInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RouteStartEndInput(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Every constructor ends here; inflating with this as the root attaches the layout as children
     * of this view.
     */
    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.route_edit_se,
                this);
        switchButton = rootView
                .findViewById(R.id.imagebtn_navsearch_switch);
        startInput = (EditText) rootView
                .findViewById(R.id.EditText_navsearch_start);
        throughInput = (EditText) rootView
                .findViewById(R.id.EditText_navsearch_through);
        endInput = (EditText) rootView
                .findViewById(R.id.EditText_navsearch_end);
        addThroughButton = (ImageView) rootView
                .findViewById(R.id.imagebtn_navsearch_add_through);
        voiceButton = rootView
                .findViewById(R.id.imagebtn_navsearch_voice);
        switchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("RouteSearchPG.start2endChangeButton");
                // Swaps the static start and end nodes and marks a refresh, so updateInput fires
                // the position callback; the through node is untouched.
                RouteSearchNode tempNode = startNode;
                startNode = endNode;
                endNode = tempNode;
                needRefresh = true;
                updateInput();
            }
        });
        addThroughButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the waypoint field. Showing it keeps throughNode; hiding it discards
                // throughNode and notifies hideThroughListener. The button icon is switched to
                // match in both cases.
                if (throughInput.getVisibility() == View.GONE) {
                    ControlLogStatistics.getInstance().addLog("RouteSearchPG.addWayPoint");
                    throughInput.setVisibility(View.VISIBLE);
                    addThroughButton.setImageResource(R.drawable.btn_route_delete);
                } else {
                    ControlLogStatistics.getInstance().addLog("RouteSearchPG.deleteWayPoint");
                    throughInput.setVisibility(View.GONE);
                    throughNode = null;
                    if (null != hideThroughListener) {
                        hideThroughListener.onClick(v);
                    }
                    addThroughButton.setImageResource(R.drawable.btn_route_add_through);
                }
            }
        });
        voiceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != voiceClickListener) {
                    voiceClickListener.onClick(v);
                } else {
                    // Without an external listener, on API 23 and above the record-audio
                    // permission is requested with request code 2 if missing. The voice click is
                    // logged only when the permission is already granted, or below API 23. The
                    // permission result goes to the container activity, not to this view.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (TaskManagerFactory.getTaskManager().getContainerActivity().checkSelfPermission(
                                Manifest.permission.RECORD_AUDIO) != PackageManager
                                .PERMISSION_GRANTED) {
                            TaskManagerFactory.getTaskManager().getContainerActivity().requestPermissions(
                                    new String[]{Manifest.permission.RECORD_AUDIO}, 2);
                        } else {
                            StatisticsHelper.onVoiceButtonClick(routeType);
                        }
                    } else {
                        StatisticsHelper.onVoiceButtonClick(routeType);
                    }
                }
            }
        });
        // Local listener that shadows the field of the same name; the field is reached through
        // RouteStartEndInput.this.
        OnClickListener inputClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != RouteStartEndInput.this.inputClickListener) {
                    RouteStartEndInput.this.inputClickListener.onClick(v);
                }
                // Flag codes match focusInput: 0 start, 1 end, 2 through; an unknown view id falls
                // back to 0, the start.
                int flag = 0;
                switch (v.getId()) {
                    case R.id.EditText_navsearch_start:
                        flag = 0;
                        break;
                    case R.id.EditText_navsearch_end:
                        flag = 1;
                        break;
                    case R.id.EditText_navsearch_through:
                        flag = 2;
                        break;
                    default:
                        break;
                }
                logInputClick(flag);
                Bundle bundle = new Bundle();
                bundle.putInt("input_start_end",
                        flag);
                bundle.putBoolean("isNeedLocXY", needLocXY);
                // Falls back to the cached application context when this view has none.
                if (getContext() != null) {
                    TaskManagerFactory.getTaskManager().navigateTo(getContext(),
                            RouteSearchInputPage.class.getName(),
                            bundle);
                } else {
                    TaskManagerFactory.getTaskManager().navigateTo(
                            AppContextHolder.getCachedContext(),
                            RouteSearchInputPage.class.getName(),
                            bundle);
                }
            }
        };
        startInput.setOnClickListener(inputClickListener);
        throughInput.setOnClickListener(inputClickListener);
        endInput.setOnClickListener(inputClickListener);
        // Only when no node exists anywhere and a location fix is valid does the start default to
        // the user's location. After destroy() the start is already set, so this step is skipped.
        if ((startNode == null) && (throughNode == null) && (endNode == null) && LocationManager.getInstance().isLocationValid()) {
            startNode = RouteSearchNode.newInstanceUseMylocation();
        }
        updateInput();
    }

    private void logInputClick(int flag) {

        // routeType picks the key family. Within it, flag 0 logs the start key, and every other
        // flag, including 2 for the through field, logs the end key.
        switch (routeType) {
            case 0:
                if (flag == 0) {
                    StatisticsManager.getInstance().addLog("car_st_input_clk");
                } else {
                    StatisticsManager.getInstance().addLog("car_en_input_clk");
                }
                break;
            case 1:
                if (flag == 0) {
                    StatisticsManager.getInstance().addLog("bus_st_input_clk");
                } else {
                    StatisticsManager.getInstance().addLog("bus_en_input_clk");
                }
                break;
            case 2:
                if (flag == 0) {
                    StatisticsManager.getInstance().addLog("foot_st_input_clk");
                } else {
                    StatisticsManager.getInstance().addLog("foot_en_input_clk");
                }
                break;
            default:
                break;
        }
    }

    public void updateInput() {
        // For each node the keyword is written first, then replaced by rgcName when rgcName is
        // non-empty and the keyword is not the literal checked below. For example, a set keyword
        // with an empty rgcName shows the keyword. If both are empty, the field keeps its previous
        // text, whereas a null node clears it.
        if (startNode != null) {
            if (!TextUtils.isEmpty(startNode.keyword)) {
                startInput.setText(startNode.keyword);
            }
            if (!"我的位置".equals(startNode.keyword) &&
                    !TextUtils.isEmpty(startNode.rgcName)) {
                startInput.setText(startNode.rgcName);
            }
        } else {
            startInput.setText("");
        }
        if (throughNode != null) {
            if (!TextUtils.isEmpty(throughNode.keyword)) {
                throughInput.setText(throughNode.keyword);
            }
            if (!"我的位置".equals(throughNode.keyword) &&
                    !TextUtils.isEmpty(throughNode.rgcName)) {
                throughInput.setText(throughNode.rgcName);
            }
        } else {
            throughInput.setText("");
        }
        // The add/remove icon follows the through field's current visibility, not whether
        // throughNode is set.
        if (throughInput.getVisibility() == VISIBLE) {
            addThroughButton.setImageResource(R.drawable.btn_route_delete);
        } else {
            addThroughButton.setImageResource(R.drawable.btn_route_add_through);
        }
        if (endNode != null) {
            if (!TextUtils.isEmpty(endNode.keyword)) {
                endInput.setText(endNode.keyword);
            }
            if (!"我的位置".equals(endNode.keyword) &&
                    !TextUtils.isEmpty(endNode.rgcName)) {
                endInput.setText(endNode.rgcName);
            }
        } else {
            endInput.setText("");
        }
        // The flag is cleared before the callback, so a callback that triggers updateInput again
        // does not fire twice.
        if (positionChangeListener != null && needRefresh) {
            needRefresh = false;
            positionChangeListener.callBack();
        }
    }

    public void setPositionChangeListener(PositionChangeListener l) {
        this.positionChangeListener = l;
    }

    public void setHideTroughOnclickListener(OnClickListener l) {
        this.hideThroughListener = l;
    }

    public void setRouteType(int type) {
        this.routeType = type;
    }

    /**
     * Takes a View visibility constant. VISIBLE reveals the through field only if a through node
     * exists. GONE or INVISIBLE hides the field and resets the icon but keeps throughNode.
     */
    public void setAddThroughVisible(int visible) {
        addThroughButton.setVisibility(visible);
        if (visible == View.VISIBLE) {
            if (throughNode != null) {
                throughInput.setVisibility(VISIBLE);
                addThroughButton.setImageResource(R.drawable.btn_route_delete);
            }
        } else {
            throughInput.setVisibility(GONE);
            addThroughButton.setImageResource(R.drawable.btn_route_add_through);
        }
    }

    public void setNeedLocXY(boolean needLocXY) {
        this.needLocXY = needLocXY;
    }

    public void setVoiceVisible(int visible, OnClickListener onClickListener) {
        voiceClickListener = onClickListener;
        voiceButton.setVisibility(visible);
    }

    public void setInputOnclickListener(OnClickListener onclickListener) {
        inputClickListener = onclickListener;
    }

    /**
     * Refreshes the field text first so focus lands on current values; the codes are the same as
     * the field-click flags.
     */
    public void focusInput(int route_through) {
        updateInput();
        // 0: start, 1: end, 2: through
        switch (route_through) {
            case 0:
                startInput.requestFocus();
                break;
            case 1:
                endInput.requestFocus();
                break;
            case 2:
                throughInput.requestFocus();
                break;
            default:
                break;
        }
    }

    /**
     * The static setters mark a refresh but do not touch any view; the text changes at the next
     * updateInput.
     */
    public static void setStartNote(RouteSearchNode startNode) {
        RouteStartEndInput.startNode = startNode;
        needRefresh = true;
    }

    public static RouteSearchNode getStartNote() {
        return startNode;
    }

    public static void setThroughNote(RouteSearchNode throughNode) {
        RouteStartEndInput.throughNode = throughNode;
        needRefresh = true;
    }

    public static RouteSearchNode getThroughNote() {
        return throughNode;
    }

    public static void setEndNote(RouteSearchNode endNode) {
        RouteStartEndInput.endNode = endNode;
        needRefresh = true;
    }

    public static RouteSearchNode getEndNote() {
        return endNode;
    }

    /**
     * Unlike the single setters, this does not set needRefresh, so the position callback is not
     * fired on the next update.
     */
    public static void setRouteNodes(RouteSearchNode start, RouteSearchNode through, RouteSearchNode end) {
        RouteStartEndInput.startNode = start;
        RouteStartEndInput.throughNode = through;
        RouteStartEndInput.endNode = end;
    }

    /**
     * Resets to the default selection, with the current location as start; views are not updated
     * and needRefresh is untouched.
     */
    public static void destroy() {
        startNode = RouteSearchNode.newInstanceUseMylocation();
        throughNode = null;
        endNode = null;
    }

    /**
     * Clears only the start and end text, not the through field or the stored nodes, and drops any
     * pending refresh. The next updateInput therefore refills the text without firing the
     * callback.
     */
    public void clearInputView() {
        startInput.setText("");
        endInput.setText("");
        needRefresh = false;
    }

    public static void setStartCityId(int cid) {
        startCityId = cid;
    }

    public static int getStartCityId() {
        return startCityId;
    }

    public static void setEndCityId(int cid) {
        RouteStartEndInput.endCityId = cid;
    }

    public static int getEndCityId() {
        return endCityId;
    }

    /**
     * Implemented by the host to react when the start, through or end node changed; it is called
     * from updateInput.
     */
    public interface PositionChangeListener {

        void callBack();

    }
}
