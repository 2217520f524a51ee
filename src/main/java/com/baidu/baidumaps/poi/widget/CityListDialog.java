/*
 * Builds and shows a full-screen-width dialog holding a city list, configured through the nested
 * Builder. The Builder collects a title or search keyword, an adapter and three click listeners.
 * createDialog constructs the dialog, which inflates its layout and looks up its views, then fills
 * the title bar and hands the listeners to the adapter before attaching it to the list. show
 * attaches the inflated root only while the owning Activity is not finishing. The close button
 * routes through onBackPressed, so both ways of closing reach the optional back callback.
 */
package com.baidu.baidumaps.poi.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.poi.adapter.CityListAdapter;
import com.baidu.baidumaps.poi.utils.ActionCallback;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.util.SysOSAPIv2;

/**
 * 城市列表对话框
 * 
 * 
 */
public class CityListDialog extends Dialog implements DialogInterface, View.OnClickListener {

    /**
     * Inflated once in the constructor but set as content only in show, so the Builder can fill
     * its child views before the dialog is displayed.
     */
    private LinearLayout rootView;
    private LinearLayout contentPanel;
    private LinearLayout topPanel;
    private ListView cityListView;

    private LinearLayout closeButton;

    private TextView titleView;
	/**
	 * Kept so that show can check the Builder's context each time it is called.
	 */
	private Builder builder;
    /**
     * Optional; run after the dialog's default back handling, for both the back key and the close
     * button.
     */
    private ActionCallback backListener;

    /**
     * Builder
     */
    public static class Builder {

    	private Context context;
        private CharSequence title;
        private CityListAdapter adapter;
        private View.OnClickListener firstClickListener;
        private View.OnClickListener secondClickListener;
        private View.OnClickListener thirdClickListener;
        /**
         * Passed to setCancelable in createDialog; the Builder has no setter for it, so dialogs
         * built here are cancelable.
         */
        private boolean cancelable = true;
        private String searchKey;

        public Builder(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        /**
         * Set the title using the given resource id.
         */
        public Builder setTitle(int titleId) {
            title = context.getText(titleId);
            return this;
        }

        /**
         * Set the title displayed in the {@link Dialog}.
         */
        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setAdapter(CityListAdapter adapter) {
        	this.adapter = adapter;
        	return this;
        }

        public Builder setFirstClickListener(View.OnClickListener clickListener) {
        	this.firstClickListener = clickListener;
        	return this;
        }

        public Builder setSecondClickListener(View.OnClickListener clickListener) {
        	this.secondClickListener = clickListener;
        	return this;
        }

        public Builder setThirdClickListener(View.OnClickListener clickListener) {
        	this.thirdClickListener = clickListener;
        	return this;
        }

        /**
         * The keyword that was searched; the dialog is titled with it when no title is set.
         */
        public Builder setSearchKey(String searchKey) {
            this.searchKey = searchKey;
            return this;
        }

        public Builder setKeyword(String keyword) {
            return setSearchKey(keyword);
        }

        /** Taps on a city row (the tag is a CityListResult.Citys). */
        public Builder setCityClickListener(View.OnClickListener clickListener) {
            // Stored as the first listener, which createDialog hands to the adapter as its title
            // listener.
            return setFirstClickListener(clickListener);
        }

        /** Taps on a POI under a city (the tag is a CityListResult.Pois). */
        public Builder setPoiClickListener(View.OnClickListener clickListener) {
            // Stored as the second listener, which createDialog hands to the adapter as its
            // sub-content listener.
            return setSecondClickListener(clickListener);
        }

        /** Taps on a suggested or corrected keyword (the tag is a CityItem). */
        public Builder setSuggestClickListener(View.OnClickListener clickListener) {
            // Stored as the third listener, which createDialog hands to the adapter as its card
            // click listener.
            return setThirdClickListener(clickListener);
        }

        public CityListDialog create() {
            return createDialog();
        }

        /**
         * The dialog is returned even when show declines to display it because the Activity is
         * finishing.
         */
        public CityListDialog showDialog() {
        	CityListDialog dialog = createDialog();
        	dialog.show();
        	return dialog;
        }

        public CityListDialog createDialog() {
        	// The constructor inflates the layout and finds titleView, topPanel and cityListView,
        	// so they can be filled below.
        	CityListDialog dialog = new CityListDialog(this, R.style.BMDialog);

            // Example: with no title and search key cafe, the title becomes “cafe” in curly
            // quotes. An explicit title wins, and an empty key leaves no title. The Builder's own
            // title field is written, so a later createDialog on the same Builder keeps this title
            // even if the key changes.
            if (title == null && searchKey != null && searchKey.length() > 0) {
                title = "“" + searchKey + "”";
            }
            // Without a title, both the title text and its whole top panel are hidden.
            if (title != null) {
                dialog.titleView.setText(title);
                dialog.titleView.setVisibility(View.VISIBLE);
                dialog.topPanel.setVisibility(View.VISIBLE);
            } else {
                dialog.titleView.setVisibility(View.GONE);
                dialog.topPanel.setVisibility(View.GONE);
            }

            // Listeners are given to the adapter before it is attached; any listener never set is
            // passed as null. With no adapter the list stays empty.
            if (adapter != null) {
            	adapter.setSubContentListener(this.secondClickListener);
            	adapter.setTitleListener(this.firstClickListener);
            	adapter.setCardClickListener(this.thirdClickListener);
            	dialog.cityListView.setAdapter(adapter);
            }

            dialog.setCancelable(cancelable);
            return dialog;
        }
    }

    public CityListDialog(Builder builder, int theme) {
        super(builder.getContext(), theme);
        this.builder = builder;
        // Inflated without a parent, then given the screen width as its minimum width so the
        // dialog spans the screen.
        rootView = (LinearLayout) LayoutInflater.from(builder.getContext()).inflate(R.layout.bm_citylist_alert_dialog, null);
        rootView.setMinimumWidth(SysOSAPIv2.getInstance().getScreenWidth());

        closeButton = (LinearLayout) rootView.findViewById(R.id.lv_close_btn);
        titleView = (TextView) rootView.findViewById(R.id.alertTitle);
        contentPanel = (LinearLayout) rootView.findViewById(R.id.contentPanel);
        cityListView = (ListView) rootView.findViewById(R.id.lsv_citylist);
        topPanel = (LinearLayout) rootView.findViewById(R.id.topPanel);

        closeButton.setOnClickListener(this);
    }

    @Override
    public void show() {
        // When the check fails, nothing is shown and no statistics event is logged.
        if (isActivityValid(builder.getContext())) {
            // Content is attached here with match-parent size, not in the constructor.
            setContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            ControlLogStatistics.getInstance().addLog("NewPoiCityListPG.show");
            super.show();
        }
    }

    /**
     * 返回按钮监听（包括硬件返回键和XML返回按钮）
     */
    @Override
    public void onBackPressed() {
        // Default handling runs first, which cancels the dialog when it is cancelable, and then
        // the callback.
        super.onBackPressed();
        if (backListener != null)
            backListener.onAction();
    }

    /**
     * 设置返回按钮监听（包括硬件返回键和XML返回按钮）
     *
     * @param listener
     */
    public void setBackListener(ActionCallback listener) {
        this.backListener = listener;
    }

    /**
     * Check if the context is a valid, not finishing activity
     *
     * @param activity
     */
    private boolean isActivityValid(Context activity) {
        // Returns false for a null context; any other context is treated as an Activity and is
        // valid only while that Activity is not finishing.
        return null != activity && !((Activity)activity).isFinishing();
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            // Only the close button is handled; clicks on any other id are ignored.
            switch (v.getId()) {
                case R.id.lv_close_btn:
                    onBackPressed();
                    break;
            }
        }

    }
}
