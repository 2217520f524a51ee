/*
 * Shows a paged form for editing one trip: a view pager holds one TripFormWidget fragment per tab,
 * a header strip switches tabs, and a finish button submits. The page set depends on the trip type
 * in the shared TripInfo and is built once, at the first onCreateView, so restoreTripInfo has to
 * run before that for a restored type to take effect; the header and adapter are rebuilt on every
 * call. On finish, the inner controller checks each widget in order, copies ready widgets' data
 * into the TripInfo, and passes it to the listener only if all of them were ready.
 */
package com.baidu.baidumaps.ugc.travelassistant.view.addtrip;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.base.widget.CustomViewPager;
import com.baidu.baidumaps.ugc.travelassistant.adapter.FragmentListAdapter;
import com.baidu.baidumaps.ugc.travelassistant.widget.AddTripOtherFragment;
import com.baidu.baidumaps.ugc.travelassistant.widget.AddTripSelectFragment;
import com.baidu.baidumaps.ugc.travelassistant.widget.TripAddFragment;
import com.baidu.baidumaps.ugc.travelassistant.widget.TripTimeFragment;
import com.baidu.baidumaps.ugc.travelassistant.widget.commonwidget.HorizontalHeaderView;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddTripFragment2 extends Fragment implements View.OnClickListener {
    private View rootView;
    private CustomViewPager viewPager;
    private FragmentListAdapter pagerAdapter;
    private TripSubmitListener listener;
    /**
     * One instance shared by every page: restoreTripInfo fills it, setupPages hands it to each
     * widget, and submit has the widgets write back into it before passing it to the listener.
     */
    private TripInfo tripInfo = new TripInfo();
    private Button finishButton;
    /**
     * Name of the last tab clicked, sent as the "p" argument of the save log; it changes only in
     * default mode, so for trip types 3 and 4 it stays "place".
     */
    private String tripType = "place";
    private int selectedTab = 0;
    private Context context;

    private TripPagerController pagerController = new TripPagerController();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // The inflated view is kept when the view is recreated, so the pager and button lookup and
        // page creation happen once per fragment instance; the header and adapter setup below run
        // on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.travel_assistant_edit_trip_main_widget, container, false);
            initViews();
            pagerController.setupPages();
        }
        pagerController.setupHeader();
        pagerController.setupAdapter();
        return rootView;
    }

    /**
     * 封装了对表单页面头部包括表单布局的设置（切换，滑动）
     */
    class TripPagerController {
        /**
         * Parallel lists: index i holds page i and its tab title, and a header position indexes
         * both, as does the pager's current item.
         */
        ArrayList<TripFormWidget> widgets;
        ArrayList<String> tabTitles;
        /**
         * False only for trip types 3 and 4, which get a two-page layout instead of three.
         */
        boolean defaultMode = true;

        /**
         * Builds the page list from the current trip type. Default mode gets three pages (places,
         * time, other); types 3 and 4 each get a select page and an other page, differing only in
         * the first title. The page-view log picks its event from type 0, type 1 or anything else,
         * so types 3 and 4 fall into the last branch.
         */
        void setupPages() {
            defaultMode = (3L != tripInfo.getTripType()) && (4L != tripInfo.getTripType());
            widgets = new ArrayList();
            tabTitles = new ArrayList();
            if (defaultMode) {
                tabTitles.add("起终点");
                tabTitles.add("时间");
                tabTitles.add("其他");
                widgets.add(new TripAddFragment());
                widgets.add(new TripTimeFragment());
                widgets.add(new AddTripOtherFragment());
            } else { // 和方案相关的分成了火车、飞机、和其它
                if (3L == tripInfo.getTripType()) {
                    tabTitles.add("火车信息");
                } else {
                    tabTitles.add("航班信息");
                }
                tabTitles.add("其它");
                widgets.add(new AddTripSelectFragment());
                widgets.add(new AddTripOtherFragment());
            }
            if (0L == tripInfo.getTripType()) {
                ControlLogStatistics.getInstance().addLog("TripEditPG.car");
            } else if (1L == tripInfo.getTripType()) {
                ControlLogStatistics.getInstance().addLog("TripEditPG.bus");
            } else {
                ControlLogStatistics.getInstance().addLog("TripEditPG.taxi");
            }
            // Every widget gets the same TripInfo with the edit flag set and no callback, so no
            // completion notice comes back to this class.
            for (TripFormWidget widget: widgets) {
                widget.prepareData(tripInfo, true,null);
            }
        }

        void setupHeader() {
            HorizontalHeaderView headerView = (HorizontalHeaderView) rootView.findViewById(R.id.horizontal_header);
            headerView.setItems(context, HorizontalHeaderView.ColorSet.COLOR_THREE_SET, tabTitles);
            headerView.setItemClickListener(new HorizontalHeaderView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position, String name) {
                    // In default mode the tab position maps to tripType: 0 is place, 1 is time,
                    // and any other position is other; each also logs a show event.
                    if (defaultMode) {
                        if (position == 0) {
                            tripType = "place";
                            ControlLogStatistics.getInstance().addLog("TripEditPG.Show");
                            ControlLogStatistics.getInstance().addLog("TripEditPG.tabPlace");
                        } else if (position == 1) {
                            tripType = "time";
                            ControlLogStatistics.getInstance().addLog("TripEditPG.Show");
                            ControlLogStatistics.getInstance().addLog("TripEditPG.tabTime");
                        } else {
                            tripType = "other";
                            ControlLogStatistics.getInstance().addLog("TripEditPG.Show");
                            ControlLogStatistics.getInstance().addLog("TripEditPG.tabOther");
                        }
                    }

                    // 记录方案的其它点击统计
                    if (4L ==tripInfo.getTripType()) {
                        // Position 1 is the second, other page of the two-page layout; position 0
                        // is the flight or train info page.
                        if (1 == position) {
                            ControlLogStatistics.getInstance().addLog("TripEditPG.flyOther");
                        } else {
                            ControlLogStatistics.getInstance().addLog("TripEditPG.flyInfo");
                        }
                    }
                    if (3L ==tripInfo.getTripType()) {
                        if (1 == position) {
                            ControlLogStatistics.getInstance().addLog("TripEditPG.trainOther");
                        } else {
                            ControlLogStatistics.getInstance().addLog("TripEditPG.trainInfo");
                        }
                    }
                    // The pager follows the header, and the height adjustment is scheduled after
                    // the page switch so it measures the newly current page.
                    selectedTab = position;
                    viewPager.setCurrentItem(position);
                    adjustPagerHeight();
                }
            });
        }

        void setupAdapter() {
            // A new adapter is made on every call over the child fragment manager, so the pages
            // are fragments nested inside this one.
            pagerAdapter = new FragmentListAdapter(getChildFragmentManager(), (List) widgets);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setScanScroll(false);
            pagerAdapter.notifyDataSetChanged();
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.requestLayout();
                }
            }, 100);
        }

        /**
         * Walks the pages in order and stops at the first whose data is not ready, showing its
         * error message as a toast; pages before it have already written into tripInfo, pages
         * after it have not. For example, with three pages and the time page not ready, only the
         * first page binds and the listener is not called. validateTrip runs either way with the
         * edit flag and only logs statistics, so it never blocks the submit.
         */
        void submit() {
            //检查是否数据可用
            boolean passValidate = true;
            for (TripFormWidget widget : widgets) {
                if (!widget.isDataReady()) {
                    MToast.show(context, widget.getErrorMessage());
                    passValidate = false;
                    break;
                }
                widget.bindTripInfo(tripInfo);
            }
            // 检查行程类型合理性
            tripInfo.validateTrip(true,tripInfo);

            if (passValidate) {
                listener.onSubmit(tripInfo);
            }
        }

        /**
         * Only the page currently shown by the pager gets the saved state; the other pages are
         * left as they are. Needs the view and pages to exist already.
         */
        void restoreChildState(Bundle savedInstanceState) {
            // 子页恢复状态
            int currentIndex = viewPager.getCurrentItem();
            TripFormWidget widget = widgets.get(currentIndex);
            widget.restoreState(savedInstanceState);
        }

        /**
         * 20 ms later on the main thread, resizes the pager to the height of the current page's
         * view, and does nothing if that page has no view yet. Each widget in the list has to be a
         * Fragment for the cast to hold.
         */
        void adjustPagerHeight() {
            // 延迟将 ViewPager 的高度设为当前页面的高度
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    int currentIndex = viewPager.getCurrentItem();
                    Fragment fragment = (Fragment) widgets.get(currentIndex);
                    if (fragment.getView() != null) {
                        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
                        layoutParams.height = fragment.getView().getHeight();
                        viewPager.setLayoutParams(layoutParams);
                    }
                }
            }, 20);
        }
    }

    public void initViews() {
        viewPager = (CustomViewPager) rootView.findViewById(R.id.viewpager);
        finishButton = (Button) rootView.findViewById(R.id.travel_assistant_add_finish);
        finishButton.setOnClickListener(this);
    }

    /**
     * Does nothing when detached from an activity or when no view has focus, since the window
     * token comes from the focused view.
     */
    public void hideKeyboard() {
        Activity activity = getActivity();
        if (activity != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (activity.getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        hideKeyboard();
        int id = v.getId();
        switch (id) {
            case R.id.travel_assistant_add_finish:
                // Logs the save with the current tab name, for example {"p":"time"}; a JSON error
                // only drops this log, and the submit below still runs.
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("p", tripType);
                    ControlLogStatistics.getInstance().addLogWithArgs("TripEditPG.save", jsonObject);
                } catch (JSONException ignored) {
                }
                pagerController.submit();
                break;
            default:
                break;
        }
    }

    interface TripSubmitListener {
        void onSubmit(TripInfo tripInfo);
    }

    /**
     * Must be set before the finish button is used, since a submit whose pages all pass calls it
     * directly.
     */
    public void setListener(TripSubmitListener listener) {
        this.listener = listener;
    }

    /**
     * Delegates to the controller; call only after onCreateView, since it reads the pager and the
     * page list.
     */
    public void restorePageState(Bundle savedInstanceState) {
        pagerController.restoreChildState(savedInstanceState);
    }

    /**
     * A null bundle leaves the current trip data unchanged; call before the first onCreateView so
     * that the loaded trip type chooses the pages.
     */
    public void restoreTripInfo(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            tripInfo.loadFromBundle(savedInstanceState);
        }
    }

    /**
     * Returns the first time page, or null in the two-page layout for types 3 and 4, which has
     * none; the page list exists only after onCreateView.
     */
    public TripFormWidget getDetailWidget() {
        for (TripFormWidget widget : pagerController.widgets) {
            if (widget instanceof TripTimeFragment) {
                return widget;
            }
        }

        return null;
    }

}
