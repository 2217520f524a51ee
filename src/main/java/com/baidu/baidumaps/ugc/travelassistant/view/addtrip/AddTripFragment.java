/*
 * Runs a step-by-step form for adding a travel-assistant trip, with a header of five trip types, a
 * step indicator and back, next and finish buttons. The inner presenter owns the flow: it maps
 * header positions to trip types, keeps one shared TripInfo, and hands paging to one of two step
 * controllers. One controller pages three form widgets for types 0, 1 and 2; the other pages two
 * widgets for types 4 and 3 and keeps a separate step per type. Each move binds the current
 * widget's input into TripInfo before the next widget is prepared from it. loadTripState should
 * run before the view is first created, because view setup reads the trip type; a successful
 * finish hands the TripInfo to the saved listener.
 */
package com.baidu.baidumaps.ugc.travelassistant.view.addtrip;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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
import com.baidu.baidumaps.ugc.travelassistant.util.TravelUtils;
import com.baidu.baidumaps.ugc.travelassistant.util.TripSettings;
import com.baidu.baidumaps.ugc.travelassistant.widget.AddTripOtherFragment;
import com.baidu.baidumaps.ugc.travelassistant.widget.AddTripSelectFragment;
import com.baidu.baidumaps.ugc.travelassistant.widget.TripAddFragment;
import com.baidu.baidumaps.ugc.travelassistant.widget.TripTimeFragment;
import com.baidu.baidumaps.ugc.travelassistant.widget.commonwidget.HorizontalHeaderView;
import com.baidu.baidumaps.ugc.travelassistant.widget.commonwidget.StepView;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 旅游助手新增行程主View
 */
public class AddTripFragment extends Fragment implements View.OnClickListener {

    /**
     * Receives the filled TripInfo from the presenter's finish, only after the last step's data is
     * ready and validateTrip has run.
     */
    interface OnTripSavedListener {

        void onTripSaved(TripInfo tripInfo);
    }

    private Context context;
    private View rootView;
    private OnTripSavedListener listener;

    //行程填写控制器
    private AddTripPresenter presenter;

    /**
     * The single TripInfo shared by every step: widgets write their input into it through
     * bindTripInfo and read it back through prepareData.
     */
    private TripInfo tripInfo = new TripInfo();

    //类型列表
    private List<String> typeNames = new ArrayList<>(Arrays.asList("驾车", "公交", "打车", "飞机", "火车"));

    //可自定义的ViewPager
    private CustomViewPager commonPager;
    /**
     * Hosts the plane and train widgets, while commonPager hosts drive, transit and taxi;
     * refreshVisibility keeps only the pager matching the current type visible.
     */
    private CustomViewPager airtrainPager;

    //步骤View
    private StepView stepView;

    //类型标题栏View
    private HorizontalHeaderView headerView;

    private Button beforeButton;
    private Button nextButton;
    private Button nextOnlyButton;
    private Button finishButton;
    private View dividerView;
    /**
     * These counts equal the number of widgets each controller pages: three for types 0–2 and two
     * for types 4 and 3, so the step view and the pages stay aligned.
     */
    private static final int LONG_STEP_COUNT = 3;
    private static final int SHORT_STEP_COUNT = 2;
    private int stepCount = 3;
    /**
     * Stays 0 in this class and only sets the initial highlight in setup; updateButtons later
     * marks the real step through setStepTrue.
     */
    private int currentStep = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // rootView is kept when the fragment's view is recreated, so initViews runs only once and
        // later calls just refresh the pagers.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.travel_assistant_add_trip_main_widget, container, false);
            //初始化界面
            initViews();
        }
        // Runs on every view creation: both adapters are marked for rebuild and the one matching
        // the trip type is set up, then buttons are updated. This needs the buttons that initViews
        // found.
        presenter.refreshPagers();
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden before any step change so it does not stay over the next page.
        hideKeyboard();
        int id = view.getId();
        switch (id) {
            case R.id.travel_assistant_add_before:
                presenter.goPrevious();
                break;
            case R.id.travel_assistant_add_next:
                presenter.goNext();
                break;
            // Same action as the regular next button; updateButtons shows this one alone on the
            // first step, where there is no back button.
            case R.id.travel_assistant_add_next_only:
                presenter.goNext();
                break;
            case R.id.travel_assistant_add_finish:
                // finish runs only when TravelUtils.isRapidClick returns false for this tap.
                if (!TravelUtils.isRapidClick())
                    presenter.finish();
                break;
            default:
                break;
        }
    }

    /**
     * 加载旅程信息
     */
    public void loadTripState(Bundle args) {
        // The default type comes from TripSettings.getRemindTime(); a "trip_type" long in args
        // overrides it, and the result replaces whatever type loadFromBundle may have set.
        long savedType = TripSettings.getRemindTime();
        if (args != null) {
            tripInfo.loadFromBundle(args);
            if (args.containsKey("trip_type")) {
                savedType = args.getLong("trip_type");
            }
        }
        tripInfo.setTripType(savedType);
    }

    /**
     * 初始化界面
     */
    public void initViews() {
        //初始化ViewPager
        initViewPagers();
        //初始化presenter
        createPresenter();
        //初始化标题栏
        initHeader();
        //初始化步骤
        initStepView();
        //初始化底部按钮
        initButtons();
    }

    /**
     * 初始化ViewPager
     */
    public void initViewPagers() {
        //普通类型的内容容器
        commonPager = (CustomViewPager) rootView.findViewById(R.id.viewpager_common);
        //不支持左右滑动
        commonPager.setScanScroll(false);
        //飞机、火车类型的内容容器
        airtrainPager = (CustomViewPager) rootView.findViewById(R.id.viewpager_airtrain);
        airtrainPager.setScanScroll(false);
    }

    /**
     * 初始化presenter
     */
    private void createPresenter() {
        // Must be built after initViewPagers, because the controllers capture both pagers, and
        // before initHeader, which reads tripToTypeMap.
        presenter = new AddTripPresenter();
    }

    /**
     * 初始化标题栏
     */
    public void initHeader() {
        headerView = (HorizontalHeaderView) rootView.findViewById(R.id.horizontal_header);
        // The type must be one of 0–4 here, because tripToTypeMap only has those keys and its
        // result is unboxed to int; for example type 4 selects header position 3.
        long type = tripInfo.getTripType();
        //获得当前行程类型对应的标题栏位置
        int selectIndex = presenter.tripToTypeMap.get(type);
        //设置headerView所用类型，选择
        headerView.setItemsWithSelection(context, HorizontalHeaderView.ColorSet.COLOR_DEFAULT_SET, typeNames, selectIndex);
        //设置标题栏回调
        headerView.setItemClickListener(new HorizontalHeaderView.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position, String name) {
                //点击标题栏后
                presenter.onTypeSelected(position);

                // onTypeSelected has already stored the new type, so these logs name the type just
                // picked; type 4 logs a fly click and type 3 a train click, matching the swapped
                // header order.
                if(0 == tripInfo.getTripType()) {
                    ControlLogStatistics.getInstance().addLog("TripAddPG.carClick");
                } else if(1 == tripInfo.getTripType()) {
                    ControlLogStatistics.getInstance().addLog("TripAddPG.transitClick");
                } else if(2 == tripInfo.getTripType()) {
                    ControlLogStatistics.getInstance().addLog("TripAddPG.taxiClick");
                } else if(4 == tripInfo.getTripType()) {
                    ControlLogStatistics.getInstance().addLog("TripAddPG.flyClick");
                } else if(3 == tripInfo.getTripType()) {
                    ControlLogStatistics.getInstance().addLog("TripAddPG.trainClick");
                }
            }
        });
    }

    /**
     * 初始化步骤
     */
    public void initStepView() {
        //获得步骤
        stepView = (StepView) rootView.findViewById(R.id.auto_step_view);
        // Plane (4) and train (3) use the two-widget flow, so they get two steps; every other type
        // gets three.
        if (tripInfo.getTripType() == 4L || tripInfo.getTripType() == 3L) {
            stepCount = SHORT_STEP_COUNT;
        } else {
            stepCount = LONG_STEP_COUNT;
        }
        //初始化步骤View
        stepView.setup(context, stepCount, currentStep);
    }

    /**
     * 初始化底部按钮
     */
    public void initButtons() {
        //上一步
        beforeButton = (Button) rootView.findViewById(R.id.travel_assistant_add_before);
        //设置回调为本界面
        beforeButton.setOnClickListener(this);
        //下一步
        nextButton = (Button) rootView.findViewById(R.id.travel_assistant_add_next);
        //设置回调为本界面
        nextButton.setOnClickListener(this);
        //单独的下一步
        nextOnlyButton = (Button) rootView.findViewById(R.id.travel_assistant_add_next_only);
        //设置回调为本界面
        nextOnlyButton.setOnClickListener(this);
        //保存
        finishButton = (Button) rootView.findViewById(R.id.travel_assistant_add_finish);
        //设置回调为本界面
        finishButton.setOnClickListener(this);
        //获得分割线View
        dividerView = rootView.findViewById(R.id.bt_divide);
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        // getActivity is null once the fragment is detached, and hiding needs the window token of
        // a focused view, so nothing happens without a focus.
        Activity activity = getActivity();
        if (activity != null) {
            InputMethodManager manage = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (activity.getCurrentFocus() != null)
                manage.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * 设置保存回调
     */
    public void setListener(OnTripSavedListener l) {
        listener = l;
    }

    /**
     * 从上一界面获得tripInfo数据，恢复现场
     */
    public void restoreState(Bundle saved) {
        //恢复presenter
        presenter.restoreData(saved);
    }

    /**
     * 是否可退
     */
    public boolean canGoBack() {
        // A back press steps to the previous page and reports true when past the first step; it
        // returns false before the presenter exists or on the first step, so the caller may leave.
        return presenter == null ? false : presenter.tryGoBack();
    }

    /**
     * 判断数据是否被恢复
     */
    public boolean hasRestoredData() {
        // Becomes true after restoreData gets a non-null bundle or after any goNext that passes
        // the readiness check.
        return presenter == null ? false : presenter.isRestored();
    }

    /**
     * Drives the form: picks the controller for the current type, moves between steps, updates
     * buttons and logs, and receives readiness callbacks from the widgets.
     */
    class AddTripPresenter implements TripFormWidget.TripCompleteCallback {

        //标题栏位置 -> 行程类型：0->驾车 1->公交 2->打车 3->飞机 4->火车
        HashMap<Integer, Long> typeToTripMap = new HashMap<>();
        //行程类型 -> 标题栏位置
        HashMap<Long, Integer> tripToTypeMap;

        PagerStepController normalController;//普通类型的流程管理
        PagerStepController planeTrainController;//特殊类型的流程管理

        /**
         * The controller chosen by switchWidget for the current type; every step and button
         * decision goes through it.
         */
        private PagerStepController currentWidgetSet;
        private boolean restored;

        AddTripPresenter() {
            // Positions 3 and 4 map to types 4 and 3, so the header order differs from the numeric
            // type order.
            typeToTripMap.put(0, 0L);
            typeToTripMap.put(1, 1L);
            typeToTripMap.put(2, 2L);
            typeToTripMap.put(3, 4L);
            typeToTripMap.put(4, 3L);

            // Exact inverse of typeToTripMap, used to find the header position for a stored type.
            tripToTypeMap = new HashMap<>();
            tripToTypeMap.put(0L, 0);
            tripToTypeMap.put(1L, 1);
            tripToTypeMap.put(2L, 2);
            tripToTypeMap.put(4L, 3);
            tripToTypeMap.put(3L, 4);

            //驾车，公交，打车三种类型，根据步骤号进行流程管理
            ArrayList<TripFormWidget> commonContributors = new ArrayList<>();
            // Pages in step order: index 0, 1 and 2 of commonPager.
            commonContributors.add(new TripAddFragment());
            commonContributors.add(new TripTimeFragment());
            commonContributors.add(new AddTripOtherFragment());

            ArrayList<Long> commonMatchTypes = new ArrayList<>();
            commonMatchTypes.add(0L);
            commonMatchTypes.add(1L);
            commonMatchTypes.add(2L);

            // One index is shared by drive, transit and taxi, so switching from drive at step 1 to
            // taxi opens taxi at step 1 as well.
            normalController = new PagerStepController(commonMatchTypes, commonContributors, commonPager);
            normalController.resetIndex();

            //飞机，火车两种类型，根据类型进行流程管理
            ArrayList<TripFormWidget> planeTrainContributors = new ArrayList<>();
            planeTrainContributors.add(new AddTripSelectFragment());
            planeTrainContributors.add(new AddTripOtherFragment());

            ArrayList<Long> planeTrainMatchTypes = new ArrayList<>();
            planeTrainMatchTypes.add(4L);
            planeTrainMatchTypes.add(3L);

            // The counting controller keeps a separate step for type 4 and type 3, so switching
            // between plane and train returns each to its own step.
            planeTrainController = new CountingStepController(planeTrainMatchTypes,
                    planeTrainContributors, airtrainPager);

            planeTrainController.resetIndex();

            restored = false;
            // This prepares the first widget and selects its page before any adapter exists;
            // buttons are not touched here because initButtons runs later.
            switchWidget();
        }

        TripFormWidget currentWidget() {
            return currentWidgetSet.currentWidget();
        }

        void switchWidget() {
            if (planeTrainController.matchesTripType()) {
                currentWidgetSet = planeTrainController;
            } else {
                currentWidgetSet = normalController;
            }
            // Passing this as the callback lets the widget report readiness through onPrepared,
            // which restyles the buttons.
            currentWidgetSet.currentWidget().prepareData(tripInfo, false, this);
            currentWidgetSet.showCurrentPage();

            if(0 == tripInfo.getTripType()) {
                ControlLogStatistics.getInstance().addLog("TripAddPG.car");
            } else if(1 == tripInfo.getTripType()) {
                ControlLogStatistics.getInstance().addLog("TripAddPG.transit");
            } else if(2 == tripInfo.getTripType()) {
                ControlLogStatistics.getInstance().addLog("TripAddPG.taxi");
            } else if(4 == tripInfo.getTripType()) {
                ControlLogStatistics.getInstance().addLog("TripAddPG.fly");
            } else if(3 == tripInfo.getTripType()) {
                ControlLogStatistics.getInstance().addLog("TripAddPG.train");
            }
        }

        void onTypeSelected(int typeIndex) {
            // The current widget's input is written into tripInfo before the type changes, so
            // entered data survives the switch.
            currentWidget().bindTripInfo(tripInfo);
            long type = typeToTripMap.get(typeIndex);
            tripInfo.setTripType(type);    //重设行程类型
            // Old step markers are removed before initStepView redraws them with the count for the
            // new type.
            stepView.removeAllViews();
            initStepView();
            switchWidget();

            // Both controllers are refreshed so the matching pager is shown and set up if needed,
            // and the other is hidden.
            normalController.refreshVisibility();
            planeTrainController.refreshVisibility();
            updateButtons();
        }

        void restoreData(Bundle saved) {
            // restored is flagged only for a non-null bundle, but the current widget receives the
            // bundle even when it is null.
            if (null != saved) {
                restored = true;
            }

            currentWidget().restoreState(saved);
        }

        void updateButtons() {
            TripFormWidget curWidget = currentWidgetSet.currentWidget();
            int curIndex = currentWidgetSet.getCurrentIndex();

            // Layout by position: the first step shows only next-only, the last shows back and
            // finish, and middle steps show back and next. With two widgets, plane goes straight
            // from next-only to finish.
            if(0 == curIndex) {
                beforeButton.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
                nextOnlyButton.setVisibility(View.VISIBLE);
                finishButton.setVisibility(View.GONE);

                // The background only signals readiness; goNext checks isDataReady again and shows
                // an error if it fails.
                if (curWidget.isDataReady()) {
                    nextOnlyButton.setBackgroundResource(R.drawable.travel_assistant_add_bt_next_enable_shape);
                } else {
                    nextOnlyButton.setBackgroundResource(R.drawable.travel_assistant_add_bt_next_disable_shape);
                }
            } else if(curIndex == currentWidgetSet.contributors.size() - 1) {
                beforeButton.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.GONE);
                nextOnlyButton.setVisibility(View.GONE);
                finishButton.setVisibility(View.VISIBLE);
            } else {
                beforeButton.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
                nextOnlyButton.setVisibility(View.GONE);
                finishButton.setVisibility(View.GONE);

                if (curWidget.isDataReady()) {
                    nextButton.setBackgroundResource(R.drawable.travel_assistant_add_bt_next_enable_shape);
                } else {
                    nextButton.setBackgroundResource(R.drawable.travel_assistant_add_bt_next_disable_shape);
                }
            }
            // Marks the step view up to the current index so it follows every page change.
            stepView.setStepTrue(curIndex);
        }

        void refreshPagers() {
            // Both are marked so the hidden controller rebuilds its adapter the next time it is
            // shown.
            normalController.markNeedsSetup();
            normalController.refreshVisibility();
            planeTrainController.markNeedsSetup();
            planeTrainController.refreshVisibility();
            updateButtons();
        }

        void goPrevious() {
            // Already on the first step, so there is nothing to go back to.
            if (currentWidgetSet.getCurrentIndex() == 0) {
                return;
            }
            // Input on the page being left is saved into tripInfo before the previous widget is
            // prepared from it.
            currentWidget().bindTripInfo(tripInfo);
            currentWidgetSet.previousIndex();
            currentWidget().prepareData(tripInfo, false, this);
            currentWidgetSet.showCurrentPage();
            updateButtons();

            // Logged after moving: landing on step 0 means the user left the time step, otherwise
            // they left the other-info step.
            if(TravelUtils.isRegularTripType(tripInfo.getTripType())) {
                if (currentWidgetSet.getCurrentIndex() == 0) {
                    ControlLogStatistics.getInstance().addLog("TripAddPG.timeBack");
                } else {
                    ControlLogStatistics.getInstance().addLog("TripAddPG.otherBack");
                }
            }
        }

        void goNext() {
            // Moving on needs the current widget's data to be ready; otherwise its error message
            // is shown.
            if (currentWidget().isDataReady()) {
                restored = true;
                currentWidget().bindTripInfo(tripInfo);
                // On the last step the index is not advanced; saving happens through finish.
                if (currentWidgetSet.getCurrentIndex() < currentWidgetSet.contributors.size() - 1) {
                    currentWidgetSet.nextIndex();
                    currentWidget().prepareData(tripInfo, false, this);
                    currentWidgetSet.showCurrentPage();
                    updateButtons();
                }

                if(TravelUtils.isRegularTripType(tripInfo.getTripType())) {
                    // Checked after the move: reaching the last step means the time step was just
                    // passed, otherwise the start step was.
                    if (currentWidgetSet.getCurrentIndex() == currentWidgetSet.contributors.size() - 1) {
                        ControlLogStatistics.getInstance().addLog("TripAddPG.timeNext");
                    } else {
                        ControlLogStatistics.getInstance().addLog("TripAddPG.startNext");
                    }
                }

                if(4 == tripInfo.getTripType()) {
                    ControlLogStatistics.getInstance().addLog("TripAddPG.flyNext");
                } else if(3 == tripInfo.getTripType()) {
                    ControlLogStatistics.getInstance().addLog("TripAddPG.trainNext");
                }
            } else {
                MToast.show(context, currentWidget().getErrorMessage());
                // The time widget also gets a fixed alert in addition to the toast.
                if (currentWidget() instanceof TripTimeFragment) {
                    showAlert("当前选择时间不能大于重复截止日期，请重新选择时间！");
                }
            }
        }

        void finish() {
            // Saving requires ready data on the last step, so a finish on any other page does
            // nothing.
            if (currentWidget().isDataReady() && currentWidgetSet.getCurrentIndex() == currentWidgetSet.contributors.size() - 1) {
                currentWidget().bindTripInfo(tripInfo);
                if(4 == tripInfo.getTripType()) {
                    ControlLogStatistics.getInstance().addLog("TripFligthSetPG.flyDone");
                } else if(3 == tripInfo.getTripType()) {
                    ControlLogStatistics.getInstance().addLog("TrainSetPG.trainDone");
                }
                // validateTrip runs on the bound data before the listener receives it.
                tripInfo.validateTrip(false, tripInfo);
                ControlLogStatistics.getInstance().addLog("TripAddPG.save");
                if (null != listener) {
                    listener.onTripSaved(tripInfo);
                }
            }
        }

        void showAlert(String message) {
            BMAlertDialog alertDialog = new BMAlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).create();
            alertDialog.show();
        }

        @Override
        public void onPrepared(boolean ready) {
            // Widgets call this when their readiness changes, so the next button's style follows
            // their input.
            updateButtons();
        }

        boolean tryGoBack() {
            // Reuses goPrevious, which also binds the current input and logs the step back.
            if (currentWidgetSet.getCurrentIndex() > 0) {
                goPrevious();
                return true;
            }
            return false;
        }

        boolean isRestored() {
            return restored;
        }

    }


    /**
     * Pages a fixed list of form widgets in one ViewPager for the trip types in matchTypes,
     * tracking the current step and whether the adapter must be rebuilt.
     */
    class PagerStepController {
        int currentIndex;//流程中第几步
        /**
         * Starts true so the first showPager builds the adapter; refreshPagers sets it again on
         * every view creation.
         */
        boolean needsAdapterSetup = true;

        CustomViewPager viewPager;
        FragmentListAdapter adapter;
        ArrayList<Long> matchTypes;//类型
        ArrayList<TripFormWidget> contributors;//内容

        PagerStepController(ArrayList<Long> matchTypes, ArrayList<TripFormWidget> contributors, CustomViewPager viewPager) {
            this.matchTypes = matchTypes;
            this.contributors = contributors;
            this.viewPager = viewPager;
        }

        void showCurrentPage() {
            // Selects the page for the current step, resets its widget and schedules a height
            // update so the pager fits that page.
            viewPager.setCurrentItem(getCurrentIndex());
            currentWidget().reset();
            updatePagerHeight();
        }

        void resetIndex() {
            currentIndex = 0;
        }

        int getCurrentIndex() {
            return currentIndex;
        }

        void nextIndex() {
            currentIndex++;
        }

        void previousIndex() {
            currentIndex--;
        }

        void markNeedsSetup() {
            needsAdapterSetup = true;
        }

        void setupAdapter() {
            // contributors are passed as a raw List to the fragment adapter on the child fragment
            // manager, so every widget must also be a Fragment, as updatePagerHeight assumes too.
            adapter = new FragmentListAdapter(getChildFragmentManager(), (List) contributors);
            viewPager.setAdapter(adapter);
            showCurrentPage();
            adapter.notifyDataSetChanged();
            // A relayout is requested 100 ms later, after the adapter has had time to attach its
            // pages.
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.requestLayout();
                }
            }, 100);
            needsAdapterSetup = false;
        }

        TripFormWidget currentWidget() {
            // The index must lie within the list; nextIndex and previousIndex have no bounds, so
            // callers check against the first and last step.
            return contributors.get(getCurrentIndex());
        }

        /**
         * 当前trip类型是否在本流程中
         */
        boolean matchesTripType() {
            // Reads the shared tripInfo, so the answer changes as soon as onTypeSelected sets a
            // new type.
            return matchTypes.contains(tripInfo.getTripType());
        }

        /**
         * 改变流程的可见性
         */
        void refreshVisibility() {
            if (matchesTripType()) {
                showPager();
            } else {
                hidePager();
            }
        }

        void hidePager() {
            viewPager.setVisibility(View.GONE);
        }

        void showPager() {
            // The adapter is rebuilt only when marked, so showing an already set-up pager keeps
            // its pages.
            if (needsAdapterSetup) {
                setupAdapter();
            }
            viewPager.setVisibility(View.VISIBLE);
            currentWidget().reset();
        }

        /**
         * 更新流程高度
         */
        void updatePagerHeight() {
            // Runs 20 ms later on the main thread so the page has a measured height, and checks
            // the type again because it may have changed meanwhile. The pager takes the height of
            // the current page's view.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (matchesTripType()) {
                        Fragment frag = (Fragment) currentWidget();
                        if (frag.getView() != null) {
                            ViewGroup.LayoutParams pg = viewPager.getLayoutParams();
                            pg.height = frag.getView().getHeight();
                            viewPager.setLayoutParams(pg);
                        }
                    }
                }
            }, 20);
        }
    }

    /**
     * Keeps one step index per trip type instead of the single shared currentIndex, which this
     * subclass never uses.
     */
    class CountingStepController extends PagerStepController {

        HashMap<Long, Integer> stepCounts = new HashMap<>();

        CountingStepController(ArrayList<Long> matchTypes, ArrayList<TripFormWidget> contributors, CustomViewPager viewPager) {
            super(matchTypes, contributors, viewPager);
        }

        @Override
        void resetIndex() {
            // Every match type starts at step 0; these are the only keys the map ever holds.
            for (Long type : matchTypes) {
                stepCounts.put(type, 0);
            }
        }

        @Override
        int getCurrentIndex() {
            // Valid only while the current type is one of matchTypes; for any other type the map
            // has no entry to unbox, so callers query it only when it is the matching controller.
            return stepCounts.get(tripInfo.getTripType());
        }

        @Override
        void nextIndex() {
            int curStep = getCurrentIndex();
            // Only the current type's step moves: going next from plane step 0 stores 1 for type 4
            // and leaves train's step unchanged.
            stepCounts.put(tripInfo.getTripType(), curStep + 1);
        }

        @Override
        void previousIndex() {
            int curStep = getCurrentIndex();
            stepCounts.put(tripInfo.getTripType(), curStep - 1);
        }
    }

}
