package com.baidu.mapframework.widget;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapframework.common.mapview.action.PoiEventDetailAction;

/**
 * The panel of a traffic event on a route: its title and detail text (HTML) from the arguments
 * "event_title" and "event_detail". When it stops, the owning action is told.
 */
public class RouteEventFragment extends Fragment {
    private PoiEventDetailAction.ForegroundListener foregroundListener;

    public void setForegroundListener(PoiEventDetailAction.ForegroundListener listener) {
        this.foregroundListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        int pad = (int) (12 * inflater.getContext().getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        // Taps on the panel stay on it.
        layout.setClickable(true);

        Bundle args = getArguments();
        String title = args == null ? null : args.getString("event_title");
        String detail = args == null ? null : args.getString("event_detail");

        TextView titleView = new TextView(inflater.getContext());
        titleView.setTextSize(16);
        titleView.setTextColor(Color.BLACK);
        titleView.setText(TextUtils.isEmpty(title) ? "" : Html.fromHtml(title));
        layout.addView(titleView);

        TextView detailView = new TextView(inflater.getContext());
        detailView.setTextSize(13);
        detailView.setTextColor(Color.DKGRAY);
        detailView.setText(TextUtils.isEmpty(detail) ? "" : Html.fromHtml(detail));
        layout.addView(detailView);
        return layout;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (foregroundListener != null) {
            foregroundListener.isBackground(this);
        }
    }
}
