package com.baidu.baidumaps.track.page;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.track.controller.TrackListPresenter;
import com.baidu.baidumaps.track.controller.TrackOverlayController;
import com.baidu.baidumaps.track.merge.TrackDataManager;
import com.baidu.baidumaps.track.model.LocationInfo;
import com.baidu.baidumaps.track.model.LocationTrack;
import com.baidu.mapframework.app.fpstack.BasePage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Travel diary ("旅行日记"): the footprints of one day drawn on the map as a numbered line, with
 * the day switched by the arrows of the date bar. Tapping a point (or stepping with the card
 * arrows) selects it and the card shows its place and time. The page opens on today.
 */
public class TrackCalendarPage extends BasePage {

    /** Told which point (its order in the day, from 0) is selected. */
    public interface PageChangeListener {
        void onPageSelected(int order);
    }

    private final Calendar day = Calendar.getInstance();
    private final List<LocationTrack> tracks = new ArrayList<LocationTrack>();
    private int selected = -1;
    /** Bumped per load, so an answer for a day no longer shown is dropped. */
    private int loadToken;

    private View rootView;
    private DefaultMapLayout mapLayout;
    private TrackOverlayController overlay;
    private TextView dateText;
    private TextView cardTitle;
    private TextView cardDetail;

    private final PageChangeListener pageChangeListener = new PageChangeListener() {
        @Override
        public void onPageSelected(int order) {
            selected = order;
            updateCard();
        }
    };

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
        if (overlay == null) {
            overlay = new TrackOverlayController(mapLayout, getActivity(), pageChangeListener);
        }
        overlay.attach();
        if (!isNavigateBack()) {
            day.setTimeInMillis(System.currentTimeMillis());
        }
        loadDay();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        loadToken++;
        if (overlay != null) {
            overlay.clearOverlays();
            overlay.release();
            overlay = null;
        }
    }

    private void moveDay(int days) {
        day.add(Calendar.DAY_OF_MONTH, days);
        loadDay();
    }

    private void loadDay() {
        Calendar start = (Calendar) day.clone();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DAY_OF_MONTH, 1);
        dateText.setText(new SimpleDateFormat("yyyy年M月d日 EEE", Locale.CHINESE).format(start.getTime()));
        final int token = ++loadToken;
        tracks.clear();
        selected = -1;
        updateCard();
        TrackDataManager.getInstance().loadLocationTracks((int) (start.getTimeInMillis() / 1000L),
                (int) (end.getTimeInMillis() / 1000L), new TrackDataManager.LocationTracksCallback() {
                    @Override
                    public void onLoaded(List<LocationTrack> loaded) {
                        if (token != loadToken || overlay == null) {
                            return;
                        }
                        tracks.clear();
                        tracks.addAll(loaded);
                        selected = tracks.isEmpty() ? -1 : 0;
                        overlay.setData(tracks);
                        updateCard();
                    }
                });
    }

    private void step(int delta) {
        if (tracks.isEmpty() || overlay == null) {
            return;
        }
        int next = Math.max(0, Math.min(tracks.size() - 1, selected + delta));
        if (next != selected) {
            overlay.showModel(tracks.get(next), next);
        }
    }

    private void updateCard() {
        if (cardTitle == null) {
            return;
        }
        if (selected < 0 || selected >= tracks.size()) {
            cardTitle.setText(tracks.isEmpty() ? "这一天没有足迹" : "");
            cardDetail.setText("");
            return;
        }
        LocationInfo info = tracks.get(selected).getLocation();
        String name = info == null ? "" : info.getName();
        if (info != null && TextUtils.isEmpty(name)) {
            name = info.getPoiName();
        }
        cardTitle.setText((selected + 1) + ". " + (TextUtils.isEmpty(name) ? "未知地点" : name));
        StringBuilder detail = new StringBuilder();
        if (info != null && info.getCtime() > 0) {
            detail.append(TrackListPresenter.formatDate(info.getCtime()));
        }
        detail.append("  共").append(tracks.size()).append("个足迹");
        cardDetail.setText(detail);
    }

    // ---------------------------------------------------------------- views

    private View buildViews(LayoutInflater inflater) {
        android.content.Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);

        mapLayout = new DefaultMapLayout(context);
        mapLayout.setPageTag("TrackCalendarPG");
        root.addView(mapLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout top = new LinearLayout(context);
        top.setOrientation(LinearLayout.VERTICAL);
        top.setBackgroundColor(Color.WHITE);
        top.setClickable(true);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(dp(12), dp(12), dp(12), dp(8));
        TextView back = newButton(context, "返回");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        bar.addView(back);
        TextView title = new TextView(context);
        title.setText("旅行日记");
        title.setGravity(Gravity.CENTER);
        title.setTextColor(0xFF333333);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(new View(context), new LinearLayout.LayoutParams(dp(32), 1));
        top.addView(bar);
        LinearLayout dateBar = new LinearLayout(context);
        dateBar.setGravity(Gravity.CENTER_VERTICAL);
        dateBar.setPadding(dp(12), 0, dp(12), dp(8));
        TextView previousDay = newButton(context, "前一天");
        previousDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveDay(-1);
            }
        });
        dateBar.addView(previousDay);
        dateText = new TextView(context);
        dateText.setGravity(Gravity.CENTER);
        dateText.setTextColor(0xFF333333);
        dateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        dateBar.addView(dateText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView nextDay = newButton(context, "后一天");
        nextDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveDay(1);
            }
        });
        dateBar.addView(nextDay);
        top.addView(dateBar);
        root.addView(top, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        LinearLayout card = new LinearLayout(context);
        card.setGravity(Gravity.CENTER_VERTICAL);
        card.setBackgroundColor(Color.WHITE);
        card.setPadding(dp(12), dp(12), dp(12), dp(12));
        card.setClickable(true);
        TextView previous = newButton(context, "‹");
        previous.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                step(-1);
            }
        });
        card.addView(previous);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(dp(12), 0, dp(12), 0);
        cardTitle = new TextView(context);
        cardTitle.setTextColor(0xFF333333);
        cardTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        cardTitle.setSingleLine(true);
        cardTitle.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(cardTitle);
        cardDetail = new TextView(context);
        cardDetail.setTextColor(0xFF999999);
        cardDetail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        texts.addView(cardDetail);
        card.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView next = newButton(context, "›");
        next.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                step(1);
            }
        });
        card.addView(next);
        root.addView(card, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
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
}
