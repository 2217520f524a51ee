/*
 * Binds a list of route steps, each a map of string keys, to list rows, with the first row drawn
 * as the start point, the last as the end point and the rows between as steps. Tapping a row's
 * street-view icon shows a progress dialog, arms a 10-second timeout on the UI handler and asks
 * StreetScapeHelper for that step's street view. The answer comes either at once from
 * requestStreetScape or later as a StreetScapeIDEvent on the EventBus; either path cancels the
 * timeout, dismisses the dialog and opens the view. The constructor registers the adapter on the
 * EventBus, and the owner pairs unregisterEventBus and registerEventBus around its own lifecycle.
 */
package com.baidu.baidumaps.route.footbike.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baiduwalknavi.streetscape.StreetScapeHelper;
import com.baidu.baiduwalknavi.event.StreetScapeIDEvent;
import com.baidu.baidumaps.common.widget.ArrayListAdapter;
import com.baidu.baidumaps.route.footbike.result.FootBikeRoutePage;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.platform.comapi.util.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Timer;

public class FootBikeDetailAdapter extends ArrayListAdapter<HashMap<String, Object>> {
    private Context context;
    /**
     * new Handler() binds to the looper of the constructing thread, so the adapter must be built
     * on a thread with a looper for the timeout to run there.
     */
    private Handler uiHandler = new Handler();
    private Timer timer;
    /**
     * Delay in milliseconds before timeoutTask runs if no street-view result has cancelled it.
     */
    public static final int TIMEOUT_MS = 10000;
    private FootBikeRoutePage controller;
    /**
     * When the user cancels the progress dialog, the pending timeout is also removed so a failure
     * toast does not appear later for a request the user already dropped.
     */
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            MProgressDialog.dismiss();
            if (uiHandler != null) {
                uiHandler.removeCallbacks(timeoutTask);
            }
        }
    };
    /**
     * One shared task instance, so removeCallbacks with it cancels whatever timeout is pending.
     */
    private StreetScapeTimeoutTask timeoutTask = new StreetScapeTimeoutTask();

    /**
     * Runs only if nothing removed it within TIMEOUT_MS; it closes the dialog and tells the user
     * the street view failed to load.
     */
    class StreetScapeTimeoutTask implements Runnable {
        @Override
        public void run() {
            MProgressDialog.dismiss();
            MToast.show(context, "街景加载失败");
        }
    }

    /**
     * The context is later cast to FragmentActivity in showStreetScape, so passing any other
     * Context makes a street-view tap throw.
     */
    public FootBikeDetailAdapter(Context context, FootBikeRoutePage controller) {
        super(context);
        this.context = context;
        this.controller = controller;
        LogUtil.e("fbdebug", "reg FootBikeDetailAdapter");
        // Already registered from here on; registerEventBus does nothing until unregisterEventBus.
        EventBus.getDefault().register(this);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A fresh holder is built on every call but replaced by the tagged one when a view is
        // recycled.
        ViewHolder viewHolder = new ViewHolder();
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.footbike_detail_listitem, null);
            viewHolder.middleLayout = (RelativeLayout) convertView.findViewById(R.id.rl_middle);
            viewHolder.text = (TextView) convertView.findViewById(R.id.tv_text);
            viewHolder.iconDown = (ImageView) convertView.findViewById(R.id.icon_down);
            viewHolder.iconUp = (ImageView) convertView.findViewById(R.id.icon_up);
            viewHolder.contactLine = convertView.findViewById(R.id.contact_line);
            viewHolder.pointLayout = (RelativeLayout) convertView.findViewById(R.id.rl_point);
            viewHolder.startEndPoint = (ImageView) convertView.findViewById(R.id.start_end_point);
            viewHolder.startLine = convertView.findViewById(R.id.start_line);
            viewHolder.endLine = convertView.findViewById(R.id.end_line);
            viewHolder.streetScapeIcon = (ImageView) convertView.findViewById(R.id.ItemStreetscape);
            viewHolder.endLineText = (TextView) convertView.findViewById(R.id.item_end_line);
            // Tagging lets recycled rows reuse the looked-up child views instead of searching
            // again.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Street-view indexes are one less than the row position, since row 0 is the start point;
        // row 3, for example, requests index 2.
        final int index = position - 1;
        HashMap<String, Object> hashMap = getItem(position);
        // Rows without this key keep whatever text the recycled view last showed.
        if (hashMap.containsKey("ItemInstrution")) {
            if (position == 0) {
                String instruction = (String) hashMap.get("ItemInstrution");
                viewHolder.text.setText("起点" + " (" + instruction + ")");
                viewHolder.endLineText.setVisibility(View.VISIBLE);
            } else if (position == getCount() - 1) {
                String instruction = (String) hashMap.get("ItemInstrution");
                viewHolder.text.setText("终点" + " (" + instruction + ")");
                viewHolder.endLineText.setVisibility(View.INVISIBLE);
            } else {
                // Middle-row instructions are parsed as HTML; start and end instructions are shown
                // as plain text in parentheses after the label.
                viewHolder.text.setText(Html.fromHtml((String) hashMap.get("ItemInstrution")));
                viewHolder.endLineText.setVisibility(View.VISIBLE);
            }
        }

        // The value stored under "ItemImageUp" is set on iconDown and must be an Integer drawable
        // id.
        if (hashMap.containsKey("ItemImageUp")) {
            viewHolder.iconDown.setImageResource((Integer) hashMap.get("ItemImageUp"));
        }

        // A row's iconUp takes the "ItemImageDown" drawable of the row before it; row 2, for
        // example, uses row 1's value, and row 0 has no previous row to read.
        if (position - 1 >= 0) {
            HashMap<String, Object> lastHashMap = getItem(position - 1);
            if (lastHashMap != null && lastHashMap.get("ItemImageDown") != null) {
                viewHolder.iconUp.setImageResource((Integer) lastHashMap.get("ItemImageDown"));
            }
        }

        if (hashMap.containsKey("ItemStreetScape")) {
            // The value must be a non-null Integer; only 1 shows the icon, any other value hides
            // it.
            if ((Integer) hashMap.get("ItemStreetScape") == 1) {
                viewHolder.streetScapeIcon.setVisibility(View.VISIBLE);
                // The listener is set again on every bind so a recycled view never keeps the index
                // of the row it showed before.
                viewHolder.streetScapeIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The page is scrolled to its top before the street-view request starts.
                        controller.setScrollStatus(PageScrollStatus.TOP);
                        showStreetScape(index);

                        ControlLogStatistics.getInstance().addLog("FootRouteResPG.streeScape");
                    }
                });
            } else {
                // Hiding is needed in both branches because a recycled view may still show the
                // icon from an earlier row.
                viewHolder.streetScapeIcon.setVisibility(View.GONE);
            }
        } else {
            viewHolder.streetScapeIcon.setVisibility(View.GONE);
        }

        // Position 0 is tested first, so with a single row that row is drawn as the start, not the
        // end.
        if (position == 0) {
            viewHolder.middleLayout.setVisibility(View.GONE);
            viewHolder.pointLayout.setVisibility(View.VISIBLE);
            viewHolder.startLine.setVisibility(View.VISIBLE);
            viewHolder.endLine.setVisibility(View.INVISIBLE);
            viewHolder.startEndPoint.setImageResource(R.drawable.nav_route_result_start_point);
            viewHolder.text.setBackgroundResource(R.drawable.common_listitem_bottom_selector);
        } else if (position == getCount() - 1) {
            viewHolder.middleLayout.setVisibility(View.GONE);
            viewHolder.pointLayout.setVisibility(View.VISIBLE);
            viewHolder.startLine.setVisibility(View.INVISIBLE);
            viewHolder.endLine.setVisibility(View.VISIBLE);
            viewHolder.startEndPoint.setImageResource(R.drawable.nav_route_result_end_point);
            viewHolder.text.setBackgroundResource(R.drawable.common_listitem_middle_selector);
        } else {
            viewHolder.middleLayout.setVisibility(View.VISIBLE);
            viewHolder.pointLayout.setVisibility(View.GONE);

            viewHolder.text.setBackgroundResource(R.drawable.common_listitem_bottom_selector);

            // The first middle row has no iconUp and the last middle row has no iconDown; with 5
            // rows, rows 1 to 3 are middle rows, row 1 hides iconUp and row 3 hides iconDown.
            if (position == 1) {
                viewHolder.iconUp.setVisibility(View.GONE);
            } else {
                viewHolder.iconUp.setVisibility(View.VISIBLE);
            }
            if (position == getCount() - 2) {
                viewHolder.iconDown.setVisibility(View.GONE);
            } else {
                viewHolder.iconDown.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    /**
     * Caches a row's child views so getView can reach them without searching the layout again.
     */
    class ViewHolder {
        public RelativeLayout middleLayout;
        public TextView text;
        public ImageView iconUp;
        public ImageView iconDown;
        public View contactLine;
        public RelativeLayout pointLayout;
        public ImageView startEndPoint;
        public View startLine;
        public View endLine;
        public ImageView streetScapeIcon;

        public TextView endLineText;
    }
	
	/*
	 *  view街景
	 */

    private void showStreetScape(int index) {
        // The helper is enabled before the dialog and timeout are set up and before the request is
        // made.
        StreetScapeHelper.getInstance().setEnabled(true);
        // The cast throws ClassCastException if the adapter was built with a context that is not a
        // FragmentActivity.
        MProgressDialog.show((FragmentActivity) context, null, "正在加载街景", cancelListener);
        if (timer == null) {
            timer = new Timer(true);
        }
        // Any earlier timeout is removed first so repeated taps leave just one pending.
        if (uiHandler != null) {
            uiHandler.removeCallbacks(timeoutTask);
        }
        uiHandler.postDelayed(timeoutTask, TIMEOUT_MS);
        // If the request does not succeed at once, the dialog stays up and the outcome waits for a
        // StreetScapeIDEvent or the timeout.
        boolean success = StreetScapeHelper.getInstance().requestStreetScape(index);
        if (success) {
            Bundle bundle = StreetScapeHelper.getInstance().getStreetScapeBundle();
            if (uiHandler != null) {
                uiHandler.removeCallbacks(timeoutTask);
            }
            MProgressDialog.dismiss();
            StreetScapeHelper.openStreetScape(context, bundle);
        }

    }
    /**
     * EventBus calls this on the main thread; an event without a bundle, or a null context, is
     * ignored and the timeout then closes the dialog.
     */
    public void onEventMainThread(StreetScapeIDEvent streetScapeIDEvent) {
        LogUtil.e("fbdebug", "on StreetScapeIDEvent");
        if (streetScapeIDEvent != null && context != null && streetScapeIDEvent.getBundle() != null) {
            if (uiHandler != null) {
                uiHandler.removeCallbacks(timeoutTask);
            }
            MProgressDialog.dismiss();
            StreetScapeHelper.openStreetScape(context, streetScapeIDEvent.getBundle());
        }
    }

    /** Whether this adapter is registered on the EventBus; the constructor registers it. */
    private boolean registered = true;

    /**
     * The flag makes repeated calls harmless; once unregistered, no StreetScapeIDEvent reaches
     * this adapter until registerEventBus is called.
     */
    public void unregisterEventBus() {
        if (registered) {
            EventBus.getDefault().unregister(this);
            registered = false;
        }
    }

    /** Registers again after unregisterEventBus; does nothing while still registered. */
    public void registerEventBus() {
        if (!registered) {
            EventBus.getDefault().register(this);
            registered = true;
        }
    }
}
