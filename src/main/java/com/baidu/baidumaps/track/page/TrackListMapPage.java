package com.baidu.baidumaps.track.page;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.baidumaps.track.controller.TrackListPresenter;
import com.baidu.baidumaps.track.merge.TrackEvent;
import com.baidu.baidumaps.track.model.CoordPoint;
import com.baidu.baidumaps.track.model.LocationInfo;
import com.baidu.baidumaps.track.model.LocationTrack;
import com.baidu.baidumaps.track.navi.NaviRecord;
import com.baidu.baidumaps.track.navi.NaviUiModel;
import com.baidu.baidumaps.track.navi.TrackRouteLayer;
import com.baidu.baidumaps.track.widget.TrackDisplayConfig;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

/**
 * Map page opened from the track list: shows the record picked there (a footprint as a dot, a
 * navigation or recorded track as a line) and lets the user step to the previous and next
 * records. The list and the picked position come through TrackDataCache; the
 * {@link TrackListPresenter} loads each record and answers on {@link #mHandler}: what 1 with a
 * LocationTrack, what 0 with a NaviUiModel. A track's start and end names open the rename page
 * for that end ({@link TrackDisplayConfig}); the saved rename comes back as a TrackEvent of type
 * 11. The views are built in code over the shared map.
 */
public class TrackListMapPage extends BasePage {

    /** Receives the presenter's records; see the class comment. */
    public Handler mHandler = new PageHandler(this);

    private TrackListPresenter presenter;
    private final TrackRouteLayer routeLayer = new TrackRouteLayer();

    private View rootView;
    private View titleBar;
    private View card;
    private TextView titleText;
    private TextView detailText;
    private TextView startText;
    private TextView endText;
    /** The car, walk or recorded track shown, or null. */
    private Object line;
    private final TrackDisplayConfig displayConfig = TrackDisplayConfig.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = buildViews(inflater);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        routeLayer.attach();
        // a new one each time: release, when the view went, let go of this page
        presenter = new TrackListPresenter(this);
        EventBus.getDefault().register(this);
        displayConfig.init(getActivity());
        presenter.enterPage();
    }

    @Override
    public void onResume() {
        super.onResume();
        displayConfig.onBackwardArguments(getBackwardArguments());
    }

    /** A rename's result (type 11): the track's names are updated in the list and shown. */
    public void onEventMainThread(TrackEvent event) {
        if (event.type == 11 && presenter != null) {
            if (event.status == 0 && presenter.renameItem(event.extra)) {
                showEnds();
                MToast.show(getActivity(), "重命名成功");
            } else {
                MToast.show(getActivity(), "重命名失败");
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.release();
        }
        routeLayer.detach();
        EventBus.getDefault().unregister(this);
        displayConfig.release();
        mHandler.removeCallbacksAndMessages(null);
    }

    void showLocation(LocationTrack track) {
        routeLayer.clear();
        line = null;
        showEnds();
        LocationInfo info = track == null ? null : track.getLocation();
        if (info == null) {
            titleText.setText("足迹");
            detailText.setText("");
            return;
        }
        String name = info.getName();
        if (TextUtils.isEmpty(name)) {
            name = info.getPoiName();
        }
        titleText.setText(TextUtils.isEmpty(name) ? "足迹" : name);
        StringBuilder detail = new StringBuilder();
        if (info.getCtime() > 0) {
            detail.append(TrackListPresenter.formatDate(info.getCtime()));
        }
        if (!TextUtils.isEmpty(info.getAddress())) {
            if (detail.length() > 0) {
                detail.append("  ");
            }
            detail.append(info.getAddress());
        }
        detailText.setText(detail);
        try {
            CoordPoint dot = new CoordPoint(Double.parseDouble(info.getLongitude()),
                    Double.parseDouble(info.getLatitude()));
            presenter.showTrackDot(dot, info.getLocType());
        } catch (Exception e) {
            // A record without a position shows only its text.
        }
    }

    void showRoute(final NaviUiModel model) {
        MProgressDialog.dismiss();
        if (model == null) {
            return;
        }
        NaviRecord.TrackSummary summary = model.holder == null ? null : model.holder.getTrack();
        String title = summary == null ? "" : summary.getTitle();
        titleText.setText(TextUtils.isEmpty(title) ? "轨迹" : title);
        NaviRecord.Data data = model.carData != null ? model.carData
                : model.walkData != null ? model.walkData : model.customData;
        line = model.carData != null ? model.carData.model
                : model.walkData != null ? model.walkData.model : model.customData == null ? null : model.customData.model;
        showEnds();
        if (data != null) {
            StringBuilder detail = new StringBuilder();
            if (!TextUtils.isEmpty(data.distance)) {
                detail.append("里程 ").append(kilometers(data.distance));
            }
            if (!TextUtils.isEmpty(data.duration)) {
                if (detail.length() > 0) {
                    detail.append("  ");
                }
                detail.append("用时 ").append(minutes(data.duration));
            }
            detailText.setText(detail);
        } else {
            detailText.setText("");
        }
        rootView.post(new Runnable() {
            @Override
            public void run() {
                int band = rootView.getHeight() - titleBar.getHeight() - card.getHeight();
                if (band > 0) {
                    routeLayer.setVisibleHeight(band);
                }
                routeLayer.showTrack(model);
            }
        });
    }

    private void showEnds() {
        Object[] ends = TrackDisplayConfig.lineEnds(line);
        startText.setVisibility(ends == null ? View.GONE : View.VISIBLE);
        endText.setVisibility(ends == null ? View.GONE : View.VISIBLE);
        if (ends != null) {
            startText.setText("起点：" + ends[0]);
            endText.setText("终点：" + ends[1]);
        }
    }

    private static String kilometers(String meters) {
        try {
            return String.format(java.util.Locale.US, "%.1f公里", Double.parseDouble(meters) / 1000d);
        } catch (NumberFormatException e) {
            return meters;
        }
    }

    private static String minutes(String seconds) {
        try {
            long value = (long) Double.parseDouble(seconds);
            return value >= 3600 ? (value / 3600) + "小时" + (value % 3600) / 60 + "分" : Math.max(1, value / 60) + "分钟";
        } catch (NumberFormatException e) {
            return seconds;
        }
    }

    // ---------------------------------------------------------------- views

    private View buildViews(LayoutInflater inflater) {
        android.content.Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.WHITE);
        bar.setPadding(dp(12), dp(12), dp(12), dp(12));
        bar.setClickable(true);
        TextView back = newButton(context, "返回");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        bar.addView(back);
        TextView title = new TextView(context);
        title.setText("轨迹详情");
        title.setGravity(Gravity.CENTER);
        title.setTextColor(0xFF333333);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(new View(context), new LinearLayout.LayoutParams(dp(32), 1));
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        titleBar = bar;

        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        bottom.setBackgroundColor(Color.WHITE);
        bottom.setPadding(dp(12), dp(12), dp(12), dp(12));
        bottom.setClickable(true);
        TextView previous = newButton(context, "上一条");
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.previous();
                }
            }
        });
        bottom.addView(previous);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(dp(12), 0, dp(12), 0);
        titleText = new TextView(context);
        titleText.setTextColor(0xFF333333);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleText.setSingleLine(true);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(titleText);
        detailText = new TextView(context);
        detailText.setTextColor(0xFF999999);
        detailText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        detailText.setMaxLines(2);
        texts.addView(detailText);
        startText = newButton(context, "");
        endText = newButton(context, "");
        for (final TextView end : new TextView[] {startText, endText}) {
            end.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    displayConfig.showRenameDialog(line, end == endText);
                }
            });
            texts.addView(end);
        }
        bottom.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView next = newButton(context, "下一条");
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.next();
                }
            }
        });
        bottom.addView(next);
        root.addView(bottom, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        card = bottom;
        return root;
    }

    private TextView newButton(android.content.Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(0xFF3385FF);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        return button;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private static class PageHandler extends Handler {
        private final WeakReference<TrackListMapPage> pageRef;

        PageHandler(TrackListMapPage page) {
            super(Looper.getMainLooper());
            pageRef = new WeakReference<TrackListMapPage>(page);
        }

        @Override
        public void handleMessage(Message msg) {
            TrackListMapPage page = pageRef.get();
            if (page == null || page.rootView == null || page.getActivity() == null) {
                return;
            }
            if (msg.what == 1 && msg.obj instanceof LocationTrack) {
                page.showLocation((LocationTrack) msg.obj);
            } else if (msg.what == 0 && msg.obj instanceof NaviUiModel) {
                page.showRoute((NaviUiModel) msg.obj);
            }
        }
    }
}
