/*
 * Builds a card that opens the walk or ride track history and starts or shows a track recording,
 * with its behaviour chosen by the mode string "foot" or "bike". getViews inflates the views
 * lazily once and caches them in viewHolder, so initView, updateModeUI and the click handlers all
 * share one view tree. initView puts the card into rootView and attaches the click handlers.
 * setMode stores the mode, then refreshes the exercise icon and the record/time visibility and
 * registers a TraceManager listener that updates the elapsed-time text. Recording goes through the
 * TraceManager singleton, and its trace type ("track_custom_walk" or "track_custom_riding") is
 * matched against the mode.
 */
package com.baidu.baidumaps.route.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.track.trace.TraceInfo;
import com.baidu.baidumaps.track.trace.TraceListener;
import com.baidu.baidumaps.track.trace.TraceManager;
import com.baidu.baidumaps.track.page.TrackListPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;

/**
 * 骑行/步行轨迹记录入口的详情卡片
 */
public class FootBikeTrackEntry {

    /**
     * These are the two values mode is compared against. For any other value, the icon update and
     * all click handlers do nothing.
     */
    public class TrackMode {
        public static final String FOOT = "foot";
        public static final String BIKE = "bike";
    }

    /**
     * Read by the listeners each time they fire, so a later setMode changes the behaviour of
     * listeners that are already attached.
     */
    private String mode = "";

    private Context context;
    private LinearLayout rootView;
    /**
     * Null until the first getViews call fills it.
     */
    private TrackEntryViews viewHolder;

    public FootBikeTrackEntry(Context context, LinearLayout rootView, String mMode) {
        this.context = context;
        this.rootView = rootView;
        this.mode = mMode;
    }

    /**
     * The constructor's mode does not reach the views until this runs. Each call also registers a
     * new TraceManager listener.
     */
    public void setMode(String mMode) {
        this.mode = mMode;
        updateModeUI();
    }

    public void initView() {
        // Clears rootView so the card is its only child. The first getViews call inflates the
        // card.
        rootView.removeAllViews();
        rootView.addView(getViews().rootView);

        // 我的轨迹列表
        getViews().topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the list that matches the current mode; with any other mode the tap is
                // ignored.
                if(mode == TrackMode.FOOT) {
                    openWalkTrackList();
                } else if(mode == TrackMode.BIKE) {
                    openBikeTrackList();
                }
            }
        });

        // An empty listener still makes the bottom bar clickable, so the bar takes its own taps
        // instead of passing them to the parent.
        getViews().bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The start icon and the running timer share one handler, so tapping the timer while
        // recording goes through the same mode checks.
        getViews().recordImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTrackRecordClick();
            }
        });

        getViews().timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTrackRecordClick();
            }
        });
    }

    // 更新步行/骑行模式下的UI视图
    private void updateModeUI() {
        if(mode == TrackMode.FOOT) {
            getViews().exerciseImage.setImageResource(R.drawable.icon_foot_track_exercise);
        } else if(mode == TrackMode.BIKE) {
            getViews().exerciseImage.setImageResource(R.drawable.icon_bike_track_exercise);
        }

        // update record status
        String traceMode = TraceManager.getInstance().getTraceType();
        // When the recording's type belongs to the other mode, neither branch runs and the
        // visibility stays as it was.
        if (TraceManager.getInstance().isRecording()) {
            if (TextUtils.equals(traceMode, "track_custom_walk") && TextUtils.equals(mode, TrackMode.FOOT) ||
                    TextUtils.equals(traceMode, "track_custom_riding") && TextUtils.equals(mode, TrackMode.BIKE)) {

                getViews().timeText.setVisibility(View.VISIBLE);
                getViews().recordImage.setVisibility(View.GONE);
            }

        } else {
            getViews().timeText.setVisibility(View.GONE);
            getViews().recordImage.setVisibility(View.VISIBLE);
        }


        // The callback checks mode when it fires, so only updates for the trace type matching the
        // current mode change the views.
        TraceManager.getInstance().setListener(new TraceListener() {
            @Override
            public void onTraceInfo(TraceInfo traceInfo) {
                if (TextUtils.equals(traceInfo.guid, "track_custom_walk") && TextUtils.equals(mode, TrackMode.FOOT) ||
                        TextUtils.equals(traceInfo.guid, "track_custom_riding") && TextUtils.equals(mode, TrackMode.BIKE)) {
                    getViews().recordImage.setVisibility(View.GONE);
                    TextView time = getViews().timeText;
                    time.setVisibility(View.VISIBLE);

                    if (time != null && isModeMatch(traceInfo.guid)) {
                        // formatDuration treats its argument as seconds. For example, 3725 is
                        // shown as "1:02:05" after the recording prefix.
                        String duration = formatDuration(traceInfo.startTime);
                        time.setText("记录中 " + duration);
                    }
                }
            }

            @Override
            public void onStateChanged(TraceListener.TraceState traceState) {

            }
        });

    }

    public void hide() {
        rootView.setVisibility(View.GONE);
    }

    public void show() {
        rootView.setVisibility(View.VISIBLE);
    }

    // 打开步行轨迹列表
    private void openWalkTrackList() {
        // Opens TrackListPage with track_list_type "walk". The ride version differs only in its
        // log key and the value "ride".
        ControlLogStatistics.getInstance().addLog("RouteSearchPG.walkHisTraRecordClick");
        Bundle bundle = new Bundle();
        bundle.putString("track_list_type", "walk");
        TaskManagerFactory.getTaskManager().navigateTo(AppContextHolder.getContext(), TrackListPage.class.getName(), bundle);
    }

    // 打开骑行轨迹列表
    private void openBikeTrackList() {
        ControlLogStatistics.getInstance().addLog("RouteSearchPG.bikeHisTraRecordClick");
        Bundle bundle = new Bundle();
        bundle.putString("track_list_type", "ride");
        TaskManagerFactory.getTaskManager().navigateTo(AppContextHolder.getContext(), TrackListPage.class.getName(), bundle);
    }

    /**
     * True only for the pairs "track_custom_walk" with foot and "track_custom_riding" with bike.
     * Any other pair, including a null type, gives false.
     */
    private boolean isModeMatch(String type) {
        boolean isMatch = false;
        if(TextUtils.equals(type, "track_custom_walk")) {
            if(TextUtils.equals(mode, TrackMode.FOOT)) {
                isMatch = true;
            }
        } else if(TextUtils.equals(type, "track_custom_riding")) {
            if(TextUtils.equals(mode, TrackMode.BIKE)) {
                isMatch = true;
            }
        }

        return isMatch;
    }

    // 轨迹记录的点击事件处理
    private void onTrackRecordClick() {

        // Both mode branches have the same shape. They log the tap with the mode as "from", then
        // decide by whether recording is on and what type is running.
        if (TextUtils.equals(mode, TrackMode.FOOT)) {
            ControlLogStatistics.getInstance().addArg("from", mode);
            ControlLogStatistics.getInstance().addLog(
                    "RouteSearchPG.trackRecClick");
            // If nothing is recording, a new trace of this mode's type starts.
            if (!TraceManager.getInstance().isRecording()) {
                TraceManager.getInstance().startTrace(AppContextHolder.getContext(),
                        "track_custom_walk");
            } else {
                if ("track_custom_walk".equals(TraceManager.getInstance()
                        .getTraceType())) {
                    // If the same type is already recording, startTrace is called again with that
                    // type. What that does is up to TraceManager.
                    TraceManager.getInstance().startTrace(
                            AppContextHolder.getContext(), "track_custom_walk");
                } else if ("track_custom_riding".equals(TraceManager
                        .getInstance().getTraceType())) {
                    // If the other mode's type is running, a toast asks the user to stop it and
                    // nothing starts. An empty type gets a different toast, and any other type
                    // does nothing.
                    MToast.show(AppContextHolder.getContext(),
                            "骑行轨迹记录中，请停止后重试");
                } else if ("".equals(TraceManager.getInstance()
                        .getTraceType())) {
                    MToast.show(AppContextHolder.getContext(),
                            "足迹轨迹记录中，请停止后重试");
                }
            }
        } else if (TextUtils.equals(mode, TrackMode.BIKE)) {
            ControlLogStatistics.getInstance().addArg("from", mode);
            ControlLogStatistics.getInstance().addLog(
                    "RouteSearchPG.trackRecClick");
            if (!TraceManager.getInstance().isRecording()) {
                TraceManager.getInstance().startTrace(AppContextHolder.getContext(),
                        "track_custom_riding");
            } else {
                if ("track_custom_riding".equals(TraceManager.getInstance()
                        .getTraceType())) {
                    TraceManager.getInstance().startTrace(
                            AppContextHolder.getContext(), "track_custom_riding");
                } else if ("track_custom_walk".equals(TraceManager
                        .getInstance().getTraceType())) {
                    MToast.show(AppContextHolder.getContext(),
                            "步行轨迹记录中，请停止后重试");
                } else if ("".equals(TraceManager.getInstance()
                        .getTraceType())) {
                    MToast.show(AppContextHolder.getContext(),
                            "足迹轨迹记录中，请停止后重试");
                }
            }
        }

    }

    // 轨迹记录详情卡片所有视图
    private class TrackEntryViews {

        private View rootView;

        // 顶部栏
        private LinearLayout topLayout;
            // 标题
            private TextView titleText;
            // 详细信息
            private TextView detailText;
            // 箭头图标
            private ImageView arrowImage;

        // 底部栏
        private RelativeLayout bottomLayout;
            // 标语
            private TextView sloganText;
            // 记录开始图标
            private ImageView recordImage;
            // 记录时间
            private TextView timeText;

            // 记录模式运动图标
            private ImageView exerciseImage;
    }

    // 获取视图的成员私有变量
    private TrackEntryViews getViews() {
        if(viewHolder == null) {
            viewHolder = new TrackEntryViews();

            // Inflated without a parent, so the root element's layout_ attributes are not applied
            // when initView adds it to rootView.
            View rootView = LayoutInflater.from(this.context)
                    .inflate(R.layout.foot_bike_track_entry_layout, null);

            viewHolder.rootView = rootView;

            viewHolder.topLayout = (LinearLayout)rootView.findViewById(R.id.ll_track_top);
            viewHolder.titleText = (TextView)rootView.findViewById(R.id.tv_track_title);
            viewHolder.detailText = (TextView)rootView.findViewById(R.id.tv_track_detail);
            viewHolder.arrowImage = (ImageView)rootView.findViewById(R.id.iv_track_arrow);

            viewHolder.bottomLayout = (RelativeLayout) rootView.findViewById(R.id.rl_track_bottom);
            viewHolder.sloganText = (TextView)rootView.findViewById(R.id.tv_track_slogan);
            viewHolder.recordImage = (ImageView)rootView.findViewById(R.id.iv_track_record);
            viewHolder.timeText = (TextView)rootView.findViewById(R.id.tv_track_time);

            viewHolder.exerciseImage = (ImageView)rootView.findViewById(R.id.iv_track_exercise);

        }
        return viewHolder;
    }

    /**
     * Splits a count of seconds into hours, minutes and seconds. Hours appear only when nonzero
     * and are not padded; minutes and seconds are padded to two digits.
     */
    public static String formatDuration(int duration) {

        String result = "";
        // For example, 3725 gives hour 1 and leaves 125, which gives minute 2 and second 5, so the
        // result is "1:02:05". The value 65 gives "01:05", and 36005 gives "10:00:05".
        int hour = duration / 3600;
        if (hour != 0) {
            duration = duration - hour * 3600;
        }
        int minute = duration / 60;
        if (minute != 0) {
            duration = duration - minute * 60;
        }
        int second = duration;

        StringBuffer buffer = new StringBuffer();

        if (hour > 0) {
            buffer.append(hour).append(":");
        }

        if (minute < 10) {
            buffer.append("0");
        }
        buffer.append(minute).append(":");
        if (second < 10) {
            buffer.append("0");
        }
        buffer.append(second);
        result = buffer.toString();
        return result;

    }
}
