package com.baidu.baidumaps.track.navi;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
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

import com.baidu.baidumaps.track.navi.promote.PromoteDataCache;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * Result page of one recorded track (a custom track opened from the track list, the recording
 * page or the "track finished" notification). The arguments name the record:
 * "provoke_type_bundle_key" = "provoke_type_custom" and "guidstring_bundle_key" = its guid. The
 * page loads the record and its points, draws the track on the map and shows its figures at the
 * bottom. A record that cannot be loaded shows "数据错误" and leaves.
 *
 * The views are built in code; the map behind the page shows through the empty middle.
 */
public class TrackNaviResultPage extends BasePage implements View.OnClickListener {

    public static final String PROVOKE_TYPE_BUNDLE_KEY = "provoke_type_bundle_key";
    public static final String PROVOKE_TYPE_CUSTOM = "provoke_type_custom";
    public static final String GUID_BUNDLE_KEY = "guidstring_bundle_key";
    /** Set when the recording page opened this page right after stopping. */
    public static final String COLLECT_PAGE_JUMP_BUNDLE_KEY = "collect_page_jump_bundle_key";

    private static final int MSG_LOADED = 0;
    private static final int MSG_FAILED = 1;
    private static final int REQUEST_LOGIN = 1001;

    private View rootView;
    private View titleBar;
    private View summaryCard;
    private TextView titleText;
    private TextView descText;
    private TextView distanceText;
    private TextView durationText;
    private TextView speedText;

    private final TrackRouteLayer routeLayer = new TrackRouteLayer();
    private TrackDataLoader loader;
    private LoadHandler handler;
    private NaviRecord record;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = buildViews();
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
        if (isNavigateBack() && record != null) {
            showRecord(record);
            return;
        }
        Bundle args = getPageArguments();
        String guid = args == null ? null : args.getString(GUID_BUNDLE_KEY);
        String type = args == null ? null : args.getString(PROVOKE_TYPE_BUNDLE_KEY);
        if (TextUtils.isEmpty(guid) || (type != null && !PROVOKE_TYPE_CUSTOM.equals(type))) {
            failAndLeave();
            return;
        }
        MProgressDialog.show(getActivity(), "", "数据整理中", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                goBack();
            }
        });
        handler = new LoadHandler(this);
        loader = new TrackDataLoader(handler, getActivity());
        loader.requestTrack(guid);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MProgressDialog.dismiss();
        routeLayer.detach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseLoader();
    }

    private void releaseLoader() {
        if (loader != null) {
            loader.destroy();
            loader = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void goBack() {
        PromoteDataCache.getInstance().clear();
        super.goBack();
    }

    @Override
    public void onClick(View v) {
        if ("back".equals(v.getTag())) {
            goBack();
        }
    }

    /** Opens the SMS login; used by the promotion banner when the user must log in first. */
    public void gotoLogin() {
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), SmsLoginActivity.class);
        startActivityForResult(intent, REQUEST_LOGIN);
    }

    public NaviRecord getRecord() {
        return record;
    }

    void onLoaded(NaviRecord loaded) {
        MProgressDialog.dismiss();
        releaseLoader();
        if (loaded == null || !loaded.isValid()) {
            failAndLeave();
            return;
        }
        record = loaded;
        showRecord(loaded);
    }

    void onFailed() {
        MProgressDialog.dismiss();
        releaseLoader();
        failAndLeave();
    }

    private void failAndLeave() {
        if (getActivity() != null) {
            MToast.show(getActivity(), "数据错误");
        }
        goBack();
    }

    private void showRecord(final NaviRecord shown) {
        NaviRecord.Data data = shown.customData != null ? shown.customData
                : shown.carData != null ? shown.carData : shown.walkData;
        NaviRecord.TrackSummary summary = shown.holder == null ? null : shown.holder.getTrack();
        String title = summary == null ? "" : summary.getTitle();
        titleText.setText(TextUtils.isEmpty(title) ? "轨迹详情" : title);
        String desc = summary == null ? "" : summary.getDescription();
        descText.setText(desc);
        descText.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
        if (data != null) {
            distanceText.setText(formatDistance(data.distance));
            durationText.setText(formatDuration(data.duration));
            speedText.setText(formatSpeed(data.avgSpeed));
        }
        // The track must fit between the title bar and the summary card, known after layout.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                int band = rootView.getHeight() - titleBar.getHeight() - summaryCard.getHeight();
                if (band > 0) {
                    routeLayer.setVisibleHeight(band);
                }
                routeLayer.showTrack(shown);
            }
        });
    }

    // ---------------------------------------------------------------- formatting

    /** Metres to "x.x公里" (or "x米" under a kilometre); other text is shown as it is. */
    static String formatDistance(String meters) {
        try {
            double value = Double.parseDouble(meters);
            if (value < 1000) {
                return String.format(Locale.US, "%d米", (long) value);
            }
            return String.format(Locale.US, "%.1f公里", value / 1000d);
        } catch (Exception e) {
            return meters == null ? "" : meters;
        }
    }

    /** Seconds to "h小时m分" / "m分s秒"; other text is shown as it is. */
    static String formatDuration(String seconds) {
        try {
            long value = (long) Double.parseDouble(seconds);
            long hours = value / 3600;
            long minutes = (value % 3600) / 60;
            if (hours > 0) {
                return hours + "小时" + minutes + "分";
            }
            return minutes + "分" + (value % 60) + "秒";
        } catch (Exception e) {
            return seconds == null ? "" : seconds;
        }
    }

    static String formatSpeed(String kmh) {
        try {
            return String.format(Locale.US, "%.1f公里/小时", Double.parseDouble(kmh));
        } catch (Exception e) {
            return kmh == null ? "" : kmh;
        }
    }

    // ---------------------------------------------------------------- views

    private View buildViews() {
        android.content.Context context = getActivity();
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.TRANSPARENT);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.WHITE);
        bar.setPadding(dp(12), dp(12), dp(12), dp(12));
        TextView back = new TextView(context);
        back.setText("返回");
        back.setTag("back");
        back.setTextColor(0xFF3385FF);
        back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        back.setOnClickListener(this);
        bar.addView(back);
        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleText.setTextColor(0xFF333333);
        titleText.setGravity(Gravity.CENTER);
        titleText.setSingleLine(true);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        bar.addView(titleText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(new View(context), new LinearLayout.LayoutParams(dp(32), 1));
        bar.setClickable(true);
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        titleBar = bar;

        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundColor(Color.WHITE);
        card.setPadding(dp(16), dp(12), dp(16), dp(16));
        card.setClickable(true);
        descText = new TextView(context);
        descText.setTextColor(0xFF666666);
        descText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        card.addView(descText);
        LinearLayout figures = new LinearLayout(context);
        figures.setOrientation(LinearLayout.HORIZONTAL);
        figures.setPadding(0, dp(8), 0, 0);
        distanceText = addFigure(figures, "里程");
        durationText = addFigure(figures, "用时");
        speedText = addFigure(figures, "均速");
        card.addView(figures);
        root.addView(card, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        summaryCard = card;
        return root;
    }

    private TextView addFigure(LinearLayout parent, String label) {
        android.content.Context context = parent.getContext();
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView value = new TextView(context);
        value.setTextColor(0xFF333333);
        value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        cell.addView(value);
        TextView name = new TextView(context);
        name.setText(label);
        name.setTextColor(0xFF999999);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        cell.addView(name);
        parent.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return value;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /** Receives the loader's answer: what 0 with the record, what 1 on failure. */
    private static class LoadHandler extends Handler {
        private final WeakReference<TrackNaviResultPage> pageRef;

        LoadHandler(TrackNaviResultPage page) {
            pageRef = new WeakReference<TrackNaviResultPage>(page);
        }

        @Override
        public void handleMessage(Message msg) {
            TrackNaviResultPage page = pageRef.get();
            if (page == null || page.getActivity() == null) {
                return;
            }
            if (msg.what == MSG_LOADED) {
                page.onLoaded(msg.obj instanceof NaviRecord ? (NaviRecord) msg.obj : null);
            } else if (msg.what == MSG_FAILED) {
                page.onFailed();
            }
        }
    }
}
