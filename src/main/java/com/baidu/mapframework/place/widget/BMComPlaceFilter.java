/*
 * Drives a place-result filter bar: a row of up to four filter buttons (scope or distance,
 * category, sort, checkbox) plus, for hotel results, city, date and name selectors, where every
 * choice starts a new search. Filter options come from PlaceField's TabFilter config for the
 * current state and from per-city business-circle and subway data. All indices, flags and bundles
 * live in the public StateHolder, which callers must assign before initPlaceFilterUI. Menu
 * listeners write pending "tmp" indices, then performSearch builds the keyword and extra
 * parameters, restores the pending indices from the "old" baseline and sends the query. Buttons
 * are then redrawn from the "cur" indices.
 */
package com.baidu.mapframework.place.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.poi.utils.PoiUtils;
import com.baidu.hybrid.bridge.HybridBridge;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.api.ComAPIManager;
import com.baidu.mapframework.api.ComNewSearchApi;
import com.baidu.mapframework.api.NewSearchCallback;
import com.baidu.mapframework.common.businesscircle.BusinessCircleConfig;
import com.baidu.mapframework.common.businesscircle.BusinessCircleModel;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.subway.CarNaviRecord;
import com.baidu.mapframework.common.subway.SubwayDataProvider;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.commonlib.date.DateTime;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.place.PlaceField;
import com.baidu.mapframework.place.TabFilter;
import com.baidu.mapframework.place.TabFilterItem;
import com.baidu.mapframework.place.TabFilterItemPrimary;
import com.baidu.mapframework.place.TabFilterItemPrimarySub;
import com.baidu.mapframework.place.TabName;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;
import com.baidu.platform.comapi.search.convert.ResultCache;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comjni.tools.AppTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Popup menu views are inflated the first time they open and reused until resetAllStatus removes
 * them. mStateHolder is dereferenced without null checks by nearly every method, so it must be set
 * before initPlaceFilterUI, updateUI or any menu is used.
 */
public class BMComPlaceFilter extends RelativeLayout {
    private final static String logTag = "ComPlaceFilter";

    public static final String ONE_SEARCH = "one";
    public static final String AREA_SEARCH = "area";

    public final static String HOTEL_PLUGIN = "plugin_hotel";

    /**
     * Set when the checkbox menu's confirm button is tapped and cleared by initPlaceFilterUI.
     * While it is false, closing the checkbox menu by its backdrop or by its own button calls
     * resetCheckbox, so ticks the user never confirmed are discarded.
     */
    public boolean checkboxSureBtnFlag;
    /**
     * Shared search and selection state read and written by every filter path. It is public so the
     * hosting page can fill it from the search result before the bar is built.
     */
    public StateHolder mStateHolder;

    /**
     * Arrow drawables placed after the button label by buildFilterText: the selected arrow for
     * highlighted buttons and the normal arrow otherwise.
     */
    public static final int DOWN_ARROW_NORMAL = R.drawable.icon_poilist_down_arrow;
    public static final int DOWN_ARROW_SELECTED = R.drawable.icon_poilist_down_arrow_select;
    /**
     * ARGB label colours. COLOR_DISABLED has the same RGB as COLOR_NORMAL with alpha 0x7F (127 of
     * 255), so it draws at about half opacity.
     */
    public static final int COLOR_NORMAL = 0xFF333333;
    public static final int COLOR_SECOND_NORMAL = 0xFF959595;
    public static final int COLOR_PRESSED = 0xFF3385FF;
    public static final int COLOR_DISABLED = 0x7F333333;
    /**
     * performSearch returns without searching when the trimmed keyword is longer than
     * maxKeywordLength - 1. That makes 99 characters the longest keyword accepted, and a
     * 100-character keyword is dropped silently.
     */
    private static final int maxKeywordLength = 100;
    public static final boolean USER_LOG = true;
    private static final int filterButtonCount = 4;
    private TextView targetCityView;
    private TextView reserverStartView;
    private TextView reserverEndView;
    private TextView hotelNameAddressView;
    /**
     * Label of the first scope group, which parseDataForScopeSelectMenu adds only when distance
     * filtering is enabled. Because that group comes first, scope one-level indices are shifted by
     * one before they index business-circle data.
     */
    public static final String STRING_NEARBY = "附近";

    /**
     * Default button labels shown when nothing is selected. They are static and non-final, and
     * updateSpinnerButtons overwrites each one with the tab name from the config, so the most
     * recent update by any instance sets them for every instance.
     */
    public static String STRING_FILTER_SCOPE = "范围";
    public static String STRING_FILTER_TYPE = "类别";
    public static String STRING_FILTER_SORT = "排序";
    public static String STRING_FILTER_CHECKBOX = "筛选";

    /**
     * A business circle or category entry with this name stands for the whole group.
     * updateButtonNormal replaces it with the area name or sk, and hotel keyword selection ignores
     * a business name equal to it.
     */
    public static final String STRING_TOTAL = "全部";
    public static final String STRING_TOTAL_TYPE = STRING_TOTAL + "类别";

    /**
     * Compared with spinnerFilterType to switch on the hotel selectors, hotel search parameters
     * and default dates.
     */
    public static final String HOTEL_TYPE_NAME = "hotel";
    /**
     * When the chosen category key equals either of these values, the hotel search keeps originKey
     * as its keyword instead of the category key.
     */
    public static final String HOTEL_SUBTYPE_VALUE = "类型";
    public static final String HOTEL_BRANDTYPE_VALUE = "品牌";

    /**
     * Static default highlight positions passed to the scope and sort menus when no earlier scope
     * selection applies. FILTER_MENU_INVALID_INDEX (-1) is passed as the child index when the
     * scope menu has no nearby group.
     */
    public static int FILTER_MENU_SCOPE_GROUP_INDEX = 0;
    public static int FILTER_MENU_SCOPE_CHILD_INDEX = 0;

    public static int FILTER_MENU_TYPE_GROUP_INDEX = 0;
    public static int FILTER_MENU_TYPE_CHILD_INDEX = 0;

    public static int FILTER_MENU_SORT_INDEX = 0;

    public static int FILTER_MENU_INVALID_INDEX = -1;

    public static final int INDEX_FILTER_SCOPE = 0;
    public static final int INDEX_FILTER_TYPE = 1;
    public static final int INDEX_FILTER_SORT = 2;
    public static final int INDEX_FILTER_CHECKBOX = 3;

    /**
     * Model name added to statistics by putActParams. The value HOTEL_PLUGIN also adds a hotel
     * trade tag.
     */
    private String srcFrom = "";
    /**
     * Component id used to look up the component version for statistics and to obtain the
     * component's search API when no search wrapper is set.
     */
    private String comId = "";
    /**
     * placeFilterContainer hosts the popup menus over the page, and spinnerFilterContainer is the
     * button row itself. Both are found in initViews, so they are null until ensureUI runs.
     */
    private FrameLayout placeFilterContainer;
    private LinearLayout spinnerFilterContainer;
    private View hotelTargetCityBtn;
    private View hotelReserverBtn;
    private View hotelNameBtn;

    /**
     * Built in initMenuListeners and passed to the menus when those are inflated, so ensureUI must
     * run before any menu is opened. The scope and subway listeners both serve the distance menu,
     * one per tab.
     */
    private PoilistOrderSelectMenu.OrderSelMenuOnClickInterface orderMenuListener;
    private PoilistTypeSelectMenu.TypeSelMenuOnClickInterface typeMenuListener;
    private PoilistTypeSelectMenu.TypeSelMenuOnClickInterface scopeMenuListener;
    private PoilistTypeSelectMenu.TypeSelMenuOnClickInterface subwayMenuListener;
    /**
     * These may stay null if loading fails. animateMenuView then switches visibility directly
     * without animating.
     */
    private Animation popInAnimation;
    private Animation popOutAnimation;

    FragmentActivity activity;
    LayoutInflater layoutInflater;

    /**
     * performSearch prefers searchWrapper and falls back to the component search API with
     * searchCallback. If both are null, no request is sent.
     */
    private NewSearchCallback searchCallback;
    private ComPlaceFilterSearchWrapper searchWrapper;
    /**
     * Each menu view is inflated on its first open, added to placeFilterContainer and kept.
     * resetAllStatus removes them and sets them to null so the next open rebuilds them from fresh
     * data.
     */
    private View distanceMenuView = null;
    private View typeMenuView = null;
    private View sortMenuView = null;
    private View checkboxMenuView = null;

    /**
     * Whether each popup is currently open. showFilterMenu clears the other three whenever one
     * opens, and the values are auto-unboxed Booleans.
     */
    private Boolean distanceMenuShowing = false;
    private Boolean typeMenuShowing = false;
    private Boolean sortMenuShowing = false;
    private Boolean checkboxMenuShowing = false;

    private View rootView = null;

    private Button resetCheckboxBtn;
    private Button sureCheckboxBtn;

    private PoilistCheckBoxSelectMenu checkboxSelectMenu;

    /**
     * Shared by the transparent backdrop areas of every menu. A tap there closes the open menu,
     * and for the checkbox menu it first reverts the ticks unless confirm was pressed.
     */
    private View.OnClickListener hideOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (checkboxMenuShowing && checkboxSelectMenu != null) {
                if (!checkboxSureBtnFlag) {
                    checkboxSelectMenu.resetCheckbox();
                }
            }
            hideFilterViews();
        }
    };

    /**
     * Display names of the last chosen distance, business circle and sort option, recorded by
     * performSearch as it resolves indices.
     */
    private String selectedDistanceName;
    private String selectedBusinessName;
    private String selectedSortName;

    /**
     * Told after every showFilterMenu call whether any popup is now open.
     */
    private ComPlaceFilterListener placeFilterListener;
    /**
     * Remembers the spinner type resolved by the last updateSpinnerShow, including "none_place"
     * for unsupported types, so updateUI reuses it before falling back to bussinessType or
     * placeType.
     */
    private String lastSpinnerType = "";

    private Button spinnerFirstBtn;
    private Button spinnerSecondBtn;
    private Button spinnerThirdBtn;
    private Button spinnerFourthBtn;
    private Button checkboxButton;

    /**
     * The four fixed buttons in display order. updateSpinnerButtons fills them from showTabs, so
     * tabs beyond the fourth are never shown.
     */
    private Button[] spinnerButtons;

    /**
     * Tabs chosen by getShowTabs at the last updateSpinnerButtons. FilterListener walks this list
     * to reset the other buttons to normal.
     */
    private ArrayList<TabName> showTabs;
    /**
     * Set by hideFilterViews when a menu closes and cleared only by initPlaceFilterUI.
     * updateButtonNormal draws a button in the pressed colour while its flag is true, so a filter
     * stays highlighted after its menu has been used.
     */
    private boolean distanceMenuDismissed;
    private boolean typeMenuDismissed;

    private boolean sortMenuDismissed;
    private boolean checkboxMenuDismissed;

    /**
     * Set when a hotel city, date or word update starts a search, and cleared by hideFilterViews.
     */
    public boolean mHotelFiterSelect = false;

    /**
     * Lets the host page react when the popup layer opens or closes, for example to block its own
     * gestures.
     */
    public interface ComPlaceFilterListener {
        void pressedDialogShowing(boolean isShowing);
    }

    private enum View_Type {
        distance_dlg, type_dlg, order_dlg, checkbox_dlg
    }

    /**
     * Selects which menu data initMenuData prepares. filter_checkbox and filter_none need no
     * preparation and always succeed there.
     */
    public enum Filter_Option {
        filter_none, filter_distance, filter_type, filter_order, filter_checkbox
    }

    /**
     * Stored as a button's plain view tag. The TabName lives under the separate key
     * filter_button_tag_id, so both tags coexist on one button.
     */
    private enum Button_Status {
        button_init, button_normal, button_pressed, button_disabled
    }

    /**
     * The context is cast to FragmentActivity, so any other context throws ClassCastException. The
     * layout is inflated straight into this view, but its children are not looked up until
     * ensureUI.
     */
    public BMComPlaceFilter(Context context, NewSearchCallback searchCallBack) {
        super(context);
        searchCallback = searchCallBack;
        activity = (FragmentActivity) context;
        layoutInflater = LayoutInflater.from(activity);
        rootView = layoutInflater.inflate(R.layout.place_filter_dy, this);
        loadAnimations();
    }

    /**
     * Same as the two-argument constructor, plus the statistics source used by putActParams.
     */
    public BMComPlaceFilter(Context context, NewSearchCallback searchCallBack, String srcFrom) {
        super(context);
        this.srcFrom = srcFrom;
        searchCallback = searchCallBack;
        activity = (FragmentActivity) context;
        layoutInflater = LayoutInflater.from(activity);
        rootView = layoutInflater.inflate(R.layout.place_filter_dy, this);
        loadAnimations();
    }

    /**
     * Same as the other constructors, plus the component id used for version lookup and for the
     * fallback search API.
     */
    public BMComPlaceFilter(Context context, NewSearchCallback searchCallBack, String srcFrom,
                            String comId) {
        super(context);
        this.srcFrom = srcFrom;
        this.comId = comId;
        searchCallback = searchCallBack;
        activity = (FragmentActivity) context;
        layoutInflater = LayoutInflater.from(activity);
        rootView = layoutInflater.inflate(R.layout.place_filter_dy, this);
        loadAnimations();
    }

    /**
     * Hides the popup layer and the first open menu found in distance, type, sort, checkbox order.
     * Since showFilterMenu leaves at most one open, that covers the open one. It marks that menu
     * dismissed so its button keeps the highlight colour, and it always returns true.
     */
    public boolean hideFilterViews() {
        placeFilterContainer.setVisibility(View.INVISIBLE);
        if (distanceMenuView != null && distanceMenuShowing) {
            distanceMenuView.setVisibility(View.GONE);
            distanceMenuShowing = false;
            distanceMenuDismissed = true;
        } else if (typeMenuView != null && typeMenuShowing) {
            typeMenuView.setVisibility(View.GONE);
            typeMenuShowing = false;
            typeMenuDismissed = true;
        } else if (sortMenuView != null && sortMenuShowing) {
            sortMenuView.setVisibility(View.GONE);
            sortMenuShowing = false;
            sortMenuDismissed = true;
        } else if (checkboxMenuView != null && checkboxMenuShowing) {
            checkboxMenuView.setVisibility(View.GONE);
            checkboxMenuShowing = false;
            checkboxMenuDismissed = true;
        }
        mHotelFiterSelect = false;
        return true;
    }

    /**
     * True while any of the four popups is marked open.
     */
    public boolean isPlaceFilterShow() {
        return distanceMenuShowing || typeMenuShowing || sortMenuShowing || checkboxMenuShowing;
    }

    /**
     * False before ensureUI has found the button row, or once it is gone or hidden.
     */
    public boolean isSpinnerFilterContainerShow() {
        return spinnerFilterContainer != null && spinnerFilterContainer.getVisibility() == VISIBLE;
    }

    public void hideSpinnerFilterBtn() {
        if (isSpinnerFilterContainerShow()) {
            spinnerFilterContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the shared pop-in and pop-out animations once per instance. Only NumberFormatException
     * is caught and logged, which leaves the animation fields null.
     */
    private void loadAnimations() {
        try {
            popInAnimation = AnimationUtils.loadAnimation(activity, R.anim.layer_pop_in_2);
            popOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.layer_pop_out_2);
        } catch (NumberFormatException e) {
            LogUtil2.e(logTag, e.getMessage());
        }
    }

    public void setComPlaceFilterListener(ComPlaceFilterListener comPlaceFilterListener) {
        placeFilterListener = comPlaceFilterListener;
    }

    public void setSearchWrapper(ComPlaceFilterSearchWrapper wrapper) {
        searchWrapper = wrapper;
    }

    /**
     * Prepares state for a fresh result page. It clears the dismissed and confirm flags, picks the
     * spinner type and builds the views. Callers follow it with updateUI to draw the bar.
     */
    public boolean initPlaceFilterUI() {
        distanceMenuDismissed = false;
        typeMenuDismissed = false;
        sortMenuDismissed = false;
        checkboxMenuDismissed = false;
        checkboxSureBtnFlag = false;
        // bussinessType takes priority over placeType when choosing which filter config applies.
        if(!TextUtils.isEmpty(mStateHolder.bussinessType)) {
            mStateHolder.spinnerFilterType = mStateHolder.bussinessType;
        } else {
            mStateHolder.spinnerFilterType = mStateHolder.placeType;
        }
        mStateHolder.isHasSpinnerFilter = true;
        try {
            //版本兼容保护
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                return false;
            }
            // Exceptions from building views are only logged, and the method still returns true.
            ensureUI();
        } catch (Exception e) {
            LogUtil2.e(logTag, e.getMessage());
        }
        return true;
    }

    /**
     * Finds the containers first, then binds the spinner buttons and hotel click handlers, then
     * builds the menu listeners. Menus cannot open correctly until all three steps have run.
     */
    public void ensureUI() {
        initViews();
        initSpinnerAndHotelViews();
        initMenuListeners();
    }

    /**
     * Returns false before ensureUI. Otherwise it redraws with the first non-empty type among
     * lastSpinnerType, bussinessType and placeType, and returns whether the bar is visible.
     */
    public boolean updateUI() {
        if (spinnerFilterContainer == null) {
            return false;
        }
        if(!TextUtils.isEmpty(lastSpinnerType)) {
            return updateSpinnerShow(lastSpinnerType);
        } else if(!TextUtils.isEmpty(mStateHolder.bussinessType)) {
            return updateSpinnerShow(mStateHolder.bussinessType);
        }
        //默认类型来控制
        return updateSpinnerShow(mStateHolder.placeType);
    }

    /**
     * Decides whether the whole button row should be hidden. Each check treats a config entry that
     * exists but has an empty option list as disabled. Only scope, type and sort decide the
     * result, so the row hides only when all three are disabled.
     */
    private boolean isAllFilterDisabled() {
        boolean shouldDisableScope = false, shouldDisableType = false, shouldDisableSort = false;
        boolean shouldDisableCheckbox = false;
        TabFilter pl = PlaceField.getInstance().getPlaceConfigByKey(mStateHolder);
        HashMap<String, TabFilterItem> tabDataMap = pl.tabDataMap;
        TabFilterItem distanceItem = tabDataMap.get("distance");
        getBusinessData(mStateHolder.poiResult.getCurrentCity().getCode());
        // Scope is disabled for every result type other than 21, and for type 21 when the distance
        // entry has an empty primary list.
        if (mStateHolder.resultType != 21 || (distanceItem != null && distanceItem.primaries != null && distanceItem.primaries.size() == 0)) {
            shouldDisableScope = true;
        }
        TabFilterItem typeItem = tabDataMap.get("keywords");
        if(typeItem != null) {
            List<TabFilterItemPrimary> nameList = typeItem.primaries;
            if(nameList != null && nameList.size() == 0) {
                shouldDisableType = true;
            }
        }
        TabFilterItem sortItem = tabDataMap.get("sort");
        if (sortItem != null && sortItem.primaries != null) {
            List<TabFilterItemPrimary> sortNameList = sortItem.primaries;
            if (sortNameList != null && sortNameList.size() == 0) {
                shouldDisableSort = true;
            }
        }
        TabFilterItem checkboxItem = tabDataMap.get("checkbox");
        if (checkboxItem != null && checkboxItem.primaries != null) {
            List<TabFilterItemPrimary> checkboxNameList = checkboxItem.primaries;
            if (checkboxNameList != null && checkboxNameList.size() == 0) {
                shouldDisableCheckbox = true;
            }
        }
        if (shouldDisableScope && shouldDisableType && shouldDisableSort) {
            return true;
        }
        return false;
    }

    /**
     * Resolves which filter config applies, applies any pending preset words, then shows or hides
     * the row and the hotel selectors. It returns true only when the row is left visible. The
     * config must come from PlaceField for the updated state holder, so spinnerFilterType is
     * written before the lookup.
     */
    public boolean updateSpinnerShow(String placeType) {
        boolean isShow = true;
        // Types unknown to PlaceField for this result become "none_place", which turns the filter
        // row off.
        if (PlaceField.getInstance().containsPlace(mStateHolder.poiResult, placeType)) {
            mStateHolder.spinnerFilterType = placeType;
            mStateHolder.isHasSpinnerFilter = true;
        } else {
            mStateHolder.spinnerFilterType = "none_place";
            mStateHolder.isHasSpinnerFilter = false;
        }
        lastSpinnerType = mStateHolder.spinnerFilterType;
        // Runs after spinnerFilterType is set, because the keyword and sort index lookups inside
        // it read the config for that type.
        applyPendingWords();
        // The spinner menus are enabled only when the result carries place info whose filter-show
        // flag is 0. getShowTabs and isScopeFilterEnabled drop tabs when this is false.
        mStateHolder.isEnableSpinnerFilter = mStateHolder.poiResult.getPlaceInfo() != null && mStateHolder.poiResult.getPlaceInfo().getDFiltersShowFlag() == 0;

        TabFilter pl = PlaceField.getInstance().getPlaceConfigByKey(mStateHolder);
        if (!mStateHolder.isHasSpinnerFilter || pl == null) {
            spinnerFilterContainer.setVisibility(View.GONE);
            isShow = false;
        } else if (isAllFilterDisabled()) {
            spinnerFilterContainer.setVisibility(View.GONE);
            isShow = false;
        } else {
            spinnerFilterContainer.setVisibility(View.VISIBLE);
            updateSpinnerButtons();
            // Hotel results show the city, date range and name selectors and hide the plain
            // separators. Other types do the reverse.
            if (TextUtils.equals(mStateHolder.spinnerFilterType, HOTEL_TYPE_NAME)) {
                if (mStateHolder.reserverStart != null && mStateHolder.reserverEnd != null) {
                    reserverStartView.setText(mStateHolder.reserverStart.format("MM-DD"));
                    reserverEndView.setText(mStateHolder.reserverEnd.format("MM-DD"));
                } else {
                    // With no stored booking dates, the labels show today and tomorrow in the
                    // default time zone, but nothing is stored. performSearch stores the same
                    // defaults when it builds a hotel query.
                    DateTime today = DateTime.today(TimeZone.getDefault());
                    DateTime tomorrow = DateTime.today(TimeZone.getDefault()).plusDays(1);
                    reserverStartView.setText(today.format("MM-DD"));
                    reserverEndView.setText(tomorrow.format("MM-DD"));
                }
                targetCityView.setText(mStateHolder.poiResult.getCurrentCity().getName());
                hotelNameAddressView.setText(mStateHolder.originKey);
                findViewById(R.id.title_divider_line_hotel).setVisibility(View.VISIBLE);
                findViewById(R.id.hotel_filter).setVisibility(View.VISIBLE);
                findViewById(R.id.spinner_sperate_line1).setVisibility(View.GONE);
                findViewById(R.id.spinner_sperate_line2).setVisibility(View.GONE);
            } else {
                findViewById(R.id.title_divider_line_hotel).setVisibility(View.GONE);
                findViewById(R.id.hotel_filter).setVisibility(View.GONE);
                findViewById(R.id.spinner_sperate_line1).setVisibility(View.VISIBLE);
                findViewById(R.id.spinner_sperate_line2).setVisibility(View.VISIBLE);
            }
        }
        // One-shot flag set when a nearby distance was chosen. It is cleared after the toast check
        // so the check runs once per such search.
        if (mStateHolder.radiusCheckPending) {
            showExpandRangeToast();
            mStateHolder.radiusCheckPending = false;
        }
        return isShow;
    }

    /**
     * Looks up the option list for one tab key in the current config. It returns a new empty list
     * when the config, the map or the entry is missing, and it returns the entry's primaries field
     * as it is, which can be null.
     */
    private List<TabFilterItemPrimary> getPrimaries(String key) {
        TabFilter pl = PlaceField.getInstance().getPlaceConfigByKey(mStateHolder);
        List<TabFilterItemPrimary> list;
        if (pl == null) {
            list = new ArrayList<>();
        } else {
            HashMap<String, TabFilterItem> tabDataMap = pl.tabDataMap;
            if (tabDataMap == null) {
                list = new ArrayList<>();
            } else {
                if (tabDataMap.containsKey(key)) {
                    TabFilterItem item = tabDataMap.get(key);
                    if (item != null) {
                        return tabDataMap.get(key).primaries;
                    }
                }
                list = new ArrayList<>();
            }
        }
        return list;
    }

    /**
     * Like getPrimaries, but reads the primariesForGlobal list, which sort uses when
     * distance-aware sorting is off. It returns the field as it is when the entry exists.
     */
    private List<TabFilterItemPrimary> getGlobalPrimaries(String key) {
        TabFilter pl = PlaceField.getInstance().getPlaceConfigByKey(mStateHolder);
        List<TabFilterItemPrimary> list;
        if (pl == null) {
            list = new ArrayList<>();
        } else {
            HashMap<String, TabFilterItem> tabDataMap = pl.tabDataMap;
            if (tabDataMap == null) {
                list = new ArrayList<>();
            } else if (tabDataMap.get(key) == null) {
                list = new ArrayList<>();
            } else {
                list = tabDataMap.get(key).primariesForGlobal;
            }
        }
        return list;
    }


    /**
     * Compares the first result's distance with the radius stored in tmpBundle by performSearch.
     * For example, radius 1000 and a first POI 1500 away shows a toast saying nothing was found
     * within 1000 metres and the range was widened. A radius of 0 or a distance of 0 never shows
     * it.
     */
    private void showExpandRangeToast() {
        if (mStateHolder.poiResult != null) {
            if (mStateHolder.poiResult.getContentsCount() > 0) {
                PoiResult.Contents content = mStateHolder.poiResult.getContents(0);
                int radis = mStateHolder.tmpBundle.getInt("search_radius");
                double distance = getPoiDistance(content);
                if (radis > 0 && distance > radis) {
                    MToast.show(getContext(), radis + "米内无结果，已为您扩大范围查询");
                }
            }
        }
    }

    /**
     * Distance from the relevant centre to a POI. Result type 21 measures from the original centre
     * for map-bound searches and from the search centre otherwise. Other types measure from the
     * user's location.
     */
    private double getPoiDistance(PoiResult.Contents poi) {
        Point centerP = new Point();
        double distance = 0;
        if (mStateHolder.resultType == 21) {
            if (mStateHolder.isMapBoundSearch) {
                centerP.setIntX(mStateHolder.orgCenterX);
                centerP.setIntY(mStateHolder.orgCenterY);
            } else {
                centerP.setIntX(mStateHolder.centerX);
                centerP.setIntY(mStateHolder.centerY);
            }
            distance = calcDistance(centerP, PBConvertUtil.decryptPoint(poi.getGeo()));
        } else {
            // Both coordinates equal to -1 means no location is cached yet. The current fix, when
            // valid, is cast to int and kept in the state holder for later calls.
            if (mStateHolder.locX == -1 && mStateHolder.locY == -1) {
                if (LocationManager.getInstance().isLocationValid()) {
                    mStateHolder.locX = (int) LocationManager.getInstance().getCurLocation(null).longitude;
                    mStateHolder.locY = (int) LocationManager.getInstance().getCurLocation(null).latitude;
                }
            }
            centerP.setDoubleX(mStateHolder.locX);
            centerP.setDoubleY(mStateHolder.locY);
            int currentCityId = GlobalConfig.getInstance().getLastLocationCityCode();
            // The distance is computed only when the result's city is the last located city and a
            // location is known. Otherwise it stays 0, which suppresses the range toast.
            if (mStateHolder.poiResult != null && mStateHolder.poiResult.hasCurrentCity() && mStateHolder.poiResult.getCurrentCity().getCode() == currentCityId
                    && centerP.getIntX() != -1 && centerP.getIntY() != -1) {
                distance = calcDistance(centerP, PBConvertUtil.decryptPoint(poi.getGeo()));
            }
        }
        return distance;
    }

    /**
     * A point at (0,0) counts as missing and yields 0 instead of a distance. Otherwise the value
     * comes from AppTools.getDistanceByMc on the two points.
     */
    private double calcDistance(Point st, Point en) {
        double distance;
        if ((st.getIntX() == 0 && st.getIntY() == 0) || (en.getIntX() == 0 && en.getIntY() == 0)) {
            distance = 0;
        } else {
            distance = AppTools.getDistanceByMc(st, en);
        }
        return distance;
    }

    /**
     * Looks up the popup host and the button row. Both must exist before updateSpinnerShow or
     * showFilterMenu run.
     */
    private void initViews() {
        placeFilterContainer = (FrameLayout) findViewById(R.id.place_filter_container);
        spinnerFilterContainer = (LinearLayout) findViewById(R.id.place_filter);
    }

    /**
     * Version of the component named by comId, as reported by the component manager, possibly
     * null.
     */
    private String getVersion() {
        ComponentManager compMan = ComponentManager.getComponentManager();
        return compMan.getComponentVersion(comId);
    }

    /**
     * Adds the component version as da_mversion when a component id is set and a version is known.
     * A null map is replaced by a new local map, which the caller never sees.
     */
    private void setDataVersionParam(HashMap<String, Object> extParams) {
        if (extParams == null) {
            extParams = new HashMap<String, Object>();
        }
        if (!TextUtils.isEmpty(comId) && getVersion() != null) {
            extParams.put("da_mversion", getVersion());
        }
    }

    /**
     * 添加数据统计. from的默认值为""
     */
    private void putActParams(HashMap<String, Object> extParams) {
        // A null map is left alone. Every call tags the event as a click. The hotel source also
        // gets a hotel trade tag, and any other non-empty source is recorded only as the model.
        if (extParams != null) {
            extParams.put("da_act", "click");
            if (srcFrom != null && HOTEL_PLUGIN.equals(srcFrom)) {
                extParams.put("da_trd", HOTEL_TYPE_NAME);
                extParams.put("da_model", srcFrom);
            } else if (!TextUtils.isEmpty(srcFrom)) {
                extParams.put("da_model", srcFrom);
            }
        }
    }

    /**
     * Turns the pending tmp indices into one search. In order it works out the distance or
     * district scope, the subway bound, sort values, category key and values, statistics tags, the
     * radius, the keyword and the hotel extras. It then writes them into a fresh tmpBundle and an
     * extParams map, restores tmp from old, and calls the search that matches the cached or
     * current result type. It returns early, with no search and no index reset, when the keyword
     * is null, empty or too long.
     */
    private void performSearch() {
        // tmpBundle is rebuilt from searchBundle for every search, so the keys written below never
        // build up inside searchBundle itself.
        mStateHolder.tmpBundle = (Bundle) mStateHolder.searchBundle.clone();
        // When a pending index equals its baseline, the matching tmp2 copy is brought back to the
        // baseline. tmp2 is what survives the reset at the end of this method.
        if (mStateHolder.oldDistanceIndex == mStateHolder.tmpDistanceIndex) {
            mStateHolder.tmpDistanceIndex2 = mStateHolder.oldDistanceIndex;
        }
        if (mStateHolder.tmpTypeIndex == mStateHolder.oldTypeIndex) {
            mStateHolder.tmpTypeIndex2 = mStateHolder.oldTypeIndex;
        }
        if (mStateHolder.tmpSortIndex == mStateHolder.oldSortIndex) { 
            mStateHolder.tmpSortIndex2 = mStateHolder.oldSortIndex;
        }
        if (mStateHolder.tmpTypeTwoLevelIndex == mStateHolder.oldTypeTwoLevelIndex) {
            mStateHolder.tmpTypeTwoLevelIndex2 = mStateHolder.oldTypeTwoLevelIndex;
        }
        if (mStateHolder.tmpTypeOneLevelIndex == mStateHolder.oldTypeOneLevelIndex) {
            mStateHolder.tmpTypeOneLevelIndex2 = mStateHolder.oldTypeOneLevelIndex;
        }
        if (mStateHolder.tmpScopeTwoLevelIndex == mStateHolder.oldScopeTwoLevelIndex) {
            mStateHolder.tmpScopeTwoLevelIndex2 = mStateHolder.oldScopeTwoLevelIndex;
        }
        if (mStateHolder.tmpScopeOneLevelIndex == mStateHolder.oldScopeOneLevelIndex) {
            mStateHolder.tmpScopeOneLevelIndex2 = mStateHolder.oldScopeOneLevelIndex;
        }

        int indexOne;
        //城市检索
        String district_name = null;
        String business_name = null;

        //行政区和范围设置
        ArrayList<BusinessCircleModel> place = getBusinessData(mStateHolder.poiResult.getCurrentCity().getCode());
        // Distance index -1 means a business-circle choice. With the nearby group at position 0,
        // scope group 3 maps to business area 2; without it, group 3 maps to area 3.
        if (-1 == mStateHolder.tmpDistanceIndex && place != null) {
            if (isDisFilterEnabled()) {
                indexOne = mStateHolder.tmpScopeOneLevelIndex - 1;
            } else {
                indexOne = mStateHolder.tmpScopeOneLevelIndex;
            }
            if (indexOne >= 0 && indexOne < place.size()) {
                BusinessCircleModel model = place.get(indexOne);
                district_name = model.getAreaName();
                // The circle name comes from the second-level index inside the chosen area and is
                // kept as selectedBusinessName for later display.
                business_name = model.getCircleNameList().get(mStateHolder.tmpScopeTwoLevelIndex);
                selectedBusinessName = business_name;
            }
        } else if (mStateHolder.tmpDistanceIndex == 0) {
            if (mStateHolder.tmpBundle.containsKey("from")
                    && "push".equals(mStateHolder.tmpBundle.getString("from"))
                    && mStateHolder.radius != 0) {
                mStateHolder.curDistanceValue = "distance=" + String.valueOf(mStateHolder.radius);
            } else {
                mStateHolder.curDistanceValue = "null";
            }
        } else if (mStateHolder != null && mStateHolder.tmpDistanceIndex > -1) {
            String value = getPrimaries("distance").get(mStateHolder.tmpDistanceIndex).kv;
            mStateHolder.curDistanceValue = value;
            if (getPrimaries("distance").size() > mStateHolder.tmpDistanceIndex) {
                selectedDistanceName = getPrimaries("distance").get(mStateHolder.tmpDistanceIndex).n;
            }
        }

        //地铁设置
        ArrayList<CarNaviRecord> subwayData = getSubwayData(mStateHolder.poiResult.getCurrentCity().getCode());
        // Distance index -2 means a subway station. Its bound is a square around the station, for
        // example geoX 1000 and radius 500 give x from 500 to 1500, and the same applies on y.
        if (-2 == mStateHolder.tmpDistanceIndex) {
            //包含地铁店
            if(subwayData != null) {
                CarNaviRecord.Station item = subwayData.get(mStateHolder.tmpSubwayOneLevelIndex).getStations().get(mStateHolder.tmpSubwayTwoLevelIndex);
                mStateHolder.curSubwayBound = new MapBound();
                mStateHolder.curSubwayBound.leftBottomPt = new Point(item.geoX - item.radius, item.geoY - item.radius);
                mStateHolder.curSubwayBound.rightTopPt = new Point(item.geoX + item.radius, item.geoY + item.radius);
            } else {
                mStateHolder.curSubwayBound = null;
            }
        } else {
            mStateHolder.curSubwayBound = null;
        }

        //排序
        if (mStateHolder.tmpSortIndex == 0) {
            mStateHolder.curOrderValue = "null";
            mStateHolder.curRuleValue = "null";
            List<TabFilterItemPrimary> sortPrimary = getGlobalPrimaries("sort");
            if (sortPrimary != null && sortPrimary.size() > 1) {
                selectedSortName = sortPrimary.get(0).n;
            }
        } else {
            List<TabFilterItemPrimary> sortItem = getPrimaries("sort");
            // Without distance-aware sorting, the order kv is read from the local list but the
            // display name from the global list at the same index. With it, both come from the
            // local list.
            if (!isDisSortEnabled()) {
                if (sortItem != null && sortItem.size() > mStateHolder.tmpSortIndex) {
                    mStateHolder.curOrderValue = sortItem.get(mStateHolder.tmpSortIndex).kv;
                }
                // The rule value ends up as the string "null" on both branches, so the later
                // rule-parameter step is skipped.
                mStateHolder.curRuleValue = null == null ? "null" : null;
                List<TabFilterItemPrimary> sortgloable = getGlobalPrimaries("sort");
                if (sortgloable != null && sortgloable.size() > mStateHolder.tmpSortIndex) {
                    selectedSortName = sortgloable.get(mStateHolder.tmpSortIndex).n;
                }
            } else {
                if (sortItem != null && sortItem.size() > mStateHolder.tmpSortIndex) {
                    mStateHolder.curOrderValue = sortItem.get(mStateHolder.tmpSortIndex).kv;
                    selectedSortName = sortItem.get(mStateHolder.tmpSortIndex).n;
                }
                mStateHolder.curRuleValue = null == null ? "null" : null;
            }
        }

        HashMap<String, Object> extParams = new HashMap<String, Object>();

        //类别设置
        if(mStateHolder.isTypeFilterBtn) {
            List<TabFilterItemPrimary> keywordItem = getPrimaries("keywords");
            if (keywordItem != null && keywordItem.size() > mStateHolder.tmpTypeOneLevelIndex) {
                TabFilterItemPrimary primary = keywordItem.get(mStateHolder.tmpTypeOneLevelIndex);
                if (primary.hasSub()) {
                    List<TabFilterItemPrimarySub> sub = keywordItem.get(mStateHolder.tmpTypeOneLevelIndex).subList;
                    if (sub != null && sub.size() > mStateHolder.tmpTypeTwoLevelIndex) {
                        TabFilterItemPrimarySub item = sub.get(mStateHolder.tmpTypeTwoLevelIndex);
                        //二级tag
                        if(item != null) {
                            mStateHolder.curTypeValue = item.kv;
                            mStateHolder.curTypeKey = item.sk;
                        }
                    }
                } else {
                    //一级tag
                    mStateHolder.curTypeValue = primary.kv;
                    mStateHolder.curTypeKey = primary.sk;
                }
            }
        } else {
            mStateHolder.curTypeValue = "null";
            mStateHolder.curTypeKey = "null";
        }

        // Records the chosen category key with the category-search statistics event, including the
        // "null" string when none was chosen.
        StatisticsManager.getInstance().addArg("cat", mStateHolder.curTypeKey);
        StatisticsManager.getInstance().addLog("poiresult_cat_search");

        //行政区和范围
        if(mStateHolder.isScopeFilterBtn && -1 == mStateHolder.tmpDistanceIndex) {
            extParams.put("da_src", "poiListPG.areashangquanBt." + district_name + "." + business_name);
        } else if(mStateHolder.isScopeFilterBtn && -1 != mStateHolder.tmpDistanceIndex) {
            if("null".equals(mStateHolder.curDistanceValue)) {
                extParams.put("da_src", "poiListPG.areadistanceBt.default");
            } else {
                String value = "";
                if ((PlaceField.getInstance().getPlaceConfigByKey(mStateHolder) != null) && (getPrimaries("distance") != null) && (mStateHolder.tmpDistanceIndex < getPrimaries("distance").size())) {
                    value = getPrimaries("distance").get(mStateHolder.tmpDistanceIndex).n;
                }
                extParams.put("da_src", "poiListPG.areadistanceBt." + value);
            }

        }

        //排序
        if(mStateHolder.isSortFilterBtn) {
            String name = getPrimaries("sort").get(mStateHolder.tmpSortIndex).n;
            extParams.put("da_src", "poiListPG.orderBt." + name);
            mStateHolder.isSortFilterBtn = false;
        }
        //类别
        if(mStateHolder.typeSelectPending && (place != null) && (mStateHolder.tmpTypeOneLevelIndex == 0)) {
            extParams.put("da_src", "PoiListPG.selectBt.default");
            mStateHolder.typeSelectPending = false;
        } else if(mStateHolder.typeSelectPending && (place != null)) {
            TabFilterItemPrimary keyValue = null;
            List<TabFilterItemPrimary> keylist = null;
            String typevalue = "";
            String subvalue = "";
            if (PlaceField.getInstance().getPlaceConfigByKey(mStateHolder) != null) {
                keylist = getPrimaries("keywords");
            }
            if (keylist != null && keylist.size() > mStateHolder.tmpTypeOneLevelIndex) {
                keyValue = keylist.get(mStateHolder.tmpTypeOneLevelIndex);
            }
            if (keyValue != null) {
                typevalue = keyValue.sk;
                if (keyValue.subList != null) {
                    subvalue = keyValue.subList.get(mStateHolder.tmpTypeTwoLevelIndex).sk;
                }
            }
            extParams.put("da_src", "PoiListPG.selectBt." + typevalue + "." + subvalue);
            mStateHolder.typeSelectPending = false;
        }
        // Source and version tags go in after da_src, so they never overwrite it.
        putActParams(extParams);
        setDataVersionParam(extParams);

        //关键字
        String key = null;
        int queryCity;
        //是否传递radius或distance
        int radius = 0;
        // A district choice sends both names with a fixed radius of 5000. A distance choice sends
        // its kv pairs, and the "distance" value becomes the radius, for example "distance=1000"
        // gives 1000. That value must be numeric text for Integer.valueOf.
        if (district_name != null && business_name != null) {
            extParams.put("district_name", district_name);
            extParams.put("business_name", business_name);
            radius = 5000;
        } else if ( (mStateHolder.curDistanceValue != null)
                && (mStateHolder.curDistanceValue.equals("null")==false)
                && (mStateHolder.resultType == 21 || isDisFilterEnabled())) {
            putKeyValueParams(extParams,mStateHolder.curDistanceValue);
            if(extParams.containsKey("distance")) {
                radius = Integer.valueOf((String)extParams.get("distance"));
            }
        }
        //spinner类别筛选
        if (mStateHolder.curTypeKey != null && mStateHolder.curTypeKey.equals("null")==false) {
            if(TextUtils.equals(mStateHolder.spinnerFilterType, HOTEL_TYPE_NAME)) {
                if(TextUtils.equals(mStateHolder.curTypeKey, HOTEL_SUBTYPE_VALUE) || TextUtils.equals(mStateHolder.curTypeKey, HOTEL_BRANDTYPE_VALUE)) {
                    key = mStateHolder.originKey;
                } else {
                    List<TabFilterItemPrimary> keywords = getPrimaries("keywords");
                    if (keywords != null && mStateHolder != null
                            && mStateHolder.tmpTypeOneLevelIndex >= 0 && mStateHolder.tmpTypeOneLevelIndex < keywords.size() && keywords.get(mStateHolder.tmpTypeOneLevelIndex) != null) {
                        String subtype = keywords.get(mStateHolder.tmpTypeOneLevelIndex).kv;
                        key = mStateHolder.originKey;
                        if(TextUtils.equals(subtype, HOTEL_BRANDTYPE_VALUE)) {
                            putKeyValueParams(extParams, mStateHolder.curTypeValue);
                        } else {
                            putKeyValueParams(extParams, mStateHolder.curTypeValue);
                        }
                    }
                }
            } else {
                putKeyValueParams(extParams,mStateHolder.curTypeValue);
                key = mStateHolder.curTypeKey;
            }
        } else {
            key = mStateHolder.originKey;
        }
        // Takes a one-shot city override set by hotelCityUpdate, otherwise the result's current
        // city.
        queryCity = getQueryCityCode();
        // Hotel searches always carry a hotel list flag and booking dates. Missing dates default
        // to today and tomorrow and are stored so the labels and later searches agree.
        if(TextUtils.equals(mStateHolder.spinnerFilterType, HOTEL_TYPE_NAME)) {
            extParams.put("qt2", "hotellist");
            if(mStateHolder.reserverStart == null || mStateHolder.reserverEnd == null) {
                mStateHolder.reserverStart = DateTime.today(TimeZone.getDefault());
                mStateHolder.reserverEnd = DateTime.today(TimeZone.getDefault()).plusDays(1);
            }
            extParams.put("pl_reserve_start_time", mStateHolder.reserverStart.format("YYYY-MM-DD"));
            extParams.put("pl_reserve_end_time", mStateHolder.reserverEnd.format("YYYY-MM-DD"));
            String subwayName = null;
            if(mStateHolder.curSubwayBound != null && subwayData != null) {
                CarNaviRecord.Station item = subwayData.get(mStateHolder.tmpSubwayOneLevelIndex2).getStations().get(mStateHolder.tmpSubwayTwoLevelIndex2);
                if(item != null && !TextUtils.isEmpty(item.hasViaPoint)) {
                    subwayName = item.hasViaPoint;
                }
            }
            // Keyword priority for hotels: a freshly typed word (consumed here and remembered in
            // oldTmpWord), then a business circle other than the whole-area entry, then the chosen
            // subway station name.
            boolean hasTmpWord = false;
            if(!TextUtils.isEmpty(mStateHolder.tmpWord)) {
                //搜索框
                key = mStateHolder.tmpWord;
                mStateHolder.oldTmpWord = mStateHolder.tmpWord;
                mStateHolder.tmpWord = null;
                hasTmpWord = true;
            } else if(!TextUtils.isEmpty(business_name) && !business_name.equals(STRING_TOTAL)) {
                //行政区域
                key = business_name;
            } else if(!TextUtils.isEmpty(subwayName)) {
                //地铁
                key = subwayName;
            }
            // A keyword equal to the last typed word also counts as user-typed, which turns off
            // the nearby flag below.
            if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(mStateHolder.oldTmpWord) && key.equals(mStateHolder.oldTmpWord)) {
                hasTmpWord = true;
            }
            // An empty or whole-area keyword falls back to the default hotel keyword.
            if (TextUtils.isEmpty(key) || key.equals(STRING_TOTAL)) {
                key = "酒店";
            }
            // The search is marked nearby only with no district, no subway station, no typed word
            // and a query city equal to the last located city. For example, the same keyword in
            // another city sends 0.
            if(TextUtils.isEmpty(business_name) && TextUtils.isEmpty(subwayName) && (queryCity == GlobalConfig.getInstance().getLastLocationCityCode()) && !hasTmpWord) {
                extParams.put("nearby_search", 1);
            } else {
                extParams.put("nearby_search", 0);
            }
        }

        // Returning here skips resetChooserIndex, so the pending tmp indices stay as chosen.
        if (null == key ) {
            return;
        }
        key = key.trim();
        // After trimming, an empty key or one longer than 99 characters stops the search.
        if ((0 == key.length()) || (key.length() > maxKeywordLength-1)) {
            return;
        }
        mStateHolder.tmpBundle.putString("search_key", key);
        mStateHolder.tmpBundle.putString("origin_key", mStateHolder.originKey);
        // Order and rule values hold k=v text, or the string "null" for none.
        if (mStateHolder.curOrderValue != null && mStateHolder.curOrderValue.equals("null")==false) {
            putKeyValueParams(extParams,mStateHolder.curOrderValue);
        }
        if (mStateHolder.curRuleValue != null && mStateHolder.curRuleValue.equals("null")==false) {
            putKeyValueParams(extParams,mStateHolder.curRuleValue);
        }
        // Confirmed checkbox selections are added as k=v pairs from the checkbox menu.
        if(checkboxSelectMenu != null && checkboxSelectMenu.hasParams()) {
            putKeyValueParams(extParams,checkboxSelectMenu.getSearchURLParamsKeyValue());
        }
        // The place type is sent only when a spinner config exists. Discount and groupon types
        // also set the matching list category.
        if (mStateHolder.isHasSpinnerFilter) {
            extParams.put("pl_data_type", mStateHolder.placeType);
        }
        if ("discount".equals(mStateHolder.placeType)) {
            extParams.put("listcat", "discount");
        } else if ("groupon".equals(mStateHolder.placeType)) {
            extParams.put("listcat", "groupon");
        }
        // Every filter search starts from the first page.
        mStateHolder.tmpBundle.putInt("page_index", 0);
        mStateHolder.tmpBundle.putSerializable("ext_params", extParams);
        if (TextUtils.equals(mStateHolder.searchFrom, "push")) {
            extParams.put("from", mStateHolder.searchFrom);
        }

        //重置左右筛选条索引
        resetChooserIndex();

        PoiResult bdPoiResult = null;
        int bdResultType = 0;
        MapBound mapBound = null;
        // When the last cached result is of type 302, the request goes through bdSearch with the
        // last map bound and scroll status, whatever the current resultType is.
        ResultCache.Item cache = SearchResolver.getInstance().querySearchResultCache(1);
        if (cache != null) {
            bdPoiResult = (PoiResult) cache.messageLite;
            bdResultType = cache.resultType;
        }
        if (bdPoiResult != null && bdResultType == 302) {
            if (searchWrapper != null) {
                searchWrapper.bdSearch(key, PoiUtils.lastMapBound, 0, PoiUtils.lastScrollStatus, extParams);
            } else {
                if (searchCallback != null) {
                    ComNewSearchApi comNewSearchApi = ComAPIManager.getComAPIManager().getNewSearchApi(comId);
                    comNewSearchApi.bdSearch(key, PoiUtils.lastMapBound, 0, PoiUtils.lastScrollStatus, extParams, searchCallback);
                }
            }
            MProgressDialog.show(activity, null, "正在搜索您所需的信息...");
        } else {
            // Result type 11, or a city change from the hotel city selector, goes through
            // oneSearch or forceSearch. The map bound is rebuilt from searchBundle when all four
            // corner keys exist.
            if (mStateHolder.resultType == 11 || mStateHolder.isChangeCity) {
                if (mStateHolder.searchBundle.containsKey("left_bottom_pt_x") && mStateHolder.searchBundle.containsKey("left_bottom_pt_y")
                        && mStateHolder.searchBundle.containsKey("right_top_pt_x") && mStateHolder.searchBundle.containsKey("right_top_pt_y")) {
                    mapBound = new MapBound();
                    mapBound.leftBottomPt = new Point(mStateHolder.searchBundle.getInt("left_bottom_pt_x"), mStateHolder.searchBundle.getInt("left_bottom_pt_y"));
                    mapBound.rightTopPt = new Point(mStateHolder.searchBundle.getInt("right_top_pt_x"), mStateHolder.searchBundle.getInt("right_top_pt_y"));
                }
                // The location is (0,0) when there is no valid fix, otherwise the current fix cast
                // to int.
                Point loc = new Point(0.0, 0.0);
                if (LocationManager.getInstance().isLocationValid()) {
                    loc.setIntX((int) LocationManager.getInstance().getCurLocation(null).longitude);
                    loc.setIntY((int) LocationManager.getInstance().getCurLocation(null).latitude);
                }
                // A chosen subway station replaces the map bound and zeroes the location, so the
                // station square alone limits the search.
                if (mStateHolder.curSubwayBound != null) {
                    mapBound = mStateHolder.curSubwayBound;
                    loc.setIntX(0);
                    loc.setIntY(0);
                }
                // Stored for showExpandRangeToast, which reads it from tmpBundle.
                mStateHolder.tmpBundle.putInt("search_radius", radius);
                // The search_radius value was just written into tmpBundle, not searchBundle. Map
                // level is read from searchBundle and is 0 when the key is absent.
                if (mStateHolder.isForceSearch) {
                    if (searchWrapper != null) {
                        putSubwayParams(subwayData, extParams);
                        searchWrapper.forceSearch(key, queryCity, 0, mapBound, mStateHolder.searchBundle.getInt("map_level"), loc, extParams);
                    } else {
                        if (searchCallback != null) {
                            putSubwayParams(subwayData, extParams);
                            ComNewSearchApi comNewSearchApi = ComAPIManager.getComAPIManager().getNewSearchApi(comId);
                            comNewSearchApi.forceSearch(key, queryCity, 0, mapBound, mStateHolder.searchBundle.getInt("map_level"), loc, extParams, searchCallback);
                        }
                    }
                } else {
                    if (searchWrapper != null) {
                        putSubwayParams(subwayData, extParams);
                        searchWrapper.oneSearch(key, String.valueOf(queryCity), 0, mapBound, mStateHolder.searchBundle.getInt("map_level"), loc, extParams);
                    } else {
                        if (searchCallback != null) {
                            putSubwayParams(subwayData, extParams);
                            ComNewSearchApi comNewSearchApi = ComAPIManager.getComAPIManager().getNewSearchApi(comId);
                            comNewSearchApi.oneSearch(key, String.valueOf(queryCity), 0, mapBound, mStateHolder.searchBundle.getInt("map_level"),
                                    loc, extParams, searchCallback);
                        }
                    }
                }
            } else if (mStateHolder.resultType == 21) {
                // The local bound is a square of half-width radius around the bundle's centre, for
                // example centre (100,200) and radius 1000 give (-900,-800) to (1100,1200). It is
                // built only when the centre is non-zero and a search_radius key exists, and
                // radius 0 shrinks it to the centre point.
                MapBound locBound = null;
                if (mStateHolder.searchBundle.containsKey("center_pt_x") && mStateHolder.searchBundle.containsKey("center_pt_y")
                        && mStateHolder.searchBundle.getInt("center_pt_x") != 0 && mStateHolder.searchBundle.getInt("center_pt_y") != 0
                        && mStateHolder.searchBundle.containsKey("search_radius")) {
                    Point pt = new Point(mStateHolder.searchBundle.getInt("center_pt_x"), mStateHolder.searchBundle.getInt("center_pt_y"));

                    locBound = new MapBound();
                    locBound.leftBottomPt = new Point(pt.getIntX() - radius, pt.getIntY() - radius);
                    locBound.rightTopPt = new Point(pt.getIntX() + radius, pt.getIntY() + radius);
                }
                // Map level defaults to 12. It comes from searchBundle when the corner keys exist,
                // otherwise from the live map status together with its bound.
                int mapLevel = 12;
                if (mStateHolder.searchBundle.containsKey("left_bottom_pt_x") && mStateHolder.searchBundle.containsKey("left_bottom_pt_y")
                        && mStateHolder.searchBundle.containsKey("right_top_pt_x") && mStateHolder.searchBundle.containsKey("right_top_pt_y")) {
                    mapBound = new MapBound();
                    mapBound.leftBottomPt = new Point(mStateHolder.searchBundle.getInt("left_bottom_pt_x"), mStateHolder.searchBundle.getInt("left_bottom_pt_y"));
                    mapBound.rightTopPt = new Point(mStateHolder.searchBundle.getInt("right_top_pt_x"), mStateHolder.searchBundle.getInt("right_top_pt_y"));
                    mapLevel = mStateHolder.searchBundle.getInt("map_level");
                }else if (MapInfoProvider.getMapInfo().getMapStatus() != null) {
                    MapStatus mapSt = MapInfoProvider.getMapInfo().getMapStatus();
                    if (mapSt != null) {
                        mapBound = new MapBound();
                        mapBound.leftBottomPt = new Point((int) mapSt.geoRound.left, (int) mapSt.geoRound.bottom);
                        mapBound.rightTopPt = new Point((int) mapSt.geoRound.right, (int) mapSt.geoRound.top);
                        mapLevel = (int) mapSt.level;
                    }
                }
                Point loc = new Point(0.0,0.0);
                if(LocationManager.getInstance().isLocationValid()) {
                    loc.setIntX((int) LocationManager.getInstance().getCurLocation(null).longitude);
                    loc.setIntY((int) LocationManager.getInstance().getCurLocation(null).latitude);
                }
                // A subway station's square replaces the radius-based local bound.
                if(mStateHolder.curSubwayBound != null) {
                    locBound = mStateHolder.curSubwayBound;
                }

                if (searchWrapper != null) {
                    putSubwayParams(subwayData, extParams);
                    searchWrapper.areaSearch(key, queryCity, 0, mapLevel, locBound, mapBound, loc, extParams);
                } else {
                    if (searchCallback != null) {
                        ComNewSearchApi comNewSearchApi = ComAPIManager.getComAPIManager().getNewSearchApi(comId);
                        comNewSearchApi.areaSearch(key, queryCity, 0, mapLevel, locBound, mapBound, loc, extParams, searchCallback);
                    }
                }
                mStateHolder.tmpBundle.putInt("search_radius", radius);
            } else if (mStateHolder.resultType == 302) {
                // Result type 302 repeats the request with the last map bound and scroll status.
                if (searchWrapper != null) {
                    searchWrapper.bdSearch(key, PoiUtils.lastMapBound, 0, PoiUtils.lastScrollStatus, extParams);
                } else {
                    if (searchCallback != null) {
                        ComNewSearchApi comNewSearchApi = ComAPIManager.getComAPIManager().getNewSearchApi(comId);
                        comNewSearchApi.bdSearch(key, PoiUtils.lastMapBound, 0, PoiUtils.lastScrollStatus, extParams, searchCallback);
                    }
                }
            }
            // The progress dialog appears after any branch of this path, including one that sent
            // no request.
            MProgressDialog.show(activity, null, "正在搜索您所需的信息...");
        }
    }

    /**
     * Adds the chosen station's name, radius and coordinates when a subway bound is active. It
     * reads the tmp2 indices because by the time it runs, tmp has already been reset to the
     * baseline.
     */
    private void putSubwayParams(ArrayList<CarNaviRecord> subwayData, HashMap<String, Object> extParams) {
        if(mStateHolder.curSubwayBound != null && subwayData != null) {
            CarNaviRecord.Station item = subwayData.get(mStateHolder.tmpSubwayOneLevelIndex2).getStations().get(mStateHolder.tmpSubwayTwoLevelIndex2);
            if(item != null) {
                extParams.put("subwayName", item.hasViaPoint);
                extParams.put("subwayRadius", item.radius);
                extParams.put("subwayGeoX", item.geoX);
                extParams.put("subwayGeoY", item.geoY);
            }
        }
    }

    /**
     * 解析 k1=v1&k2=v2 形式的参数并放入extParam
     */
    private void putKeyValueParams(Map<String, Object> extParam, String kvs) {
        // For example, "distance=1000&sort=1" stores distance and sort as String values. Empty
        // parts and parts without '=' or with an odd split count, such as "a=b=c", are skipped.
        if(TextUtils.isEmpty(kvs)) {
            return;
        }
        String[] array = kvs.split("&");
        if (array == null || array.length==0) {
            return;
        }
        for (int i = 0; i < array.length; i++) {
            String item = array[i];
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            String subArray[] = item.split("=");
            if (subArray == null || subArray.length <= 1 || subArray.length % 2 != 0) {
                continue;
            }
            for (int j = 0; j < subArray.length / 2; j++) {
                extParam.put(subArray[j], subArray[j + 1]);
            }
        }
    }

    /**
     * Restores every pending index, subway included, from its old baseline. Called at the end of
     * each completed performSearch.
     */
    public void resetChooserIndex() {
        mStateHolder.tmpDistanceIndex = mStateHolder.oldDistanceIndex;
        mStateHolder.tmpSortIndex = mStateHolder.oldSortIndex;
        mStateHolder.tmpTypeIndex = mStateHolder.oldTypeIndex;
        mStateHolder.tmpTypeOneLevelIndex = mStateHolder.oldTypeOneLevelIndex;
        mStateHolder.tmpTypeTwoLevelIndex = mStateHolder.oldTypeTwoLevelIndex;
        mStateHolder.tmpScopeOneLevelIndex = mStateHolder.oldScopeOneLevelIndex;
        mStateHolder.tmpScopeTwoLevelIndex = mStateHolder.oldScopeTwoLevelIndex;
        mStateHolder.tmpSubwayOneLevelIndex = mStateHolder.oldSubwayOneLevelIndex;
        mStateHolder.tmpSubwayTwoLevelIndex = mStateHolder.oldSubwayTwoLevelIndex;
    }

    /**
     * Restores the tmp2 copies from the baseline, except the subway indices, which keep their last
     * values.
     */
    public void resetChooserIndex2() {
        mStateHolder.tmpDistanceIndex2 = mStateHolder.oldDistanceIndex;
        mStateHolder.tmpSortIndex2 = mStateHolder.oldSortIndex;
        mStateHolder.tmpTypeIndex2 = mStateHolder.oldTypeIndex;
        mStateHolder.tmpTypeOneLevelIndex2 = mStateHolder.oldTypeOneLevelIndex;
        mStateHolder.tmpTypeTwoLevelIndex2 = mStateHolder.oldTypeTwoLevelIndex;
        mStateHolder.tmpScopeOneLevelIndex2 = mStateHolder.oldScopeOneLevelIndex;
        mStateHolder.tmpScopeTwoLevelIndex2 = mStateHolder.oldScopeTwoLevelIndex;
    }

    /**
     * Creates the four menu callbacks. Each stores the chosen indices into both tmp and tmp2, sets
     * the flags performSearch reads, starts the search and logs the click.
     */
    private void initMenuListeners() {
        //排序菜单监听器
        orderMenuListener = new PoilistOrderSelectMenu.OrderSelMenuOnClickInterface() {
            @Override
            public void notifyItemWhenClick(int item, boolean isFromStuff) {
                // A tap on the sort menu's backdrop arrives with isFromStuff set and only closes
                // the menus.
                if (isFromStuff) {
                    hideFilterViews();
                } else {
                    // The order menu callback is shared. When the sort menu is not the open one,
                    // the item index is treated as a distance index.
                    if (!sortMenuShowing) {
                        mStateHolder.tmpDistanceIndex = item;
                        mStateHolder.tmpDistanceIndex2 = item;
                    } else {
                        mStateHolder.tmpSortIndex = item;
                        mStateHolder.tmpSortIndex2 = item;
                    }
                    mStateHolder.isSortFilterBtn = true;
                    performSearch();
                    logSortFilterClick();
                }
            }
        };

        typeMenuListener = new PoilistTypeSelectMenu.TypeSelMenuOnClickInterface() {
            @Override
            public void onOneLevelItemChoosed(int index) {
                mStateHolder.tmpTypeOneLevelIndex = index;
                mStateHolder.tmpTypeOneLevelIndex2 = index;
                mStateHolder.tmpTypeTwoLevelIndex = 0;
                mStateHolder.tmpTypeTwoLevelIndex2 = 0;
                performSearch();

                logKeywordsFilterClick();
            }

            @Override
            public void onTwoLevelItemChoosed(int indexOne, int indexTwo) {
                mStateHolder.tmpTypeOneLevelIndex = indexOne;
                mStateHolder.tmpTypeOneLevelIndex2 = indexOne;
                mStateHolder.tmpTypeTwoLevelIndex = indexTwo;
                mStateHolder.tmpTypeTwoLevelIndex2 = indexTwo;
                mStateHolder.isTypeFilterBtn = true;
                mStateHolder.typeSelectPending = true;
                performSearch();

                logKeywordsFilterClick();
            }
        };

        scopeMenuListener = new PoilistTypeSelectMenu.TypeSelMenuOnClickInterface() {
            @Override
            public void onOneLevelItemChoosed(int index) {
                mStateHolder.tmpScopeOneLevelIndex = index;
                mStateHolder.tmpScopeOneLevelIndex2 = index;
                mStateHolder.tmpScopeTwoLevelIndex = 0;
                mStateHolder.tmpScopeTwoLevelIndex2 = 0;
                performSearch();

                logScopeFilterClick();
            }

            @Override
            public void onTwoLevelItemChoosed(int indexOne, int indexTwo) {

                // With distance filtering on, scope group 0 is the nearby group, so its
                // second-level index is a distance option and the district indices return to 0.
                // Hotel searches also drop typed words and go back to the default hotel keyword.
                if (indexOne == 0 && isDisFilterEnabled()) {
                    // 当选择附近一级scope
                    mStateHolder.tmpDistanceIndex = indexTwo;
                    mStateHolder.tmpDistanceIndex2 = indexTwo;

                    mStateHolder.tmpScopeOneLevelIndex = 0;
                    mStateHolder.tmpScopeOneLevelIndex2 = 0;
                    mStateHolder.tmpScopeTwoLevelIndex = 0;
                    mStateHolder.tmpScopeTwoLevelIndex2 = 0;
                    if(TextUtils.equals(mStateHolder.spinnerFilterType, HOTEL_TYPE_NAME)) {
                        mStateHolder.tmpWord = null;
                        mStateHolder.oldTmpWord = null;
                        mStateHolder.originKey = "酒店";
                    }
                } else {
                    // 当选择行政区二级scope
                    mStateHolder.tmpDistanceIndex = -1;
                    mStateHolder.tmpDistanceIndex2 = -1;

                    mStateHolder.tmpScopeOneLevelIndex = indexOne;
                    mStateHolder.tmpScopeOneLevelIndex2 = indexOne;
                    mStateHolder.tmpScopeTwoLevelIndex = indexTwo;
                    mStateHolder.tmpScopeTwoLevelIndex2 = indexTwo;
                }
                // A nearby distance other than the first option asks updateSpinnerShow to check
                // whether the range was widened.
                if (mStateHolder.tmpDistanceIndex > 0) {
                    mStateHolder.radiusCheckPending = true;
                }
                mStateHolder.isScopeFilterBtn = true;
                performSearch();
                logScopeFilterClick();
            }
        };

        subwayMenuListener = new PoilistTypeSelectMenu.TypeSelMenuOnClickInterface() {
            @Override
            public void onOneLevelItemChoosed(int index) {

                mStateHolder.tmpSubwayOneLevelIndex = index;
                mStateHolder.tmpSubwayOneLevelIndex2 = index;
                mStateHolder.tmpSubwayTwoLevelIndex = 0;
                mStateHolder.tmpSubwayTwoLevelIndex2 = 0;
                performSearch();

                logDistanceFilterClick();
            }

            @Override
            public void onTwoLevelItemChoosed(int indexOne, int indexTwo) {

                // Distance index -2 makes performSearch build a station bound. Scope statistics
                // are turned off for this search.
                mStateHolder.tmpDistanceIndex = -2;
                mStateHolder.tmpDistanceIndex2 = -2;

                mStateHolder.tmpSubwayOneLevelIndex = indexOne;
                mStateHolder.tmpSubwayOneLevelIndex2 = indexOne;
                mStateHolder.tmpSubwayTwoLevelIndex = indexTwo;
                mStateHolder.tmpSubwayTwoLevelIndex2 = indexTwo;

                mStateHolder.isScopeFilterBtn = false;
                mStateHolder.isSubwayFilterBtn = true;

                performSearch();

                logDistanceFilterClick();
            }
        };
    }

    /**
     * Every filter click log records the place type. The scope log uses the same event name as the
     * distance log.
     */
    private void logDistanceFilterClick() {
        ControlLogStatistics.getInstance().addArg("type", mStateHolder.placeType);
        ControlLogStatistics.getInstance().addLog("filter_distance_click");
    }

    private void logScopeFilterClick() {
        ControlLogStatistics.getInstance().addArg("type", mStateHolder.placeType);
        ControlLogStatistics.getInstance().addLog("filter_distance_click");
    }

    private void logKeywordsFilterClick() {
        ControlLogStatistics.getInstance().addArg("type", mStateHolder.placeType);
        ControlLogStatistics.getInstance().addLog("filter_keywords_click");
    }

    private void logCheckboxFilterClick() {
        ControlLogStatistics.getInstance().addArg("type", mStateHolder.placeType);
        ControlLogStatistics.getInstance().addLog("filter_checkbox_click");
    }

    private void logSortFilterClick() {
        ControlLogStatistics.getInstance().addArg("type", mStateHolder.placeType);
        ControlLogStatistics.getInstance().addLog("filter_sort_click");
    }

    /**
     * Fills spinnerButtons in display order and binds the hotel selectors. Each selector opens a
     * hybrid component with the current state, and its result comes back through hotelCityUpdate,
     * hotelDateUpdate or hotelWordUpdate.
     */
    private void initSpinnerAndHotelViews() {
        spinnerFirstBtn = (Button) findViewById(R.id.spinner_first);
        spinnerSecondBtn = (Button) findViewById(R.id.spinner_second);
        spinnerThirdBtn = (Button) findViewById(R.id.spinner_third);
        spinnerFourthBtn = (Button) findViewById(R.id.spinner_fourth);
        spinnerButtons = new Button[] { spinnerFirstBtn, spinnerSecondBtn, spinnerThirdBtn, spinnerFourthBtn };
        hotelTargetCityBtn = findViewById(R.id.hotel_target_city_btn);
        hotelTargetCityBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The hybrid pages receive 1 for a city whose result option marks it
                // international, otherwise 0.
                bundle.putInt("is_abroad", isInternationalCity());
                HybridBridge.openComponent("maplistutil", "citysel", bundle);
            }
        });
        hotelReserverBtn = findViewById(R.id.hotel_reserver_btn);
        hotelReserverBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                DateTime dt1, dt2;
                // Stored dates are passed only when both exist. Otherwise today and the day after
                // are passed.
                if(mStateHolder.reserverStart != null && mStateHolder.reserverEnd != null) {
                    dt1 = mStateHolder.reserverStart;
                    dt2 = mStateHolder.reserverEnd;
                } else {
                    dt1 = DateTime.today(TimeZone.getDefault());
                    dt2 = dt1.plusDays(1);
                }
                bundle.putString("pl_reserve_start_time", dt1.format("YYYY-MM-DD"));
                bundle.putString("pl_reserve_end_time", dt2.format("YYYY-MM-DD"));
                bundle.putInt("is_abroad", isInternationalCity());
                HybridBridge.openComponent("maplistutil", "calendarsel", bundle);
            }
        });
        hotelNameBtn = findViewById(R.id.hotel_name_btn);
        hotelNameBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("word", mStateHolder.originKey);
                bundle.putInt("city_code", mStateHolder.poiResult.getCurrentCity().getCode());
                bundle.putInt("is_abroad", isInternationalCity());
                HybridBridge.openComponent("maplistutil","hotelsearch", bundle);
            }
        });
        targetCityView = (TextView) findViewById(R.id.target_city);
        reserverStartView = (TextView) findViewById(R.id.reserver_start);
        reserverEndView = (TextView) findViewById(R.id.reserver_end);
        hotelNameAddressView = (TextView) findViewById(R.id.hotel_name_address);
    }

    /**
     * Filters the config's tab list to the tabs worth showing. A tab is dropped when its option
     * list is empty or when its menu is disabled, and scope uses isScopeFilterEnabled. Null
     * entries or entries without a key are kept. The config must be non-null, which
     * updateSpinnerShow ensures before calling updateSpinnerButtons.
     */
    private ArrayList<TabName> getShowTabs() {
        TabFilter filter = PlaceField.getInstance().getPlaceConfigByKey(mStateHolder);
        ArrayList<TabName> names = filter.tabList;
        ArrayList<TabName> shows =new ArrayList<TabName>();
        for(TabName name : names) {
            if(name != null && name.key != null) {
                if ("distance".equals(name.key)
                        && (getPrimaries("distance").size() <= 0 || !isScopeFilterEnabled(mStateHolder.poiResult.getCurrentCity().getCode()))) {
                    continue;
                } else if ("keywords".equals(name.key)
                        && (getPrimaries("keywords").size() <= 0 || !mStateHolder.isEnableSpinnerFilter)) {
                    continue;
                } else if ("sort".equals(name.key)
                        && (getPrimaries("sort").size() <= 0 || !mStateHolder.isEnableSpinnerFilter)) {
                    continue;
                } else if ("checkbox".equals(name.key)
                        && (getPrimaries("checkbox").size() <= 0 || !mStateHolder.isEnableSpinnerFilter)) {
                    continue;
                }
            }
            shows.add(name);
        }
        return shows;
    }

    /**
     * Binds tabs to buttons by position. A button with a tab gets its label, a FilterListener and
     * a normal or pressed state from the matching open flag. Buttons without a tab are hidden, and
     * buttons tagged disabled keep their look.
     */
    private void updateSpinnerButtons() {
        showTabs = getShowTabs();
        if(showTabs != null && !showTabs.isEmpty() && spinnerButtons != null) {
            int btnShowLen = spinnerButtons.length;
            if(btnShowLen > 0) {
                for(int i=0; i<btnShowLen; i++) {
                    if(i < btnShowLen) {
                        Button b = spinnerButtons[i];
                        if(showTabs != null && showTabs.size()>i) {
                            TabName tab = showTabs.get(i);
                            String name=tab.name;
                            String key = tab.key;
                            b.setTag(R.id.filter_button_tag_id, tab);
                            b.setText(name);
                            b.setOnClickListener(new FilterListener(key, showTabs, i));
                            b.setVisibility(VISIBLE);
                            // The plain tag holds the Button_Status, set by setButtonState. A
                            // fresh button has no tag yet and is treated as enabled.
                            if(b.getTag() != Button_Status.button_disabled) {
                                if ("distance".equals(key)) {
                                    STRING_FILTER_SCOPE = name;
                                    if (distanceMenuShowing) {
                                        setButtonState(b, Button_Status.button_pressed);
                                    } else {
                                        setButtonState(b, Button_Status.button_normal);
                                    }
                                }
                                if ("keywords".equals(key)) {
                                    STRING_FILTER_TYPE = name;
                                    if (typeMenuShowing) {
                                        setButtonState(b, Button_Status.button_pressed);
                                    } else {
                                        setButtonState(b, Button_Status.button_normal);
                                    }
                                }
                                if ("sort".equals(key)) {
                                    STRING_FILTER_SORT = name;
                                    if (sortMenuShowing) {
                                        setButtonState(b, Button_Status.button_pressed);
                                    } else {
                                        setButtonState(b, Button_Status.button_normal);
                                    }
                                }
                                if ("checkbox".equals(key)) {
                                    STRING_FILTER_CHECKBOX = name;
                                    if (checkboxMenuShowing) {
                                        setButtonState(b, Button_Status.button_pressed);
                                    } else {
                                        setButtonState(b, Button_Status.button_normal);
                                    }
                                }
                            }
                        } else {
                            b.setVisibility(GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Re-selecting the current city searches again only when booking dates are missing. A
     * different city becomes a one-shot query city with the default hotel keyword. All filter
     * flags and menus are cleared, and isChangeCity routes performSearch to the single-search
     * path.
     */
    public void hotelCityUpdate(int cityCode) {
        if (cityCode == mStateHolder.poiResult.getCurrentCity().getCode()) {
            if(mStateHolder.reserverStart == null || mStateHolder.reserverStart == null) {
                performSearch();
            }
        } else {
            mStateHolder.tmpCityCode = cityCode;
            mStateHolder.tmpWord = "酒店";
            mStateHolder.isTypeFilterBtn = false;
            mStateHolder.isScopeFilterBtn = false;
            mStateHolder.isSubwayFilterBtn = false;
            mStateHolder.isSortFilterBtn = false;
            mStateHolder.typeSelectPending = false;
            mStateHolder.radiusCheckPending = false;
            mStateHolder.isChangeCity = true;
            resetAllStatus();
            mHotelFiterSelect = true;
            performSearch();
        }
    }

    /**
     * Both strings are parsed into DateTime, and a search runs only when stored dates are missing
     * or either one differs.
     */
    public void hotelDateUpdate(String validStart, String validEnd) {

        DateTime resStart = new DateTime(validStart);
        DateTime resEnd = new DateTime(validEnd);

        if (mStateHolder.reserverStart == null || mStateHolder.reserverStart == null
                || !mStateHolder.reserverStart.equals(resStart) || !mStateHolder.reserverEnd.equals(resEnd)) {
            mStateHolder.reserverStart = resStart;
            mStateHolder.reserverEnd = resEnd;
            mHotelFiterSelect = true;
            performSearch();
        }
    }

    /**
     * An empty word becomes the default hotel keyword. A new word clears every filter and menu
     * before searching, while the same word searches again only when booking dates are missing.
     */
    public void hotelWordUpdate(String word) {
        if (TextUtils.isEmpty(word)) {
            word = "酒店";
        }
        if (word.equals(mStateHolder.originKey) ) {
            if(mStateHolder.reserverStart == null || mStateHolder.reserverStart == null) {
                mHotelFiterSelect = true;
                performSearch();
            }
        } else {
            mStateHolder.tmpWord = word;
            mStateHolder.isTypeFilterBtn = false;
            mStateHolder.isScopeFilterBtn = false;
            mStateHolder.isSubwayFilterBtn = false;
            mStateHolder.isSortFilterBtn = false;
            mStateHolder.typeSelectPending = false;
            mStateHolder.radiusCheckPending = false;
            resetAllStatus();
            mHotelFiterSelect = true;
            performSearch();
        }
    }

    /**
     * Returns 1 only when the result option exists and its city region is "international".
     */
    private int isInternationalCity() {
        return  (mStateHolder.poiResult.getOption() != null &&
                mStateHolder.poiResult.getOption().getCityRegion().equals("international")) ? 1 : 0;
    }


    /**
     * The normal, pressed and disabled states restyle the button and then call the change hook.
     * The init state only tags the button.
     */
    private void setButtonState(View v, Button_Status status) {
        switch (status) {
            case button_init:
                setButtonInitState(v);
                break;
            case button_normal:
                updateButtonNormal(v);
                onButtonStateChanged();
                break;
            case button_pressed:
                updateButtonPressed(v);
                onButtonStateChanged();
                break;
            case button_disabled:
                updateButtonDisabled(v);
                onButtonStateChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Empty hook run after each visible state change.
     */
    private void onButtonStateChanged() {
    }

    private void setButtonInitState(View v) {
        v.setTag(Button_Status.button_init);
    }

    /**
     * 关于附近 范围一级tag 是否是附近的
     */
    public boolean isDisFilterEnabled() {

        return isDisFilterEnabled(mStateHolder.spinnerFilterType, mStateHolder.resultType, mStateHolder.poiResult);
    }

    /**
     * Result type 21 enables distance filtering whenever a distance list exists, even an empty
     * one. Type 11 enables it only when the result's city equals the last located city. Every
     * other type disables it. The spinner type argument is not used.
     */
    public boolean isDisFilterEnabled(String spinnerFilterType, int resultType, PoiResult poiResult) {
        boolean ret = false;
        List<TabFilterItemPrimary> distanceName = getPrimaries("distance");
        if (resultType == 21 && distanceName != null && distanceName.size() >=0) {
            ret = true;
        } else if (resultType == 11
                && poiResult != null && poiResult.hasCurrentCity()
                && GlobalConfig.getInstance().getLastLocationCityCode() == poiResult.getCurrentCity().getCode()) {
            ret = true;
        }
        return ret;
    }

    /**
     * Chooses the local sort list over the global one. Type 21 always uses it, and type 11 only in
     * the last located city.
     */
    public boolean isDisSortEnabled() {
        boolean ret = false;
        if (mStateHolder.resultType == 21) {
            ret = true;
        } else if (mStateHolder.resultType == 11
                && mStateHolder.poiResult != null && mStateHolder.poiResult.hasCurrentCity()
                && GlobalConfig.getInstance().getLastLocationCityCode() == mStateHolder.poiResult.getCurrentCity().getCode()) {
            ret = true;
        }
        return ret;
    }

    /**
     * Scope is hidden when spinner menus are disabled, or when neither nearby distances nor
     * business circles exist for the city.
     */
    public boolean isScopeFilterEnabled(int cityId) {
        boolean ret = true;
        ArrayList<BusinessCircleModel> business = getBusinessData(cityId);
        if(!mStateHolder.isEnableSpinnerFilter || (!isDisFilterEnabled() && (business==null || business.size()<=0))) {
            ret = false;
        }
        return ret;
    }

    /**
     * Business-circle areas for a city, each with its circle names. The result can be null and
     * callers check for it.
     */
    public ArrayList<BusinessCircleModel> getBusinessData(int cityId) {
        return BusinessCircleConfig.getInstance().getData(cityId);
    }

    /**
     * Subway lines for a city, each with its stations. The result can be null and callers check
     * for it.
     */
    public ArrayList<CarNaviRecord> getSubwayData(int cityId) {
        return SubwayDataProvider.getInstance().getLines(cityId);
    }

    /**
     * Redraws a button's label from the applied cur indices. Distance shows the station, the
     * distance option or the business circle. Category shows the chosen sub-item or primary,
     * replacing the whole-group entry with its sk. Sort and checkbox show the chosen option. Index
     * 0 falls back to the default label, and a dismissed menu colours the text as pressed.
     */
    private void updateButtonNormal(View v) {
        Button b = (Button) v;
        if(v.getTag() != Button_Status.button_disabled) {
            v.setTag(Button_Status.button_normal);
            v.setVisibility(VISIBLE);

            String buttonText = "";
            TabName tab;
            PlaceField.getInstance().getPlaceConfigByKey(mStateHolder);
            tab = (TabName) v.getTag(R.id.filter_button_tag_id);
            String key = tab.key;
            if(!TextUtils.isEmpty(key)) {
                //筛选条件改动同步接口数据
                if (key.equals("distance")) {  //distance:范围
                    boolean isDisFilterEnabled = isDisFilterEnabled();
                    // Distance index -2 shows the station at the tmp2 subway indices, or the
                    // default scope label when no station or subway data exists.
                    if(mStateHolder.curDistanceIndex == -2) {
                        ArrayList<CarNaviRecord> subwayData = getSubwayData(mStateHolder.poiResult.getCurrentCity().getCode());
                        if (subwayData != null) {
                            CarNaviRecord.Station item = subwayData.get(mStateHolder.tmpSubwayOneLevelIndex2).getStations().get(mStateHolder.tmpSubwayTwoLevelIndex2);
                            if(item != null) {
                                buttonText = item.hasViaPoint;
                            } else {
                                buttonText = STRING_FILTER_SCOPE;
                            }
                        } else {
                            buttonText = STRING_FILTER_SCOPE;
                        }
                    }else if (mStateHolder.curScopeOneLevelIndex == 0 && isDisFilterEnabled) {
                        StatisticsManager.getInstance().addLog("scnl_dis_clk");
                        if (mStateHolder.curDistanceIndex == 0) {
                            buttonText = STRING_FILTER_SCOPE;
                        } else {
                            buttonText = getPrimaries("distance").get(mStateHolder.curDistanceIndex).n;
                        }
                    } else {
                        // A district label needs an active scope choice. The same one-level offset
                        // as in performSearch applies, and a whole-area circle shows the area name
                        // instead.
                        ArrayList<BusinessCircleModel> business = getBusinessData(mStateHolder.poiResult.getCurrentCity().getCode());
                        if (null != business && mStateHolder.isScopeFilterBtn) {
                            int indexOne;
                            if (isDisFilterEnabled) {
                                indexOne = mStateHolder.tmpScopeOneLevelIndex - 1;
                            } else {
                                indexOne = mStateHolder.tmpScopeOneLevelIndex;
                            }
                            BusinessCircleModel model = business.get(indexOne);
                            buttonText = model.getCircleNameList().get(mStateHolder.tmpScopeTwoLevelIndex);
                            if((model != null) && STRING_TOTAL.equals(buttonText)){
                                buttonText = model.getAreaName();
                            }
                        } else {
                            buttonText = STRING_FILTER_SCOPE;
                        }
                    }
                    if (distanceMenuDismissed) {
                        b.setText(buildFilterText(buttonText, COLOR_PRESSED, DOWN_ARROW_SELECTED));
                    } else {
                        b.setText(buildFilterText(buttonText, COLOR_NORMAL, DOWN_ARROW_NORMAL));
                    }
                } else if (key.equals("keywords")) { //keywords:类型
                    // With no explicit category and group 0, the default category label is shown.
                    if (mStateHolder.curTypeOneLevelIndex == 0 && !mStateHolder.isTypeFilterBtn) {
                        buttonText = STRING_FILTER_TYPE;
                    } else {
                        List<TabFilterItemPrimary> primaries = getPrimaries("keywords");
                        if (primaries != null && primaries.size() > mStateHolder.curTypeOneLevelIndex) {
                            TabFilterItemPrimary primary = primaries.get(mStateHolder.curTypeOneLevelIndex);
                            if (primary != null) {
                                if (primary.hasSub() && primary.subList!=null && primary.subList.size()>mStateHolder.curTypeTwoLevelIndex) {
                                    TabFilterItemPrimarySub item = primary.subList.get(mStateHolder.curTypeTwoLevelIndex);
                                    if (item != null) {
                                        buttonText = item.n;
                                        if (STRING_TOTAL.equals(buttonText)) {
                                            buttonText = item.sk;
                                        }
                                    }
                                } else {
                                    buttonText = primary.n;
                                    if (STRING_TOTAL.equals(buttonText)) {
                                        buttonText = primary.sk;
                                    }
                                }
                            }
                        }
                    }
                    if (typeMenuDismissed) {
                        b.setText(buildFilterText(buttonText, COLOR_PRESSED, DOWN_ARROW_SELECTED));
                    } else {
                        b.setText(buildFilterText(buttonText, COLOR_NORMAL, DOWN_ARROW_NORMAL));
                    }
                } else if (key.equals("sort")) {
                    // Sort labels follow the same list choice as performSearch: global options
                    // without distance-aware sorting, local options with it.
                    if (mStateHolder.curSortIndex == 0) {
                        buttonText = STRING_FILTER_SORT;
                    } else {
                        if (!isDisSortEnabled()) {
                            buttonText = getGlobalPrimaries("sort").get(mStateHolder.curSortIndex).n;
                        } else {
                            buttonText = getPrimaries("sort").get(mStateHolder.curSortIndex).n;
                        }
                    }
                    if (sortMenuDismissed) {
                        b.setText(buildFilterText(buttonText, COLOR_PRESSED, DOWN_ARROW_SELECTED));
                    } else {
                        b.setText(buildFilterText(buttonText, COLOR_NORMAL, DOWN_ARROW_NORMAL));
                    }
                } else if (key.equals("checkbox")) {
                    if (mStateHolder.curFourceIndex == 0) {
                        buttonText = STRING_FILTER_CHECKBOX;
                    } else {
                        buttonText = getPrimaries("checkbox").get(mStateHolder.curFourceIndex).n;
                    }
                    // The checkbox label is highlighted only after its menu has been closed and
                    // some checkbox parameters are selected.
                    if(checkboxMenuDismissed && !TextUtils.isEmpty(checkboxSelectMenu.getSearchURLParamsKeyValue())) {
                        b.setText(buildFilterText(buttonText, COLOR_PRESSED, DOWN_ARROW_SELECTED));
                    } else {
                        b.setText(buildFilterText(buttonText, COLOR_NORMAL, DOWN_ARROW_NORMAL));
                    }
                }
            }
        }
    }

    /**
     * Builds "text 1", colours the text part and replaces the trailing "1" with the arrow icon.
     * For example, "Sort" becomes "Sort 1" with colour on characters 0 to 4 and the icon on
     * character 5. A null text gives the icon alone, and any exception is logged and returns null.
     */
    @SuppressLint("NewApi")
    private SpannableString buildFilterText(String text, int color, int iconId) {
        SpannableString spanText = null;
        try {
            String spanString = "1";
            if (text != null) {
                spanString = String.format("%s 1", text);
                spanText = new SpannableString(spanString);
                spanText.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spanText = new SpannableString(spanString);
            }
            Drawable drawable = getResources().getDrawable(iconId);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                spanText.setSpan(imageSpan, spanString.length() - 1, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        } catch (Exception e) {
            LogUtil2.e(logTag, e.getMessage());
            spanText = null;
        }
        return spanText;
    }

    /**
     * A pressed button shows its default label in the pressed colour with the selected arrow,
     * whatever is currently chosen.
     */
    private void updateButtonPressed(View v) {
        TabName tab;
        Button b = (Button) v;
        if(v.getTag() != Button_Status.button_disabled) {
            v.setTag(Button_Status.button_pressed);
            tab = (TabName) v.getTag(R.id.filter_button_tag_id);
            String key = tab.key;
            if(!TextUtils.isEmpty(key)) {
                if (key.equals("distance")) {
                    b.setText(buildFilterText(STRING_FILTER_SCOPE, COLOR_PRESSED, DOWN_ARROW_SELECTED));
                } else if (key.equals("keywords")) {
                    b.setText(buildFilterText(STRING_FILTER_TYPE, COLOR_PRESSED, DOWN_ARROW_SELECTED));
                } else if (key.equals("sort")) {
                    b.setText(buildFilterText(STRING_FILTER_SORT, COLOR_PRESSED, DOWN_ARROW_SELECTED));
                } else if (key.equals("checkbox")) {
                    b.setText(buildFilterText(STRING_FILTER_CHECKBOX, COLOR_PRESSED, DOWN_ARROW_SELECTED));
                }
            }
        }
    }

    /**
     * Tags the button as disabled so the normal and pressed updates leave it alone, greys its
     * label and hides it.
     */
    private void updateButtonDisabled(View v) {
        v.setTag(Button_Status.button_disabled);
        TabName tab;
        Button b = (Button) v;
        tab = (TabName) v.getTag(R.id.filter_button_tag_id);
        String key = tab.key;
        if(!TextUtils.isEmpty(key)) {
            if (key.equals("distance")) {
                b.setText(buildFilterText(STRING_FILTER_SCOPE, COLOR_DISABLED, R.drawable.icon_poilist_disable_arrow));
            } else if (key.equals("keywords")) {
                b.setText(buildFilterText(STRING_FILTER_TYPE, COLOR_DISABLED, R.drawable.icon_poilist_disable_arrow));
            } else if (key.equals("sort")) {
                b.setText(buildFilterText(STRING_FILTER_SORT, COLOR_DISABLED, R.drawable.icon_poilist_disable_arrow));
            } else if (key.equals("checkbox")) {
                checkboxButton.setText(buildFilterText(STRING_FILTER_CHECKBOX, COLOR_DISABLED, R.drawable.icon_poilist_disable_arrow));
            }
            b.setVisibility(GONE);
        }
    }

    /**
     * Builds the parallel group and child lists for the scope tab. When distance filtering is on,
     * the nearby group with the distance option names comes first, followed by one group per
     * business area. It returns false and leaves the stored lists untouched when no group exists.
     */
    public boolean parseDataForScopeSelectMenu(Filter_Option option) {
        TabFilter pl = PlaceField.getInstance().getPlaceConfigByKey(mStateHolder);
        ArrayList<String> groupList = new ArrayList<String>();
        ArrayList<ArrayList<String>> childList = new ArrayList<ArrayList<String>>();
        ArrayList<String> child = new ArrayList<String>();
        List<TabFilterItemPrimary> distances = getPrimaries("distance");
        if (pl != null && isDisFilterEnabled()) {
            groupList.add(STRING_NEARBY);
            for (TabFilterItemPrimary primary : distances) {
                child.add(primary.n);
            }
            childList.add(child);
        }
        ArrayList<BusinessCircleModel> place = getBusinessData(mStateHolder.poiResult.getCurrentCity().getCode());
        ArrayList<String> list;
        if (place != null) {
            for (int i = 0; i < place.size(); i++) {
                groupList.add(place.get(i).getAreaName());
                list = new ArrayList<String>(place.get(i).getCircleNameList());
                childList.add(list);
            }
        }

        if (groupList == null || groupList.size() == 0) {
            return false;
        }
        mStateHolder.mScopeGroupList = groupList;
        mStateHolder.mScopeChildList = childList;
        return true;
    }

    /**
     * Builds the line and station lists for the subway tab. It returns false without touching the
     * stored lists when the config turns subway search off or the city has no lines.
     */
    public boolean parseDataForSubwaySelectMenu() {
        TabFilter pl = PlaceField.getInstance().getPlaceConfigByKey(mStateHolder);
        boolean addSubway = true;
        if(pl != null && !pl.subwaySearch) {
            //如果服务端下发的参数不支持增加地铁，则不增加地铁二级筛选参数
            addSubway = false;
            return addSubway;
        }
        ArrayList<String> groupList = new ArrayList<String>();
        ArrayList<ArrayList<String>> childList = new ArrayList<ArrayList<String>>();
        ArrayList<CarNaviRecord> place = getSubwayData(mStateHolder.poiResult.getCurrentCity().getCode());
        ArrayList<String> list;
        if (place != null) {
            for (int i = 0; i < place.size(); i++) {
                groupList.add(place.get(i).getLineName());
                list = new ArrayList<String>(place.get(i).getStationNames());
                childList.add(list);
            }
        }

        if (groupList == null || groupList.size() == 0) {
            return false;
        }
        mStateHolder.mSubwayGroupList = groupList;
        mStateHolder.mSubwayChildList = childList;
        return true;
    }

    /**
     * Prepares data before a menu is first inflated. Distance always tries subway data and fails
     * only when scope data is missing. Type needs a config. Sort fills the order menu from the
     * global or local sort names. Checkbox and any other option need nothing here.
     */
    private boolean initMenuData(Filter_Option option) {
        TabFilter pl = PlaceField.getInstance().getPlaceConfigByKey(mStateHolder);
        switch (option) {
            case filter_distance:
                parseDataForSubwaySelectMenu();
                if (!parseDataForScopeSelectMenu(option)) {
                    return false;
                }
            break;
            case filter_type: {
                if (!parseDataForTypeSelectMenu(option)) {
                    return false;
                }
            }
            break;
            case filter_order: {
                if (pl != null) {
                    if (!isDisSortEnabled()) {
                        List<TabFilterItemPrimary> sortsGloable = getGlobalPrimaries("sort");
                        List<String> list;
                        list = new ArrayList<String>();
                        for (int i = 0; i < sortsGloable.size(); i++) {
                            list.add(sortsGloable.get(i).n);
                        }
                        PoilistOrderSelectMenu.initData(list, orderMenuListener, FILTER_MENU_SORT_INDEX);
                    } else {
                        List<TabFilterItemPrimary> sorts = getPrimaries("sort");
                        List<String> list;
                        list = new ArrayList<String>();
                        for (int i = 0; i < sorts.size(); i++) {
                            list.add(sorts.get(i).n);
                        }
                        PoilistOrderSelectMenu.initData(list, orderMenuListener, FILTER_MENU_SORT_INDEX);
                    }
                } else {
                    return false;
                }
            }
            break;
            default:
                break;
        }
        return true;
    }

    /**
     * Copies category names and icon URLs into four parallel lists, one child list per group.
     * Missing icons become "" and groups without sub-options get empty lists, so positions always
     * line up. It fails only when there is no config.
     */
    public boolean parseDataForTypeSelectMenu(Filter_Option option) {
        TabFilter pl = PlaceField.getInstance().getPlaceConfigByKey(mStateHolder);
        if(pl == null) {
            return false;
        }
        ArrayList<String> groupList = new ArrayList<>();
        ArrayList<ArrayList<String>> childList = new ArrayList<ArrayList<String>>();
        ArrayList<String> groupIconList = new ArrayList<>();
        ArrayList<ArrayList<String>> childIconList = new ArrayList<ArrayList<String>>();
        ArrayList<String> list;
        ArrayList<String> iconlist;

        ArrayList<TabFilterItemPrimary> plHierList = (ArrayList<TabFilterItemPrimary>) getPrimaries("keywords");
        if (plHierList != null) {
            int count = plHierList.size();
            for (int i = 0; i < count; i++) {
                TabFilterItemPrimary item = plHierList.get(i);
                groupList.add(item.n);
                groupIconList.add(item.i!=null?item.i:"");
                ArrayList<TabFilterItemPrimarySub> group = (ArrayList<TabFilterItemPrimarySub>) item.subList;
                if (group == null) {
                    list = new ArrayList<String>();
                    childList.add(list);
                    iconlist = new ArrayList<String>();
                    childIconList.add(iconlist);
                } else {
                    list = new ArrayList<String>();
                    iconlist = new ArrayList<String>();
                    for (TabFilterItemPrimarySub hp : group) {
                        list.add(hp.n);
                        iconlist.add(hp.i!=null?hp.i:"");
                    }
                    childList.add(list);
                    childIconList.add(iconlist);
                }
            }
        }
        mStateHolder.mTypeGroupList = groupList;
        mStateHolder.mTypeChildList = childList;
        mStateHolder.mTypeGroupIconList = groupIconList;
        mStateHolder.mTypeChildIconList = childIconList;
        return true;
    }

    /**
     * Toggles one menu. If that menu is open, it animates closed. Otherwise it is inflated on
     * first use, or reused, and then shown while the other three are hidden. The listener always
     * hears whether anything is still open.
     */
    private void showFilterMenu(Button btn, String key, int i) {
        if(!TextUtils.isEmpty(key)) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;

            // The popup host becomes visible before any branch runs, including when a menu is
            // being closed. The close animation hides it again when it ends.
            placeFilterContainer.setVisibility(View.VISIBLE);
            if(TextUtils.equals("distance", key)) {
                if (distanceMenuShowing) {
                    if (null != distanceMenuView) {
                        animateMenuView(distanceMenuView, false);
                        distanceMenuShowing = false;
                    }
                } else {
                    ControlLogStatistics.getInstance().addArg("type", mStateHolder.placeType);
                    ControlLogStatistics.getInstance().addLog("poiresult_" + key + "_click");
                    // The menu is built only when its data could be prepared. If preparation
                    // fails, nothing is shown, but the other menus are still hidden below.
                    if (null == distanceMenuView) {
                        if (initMenuData(Filter_Option.filter_distance)) {
                            try {
                                distanceMenuView = layoutInflater.inflate(R.layout.poilist_type_select_menu, null);
                            } catch (Exception e) {
                                LogUtil2.e(logTag, e.getMessage());
                                return;
                            }
                            // The subway tab gets data only when subway lists were parsed for this
                            // or an earlier open.
                            if (null != mStateHolder.mSubwayGroupList && null != mStateHolder.mSubwayChildList) {
                                ((PoilistTypeSelectMenu) distanceMenuView.findViewById(R.id.type_select_menu)).setSecondGroupAndChildData(mStateHolder.mSubwayGroupList, mStateHolder.mSubwayChildList,
                                        subwayMenuListener);
                            }
                            // Menus open highlighting the static default positions, or the applied
                            // scope indices once a scope filter is active. Without the nearby
                            // group, the child highlight is the invalid index.
                            if (isDisFilterEnabled()) {
                                int scopeOneIndex = FILTER_MENU_SCOPE_GROUP_INDEX;
                                int scopeTwoIndex = FILTER_MENU_SCOPE_CHILD_INDEX;
                                if (mStateHolder.isScopeFilterBtn) {
                                    scopeOneIndex = mStateHolder.curScopeOneLevelIndex;
                                    scopeTwoIndex = mStateHolder.curScopeTwoLevelIndex;
                                }
                                ((PoilistTypeSelectMenu) distanceMenuView.findViewById(R.id.type_select_menu)).setGroupAndChildData(mStateHolder.mScopeGroupList, mStateHolder.mScopeChildList,
                                        scopeMenuListener, scopeOneIndex, scopeTwoIndex);
                            } else {
                                int scopeOneIndex = FILTER_MENU_SCOPE_GROUP_INDEX;
                                int scopeTwoIndex = FILTER_MENU_INVALID_INDEX;
                                if (mStateHolder.isScopeFilterBtn) {
                                    scopeOneIndex = mStateHolder.curScopeOneLevelIndex;
                                    scopeTwoIndex = mStateHolder.curScopeTwoLevelIndex;
                                }
                                ((PoilistTypeSelectMenu) distanceMenuView.findViewById(R.id.type_select_menu)).setGroupAndChildData(mStateHolder.mScopeGroupList, mStateHolder.mScopeChildList,
                                        scopeMenuListener, scopeOneIndex, scopeTwoIndex);
                            }
                            initDistanceMenuButtons(Filter_Option.filter_distance);
                            View stuffAtBackView = distanceMenuView.findViewById(R.id.stuff_at_back_left);
                            stuffAtBackView.setOnClickListener(hideOnClickListener);
                            View stuffAtBackView2 = distanceMenuView.findViewById(R.id.stuff_at_back_right);
                            stuffAtBackView2.setOnClickListener(hideOnClickListener);
                            View stuffView = distanceMenuView.findViewById(R.id.type_stuff);
                            stuffView.setOnClickListener(hideOnClickListener);
                            distanceMenuView.setLayoutParams(params);
                            placeFilterContainer.addView(distanceMenuView);
                            // When switching from another open menu, the new one appears at once
                            // with the dim backdrop, alpha 100 of 255. Otherwise it animates in,
                            // and the backdrop is dimmed when the animation ends.
                            if (typeMenuShowing || sortMenuShowing || checkboxMenuShowing) {
                                distanceMenuView.setVisibility(View.VISIBLE);
                                distanceMenuView.setBackgroundColor(0xFF000000);
                                distanceMenuView.getBackground().setAlpha(100); // 0~255
                            } else {
                                animateMenuView(distanceMenuView, true);
                            }
                            distanceMenuShowing = true;
                        }
                        if (null != typeMenuView) {
                            typeMenuView.setVisibility(GONE);
                            typeMenuShowing = false;
                        }
                        if (null != sortMenuView) {
                            sortMenuView.setVisibility(GONE);
                            sortMenuShowing = false;
                        }
                        if (null != checkboxMenuView) {
                            checkboxMenuView.setVisibility(GONE);
                            checkboxMenuShowing = false;
                        }
                    } else {
                        // A reused view keeps the data it was built with. Only the category menu
                        // below reloads its data on reopening.
                        if (typeMenuShowing || sortMenuShowing || checkboxMenuShowing) {
                            distanceMenuView.setVisibility(View.VISIBLE);
                            distanceMenuView.setBackgroundColor(0xFF000000);
                            distanceMenuView.getBackground().setAlpha(100); // 0~255
                        } else {
                            animateMenuView(distanceMenuView, true);
                        }
                        distanceMenuShowing = true;
                        if (null != typeMenuView) {
                            typeMenuView.setVisibility(GONE);
                            typeMenuShowing = false;
                        }
                        if (null != sortMenuView) {
                            sortMenuView.setVisibility(GONE);
                            sortMenuShowing = false;
                        }
                        if (null != checkboxMenuView) {
                            checkboxMenuView.setVisibility(GONE);
                            checkboxMenuShowing = false;
                        }
                    }
                }
            } else if (TextUtils.equals("keywords", key)) {
                if (typeMenuShowing) {
                    if (null != typeMenuView) {
                        animateMenuView(typeMenuView, false);
                        typeMenuShowing = false;
                    }
                } else {
                    ControlLogStatistics.getInstance().addArg("type", mStateHolder.placeType);
                    ControlLogStatistics.getInstance().addLog("poiresult_" + key + "_click");
                    if (null == typeMenuView) {
                        if (initMenuData(Filter_Option.filter_type)) {
                            typeMenuView = layoutInflater.inflate(R.layout.poilist_type_select_menu, null);
                            int typeOneIndex = mStateHolder.curTypeOneLevelIndex;
                            int typeTwoIndex = mStateHolder.curTypeTwoLevelIndex;
                            ((PoilistTypeSelectMenu) typeMenuView.findViewById(R.id.type_select_menu)).setGroupAndChildData(mStateHolder.mTypeGroupList, mStateHolder.mTypeChildList,
                                    typeMenuListener, typeOneIndex, typeTwoIndex);
                            ((PoilistTypeSelectMenu) typeMenuView.findViewById(R.id.type_select_menu)).setIconData(mStateHolder.mTypeGroupIconList, mStateHolder.mTypeChildIconList);
                            View stuffAtBackView = typeMenuView.findViewById(R.id.stuff_at_back_left);
                            stuffAtBackView.setOnClickListener(hideOnClickListener);
                            View stuffAtBackView2 = typeMenuView.findViewById(R.id.stuff_at_back_right);
                            stuffAtBackView2.setOnClickListener(hideOnClickListener);
                            View stuffView = typeMenuView.findViewById(R.id.type_stuff);
                            stuffView.setOnClickListener(hideOnClickListener);

                            typeMenuView.setLayoutParams(params);
                            placeFilterContainer.addView(typeMenuView);
                            typeMenuShowing = true;
                            if (distanceMenuShowing || sortMenuShowing || checkboxMenuShowing) {
                                typeMenuView.setVisibility(View.VISIBLE);
                                typeMenuView.setBackgroundColor(0xFF000000);
                                typeMenuView.getBackground().setAlpha(100); // 0~255
                            } else {
                                animateMenuView(typeMenuView, true);
                            }
                        }
                        if (null != distanceMenuView) {
                            distanceMenuView.setVisibility(GONE);
                            distanceMenuShowing = false;
                        }
                        if (null != sortMenuView) {
                            sortMenuView.setVisibility(GONE);
                            sortMenuShowing = false;
                        }
                        if (null != checkboxMenuView) {
                            checkboxMenuView.setVisibility(GONE);
                            checkboxMenuShowing = false;
                        }
                        // The category menu uses the same layout as the distance menu, so its
                        // scope and subway tab row is hidden.
                        if (null != typeMenuView && null != typeMenuView.findViewById(R.id.filter_sedcond_layout)) {
                            typeMenuView.findViewById(R.id.filter_sedcond_layout).setVisibility(GONE);
                        }
                    } else {
                        int typeOneIndex = mStateHolder.curTypeOneLevelIndex;
                        int typeTwoIndex = mStateHolder.curTypeTwoLevelIndex;
                        ((PoilistTypeSelectMenu) typeMenuView.findViewById(R.id.type_select_menu)).setGroupAndChildData(mStateHolder.mTypeGroupList, mStateHolder.mTypeChildList,
                                typeMenuListener, typeOneIndex, typeTwoIndex);
                        ((PoilistTypeSelectMenu) typeMenuView.findViewById(R.id.type_select_menu)).setIconData(mStateHolder.mTypeGroupIconList, mStateHolder.mTypeChildIconList);

                        if (distanceMenuShowing || sortMenuShowing || checkboxMenuShowing) {
                            typeMenuView.setVisibility(View.VISIBLE);
                            typeMenuView.setBackgroundColor(0xFF000000);
                            typeMenuView.getBackground().setAlpha(100); // 0~255
                        } else {
                            animateMenuView(typeMenuView, true);
                        }
                        typeMenuShowing = true;
                        if (null != distanceMenuView) {
                            distanceMenuView.setVisibility(GONE);
                            distanceMenuShowing = false;
                        }
                        if (null != sortMenuView) {
                            sortMenuView.setVisibility(GONE);
                            sortMenuShowing = false;
                        }
                        if (null != checkboxMenuView) {
                            checkboxMenuView.setVisibility(GONE);
                            checkboxMenuShowing = false;
                        }
                        typeMenuView.findViewById(R.id.filter_sedcond_layout).setVisibility(GONE);
                    }
                }
            } else if (TextUtils.equals("sort", key)) {
                if (sortMenuShowing) {
                    if (null != sortMenuView) {
                        animateMenuView(sortMenuView, false);
                        sortMenuShowing = false;
                    }
                } else {
                    ControlLogStatistics.getInstance().addArg("type", mStateHolder.placeType);
                    ControlLogStatistics.getInstance().addLog("poiresult_" + key + "_click");
                    if (null == sortMenuView) {
                        if (initMenuData(Filter_Option.filter_order)) {
                            sortMenuView = layoutInflater.inflate(R.layout.poilist_order_select_menu, null);
                            // The order menu receives curSortIndex as its selected row.
                            int sortSize = mStateHolder.curSortIndex;
                            ((PoilistOrderSelectMenu) sortMenuView.findViewById(R.id.order_select_menu)).setGroupData(sortSize);
                            View stuffView = sortMenuView.findViewById(R.id.order_stuff);
                            stuffView.setOnClickListener(hideOnClickListener);
                            View stuff_background = sortMenuView.findViewById(R.id.stuff_background);
                            stuff_background.setOnClickListener(hideOnClickListener);
                            sortMenuView.setLayoutParams(params);
                            placeFilterContainer.addView(sortMenuView);
                            sortMenuShowing = true;
                            if (distanceMenuShowing || typeMenuShowing || checkboxMenuShowing) {
                                sortMenuView.setVisibility(View.VISIBLE);
                                sortMenuView.setBackgroundColor(0xFF000000);
                                sortMenuView.getBackground().setAlpha(100); // 0~255
                            } else {
                                animateMenuView(sortMenuView, true);
                            }
                        }
                        if (null != distanceMenuView) {
                            distanceMenuView.setVisibility(GONE);
                            distanceMenuShowing = false;
                        }
                        if (null != typeMenuView) {
                            typeMenuView.setVisibility(GONE);
                            typeMenuShowing = false;
                        }
                        if (null != checkboxMenuView) {
                            checkboxMenuView.setVisibility(GONE);
                            checkboxMenuShowing = false;
                        }
                    } else {
                        sortMenuShowing = true;
                        if (distanceMenuShowing || typeMenuShowing || checkboxMenuShowing) {
                            sortMenuView.setVisibility(View.VISIBLE);
                            sortMenuView.setBackgroundColor(0xFF000000);
                            sortMenuView.getBackground().setAlpha(100); // 0~255
                        } else {
                            animateMenuView(sortMenuView, true);
                        }
                        if (null != distanceMenuView) {
                            distanceMenuView.setVisibility(GONE);
                            distanceMenuShowing = false;
                        }
                        if (null != typeMenuView) {
                            typeMenuView.setVisibility(GONE);
                            typeMenuShowing = false;
                        }
                        if (null != checkboxMenuView) {
                            checkboxMenuView.setVisibility(GONE);
                            checkboxMenuShowing = false;
                        }
                    }
                }
            } else if (TextUtils.equals("checkbox", key)) {
                if (checkboxMenuShowing) {
                    if (null != checkboxMenuView) {
                        animateMenuView(checkboxMenuView, false);
                        if(checkboxMenuShowing && checkboxSelectMenu != null) {
                            if(!checkboxSureBtnFlag) {
                                checkboxSelectMenu.resetCheckbox();
                            }
                        }
                        checkboxMenuShowing = false;
                    }
                } else {
                    ControlLogStatistics.getInstance().addArg("type", mStateHolder.placeType);
                    ControlLogStatistics.getInstance().addLog("poiresult_" + key + "_click");
                    if (null == checkboxMenuView) {
                        if (initMenuData(Filter_Option.filter_checkbox)) {
                            checkboxMenuView = layoutInflater.inflate(R.layout.poilist_checkbox_select_menu, null);
                            // The checkbox menu receives curSortIndex together with the checkbox
                            // options.
                            int sortSize = mStateHolder.curSortIndex;
                            checkboxSelectMenu = (PoilistCheckBoxSelectMenu) checkboxMenuView.findViewById(R.id.checkbox_select_menu);
                            resetCheckboxBtn = (Button) checkboxMenuView.findViewById(R.id.resetbtn);
                            sureCheckboxBtn = (Button) checkboxMenuView.findViewById(R.id.surebtn);
                            // Reset only clears the ticks and leaves the last search untouched.
                            resetCheckboxBtn.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    checkboxSelectMenu.resetCheckbox();
                                }
                            });
                            // Confirm searches with the ticked options and sets
                            // checkboxSureBtnFlag, so closing the menu afterwards keeps the ticks.
                            sureCheckboxBtn.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mStateHolder.isCheckboxFilterBtn = true;
                                    performSearch();
                                    logCheckboxFilterClick();
                                    checkboxSureBtnFlag = true;
                                }
                            });
                            checkboxSelectMenu.setGroupData(sortSize, getPrimaries("checkbox"));
                            View stuffView = checkboxMenuView.findViewById(R.id.order_stuff);
                            stuffView.setOnClickListener(hideOnClickListener);
                            checkboxMenuView.setLayoutParams(params);
                            placeFilterContainer.addView(checkboxMenuView);
                            checkboxMenuShowing = true;
                            if (distanceMenuShowing || typeMenuShowing || sortMenuShowing) {
                                checkboxMenuView.setVisibility(View.VISIBLE);
                                checkboxMenuView.setBackgroundColor(0xFF000000);
                                checkboxMenuView.getBackground().setAlpha(100); // 0~255
                            } else {
                                animateMenuView(checkboxMenuView, true);
                            }
                        }
                        if (null != distanceMenuView) {
                            distanceMenuView.setVisibility(GONE);
                            distanceMenuShowing = false;
                        }
                        if (null != typeMenuView) {
                            typeMenuView.setVisibility(GONE);
                            typeMenuShowing = false;
                        }
                        if (null != sortMenuView) {
                            sortMenuView.setVisibility(GONE);
                            sortMenuShowing = false;
                        }
                    } else {
                        checkboxMenuShowing = true;
                        if (distanceMenuShowing || typeMenuShowing || sortMenuShowing) {
                            checkboxMenuView.setVisibility(View.VISIBLE);
                            checkboxMenuView.setBackgroundColor(0xFF000000);
                            checkboxMenuView.getBackground().setAlpha(100); // 0~255
                        } else {
                            animateMenuView(checkboxMenuView, true);
                        }
                        if (null != distanceMenuView) {
                            distanceMenuView.setVisibility(GONE);
                            distanceMenuShowing = false;
                        }
                        if (null != typeMenuView) {
                            typeMenuView.setVisibility(GONE);
                            typeMenuShowing = false;
                        }
                        if (null != sortMenuView) {
                            sortMenuView.setVisibility(GONE);
                            sortMenuShowing = false;
                        }
                    }
                }
            }

            // Reports the combined open state after every toggle so the host can follow the popup
            // layer.
            if (null != placeFilterListener) {
                placeFilterListener.pressedDialogShowing(distanceMenuShowing || typeMenuShowing
                        || sortMenuShowing || checkboxMenuShowing);
            }
        }
    }

    /**
     * Click handler for one spinner button, remembering its tab key and its position among the
     * shown tabs.
     */
    class FilterListener implements android.view.View.OnClickListener {

        private String filterKey;
        private ArrayList<TabName> tabNames;
        private int filterIndex;
        public FilterListener(String key, ArrayList<TabName> names, int i) {
            filterKey = key;
            tabNames=names;
            filterIndex=i;
        }
        @Override
        public void onClick(View v) {
            showFilterMenu((Button) v, filterKey, filterIndex);
            // The button's status tag flips between normal and pressed after the menu toggles.
            // Every other shown button is then set back to normal.
            if (v.getTag() == Button_Status.button_normal) {
                setButtonState(v, Button_Status.button_pressed);
            } else if (v.getTag() == Button_Status.button_pressed) {
                setButtonState(v, Button_Status.button_normal);
            }
            if(showTabs != null) {
                for(int x=0; x<showTabs.size(); x++) {
                    if(filterIndex != x) {
                        setButtonState(spinnerButtons[x], Button_Status.button_normal);
                    }
                }
            }
            // Each tap logs a general event plus the button position and place type.
            StatisticsManager.getInstance().addLog("poiresult_distanct_opt");
            ControlLogStatistics.getInstance().addArg("index", filterIndex);
            ControlLogStatistics.getInstance().addArg("cat", mStateHolder.placeType);
            ControlLogStatistics.getInstance().addLog("PoiListPG.filterBt");

        }
    }

    /**
     * Groups a checkbox result flag, whether confirm was tapped and a reset status into one value.
     */
    class CheckboxStatus {
        public int resetStatus = 0;
        public String havePoiResult;
        public boolean sureBtnClick;

        public CheckboxStatus(String havePoiResult, boolean sureBtnClick, int resetStatus) {
            this.havePoiResult = havePoiResult;
            this.sureBtnClick = sureBtnClick;
            this.resetStatus = resetStatus;
        }
    }

    /**
     * Zeroes the cur, tmp and tmp2 indices for scope, category, sort and distance, and the tmp
     * subway indices, while the old baselines stay as they were. All inflated menus are removed,
     * so the next open rebuilds them from current data.
     */
    public void resetAllStatus() {
        mStateHolder.curScopeOneLevelIndex = mStateHolder.tmpScopeOneLevelIndex = mStateHolder.tmpScopeOneLevelIndex2 = 0;
        mStateHolder.curScopeTwoLevelIndex = mStateHolder.tmpScopeTwoLevelIndex = mStateHolder.tmpScopeTwoLevelIndex2 = 0;

        mStateHolder.tmpSubwayOneLevelIndex = mStateHolder.tmpSubwayOneLevelIndex2 = 0;
        mStateHolder.tmpSubwayTwoLevelIndex = mStateHolder.tmpSubwayTwoLevelIndex2 = 0;

        mStateHolder.curTypeOneLevelIndex = mStateHolder.tmpTypeOneLevelIndex = mStateHolder.tmpTypeOneLevelIndex2 = 0;
        mStateHolder.curTypeTwoLevelIndex = mStateHolder.tmpTypeTwoLevelIndex = mStateHolder.tmpTypeTwoLevelIndex2 = 0;
        mStateHolder.curSortIndex = mStateHolder.tmpSortIndex = mStateHolder.tmpSortIndex2 = 0;
        mStateHolder.curDistanceIndex = mStateHolder.tmpDistanceIndex = mStateHolder.tmpDistanceIndex2 = 0;
        if (null != typeMenuView) {
            typeMenuView.setVisibility(GONE);
            placeFilterContainer.removeView(typeMenuView);
            typeMenuView = null;
            typeMenuShowing = false;
        }
        if (null != sortMenuView) {
            sortMenuView.setVisibility(GONE);
            placeFilterContainer.removeView(sortMenuView);
            sortMenuView = null;
            sortMenuShowing = false;
        }
        if (null != distanceMenuView) {
            distanceMenuView.setVisibility(GONE);
            placeFilterContainer.removeView(distanceMenuView);
            distanceMenuView = null;
            distanceMenuShowing = false;
        }
        if(null != checkboxMenuView) {
            checkboxMenuView.setVisibility(GONE);
            placeFilterContainer.removeView(checkboxMenuView);
            checkboxMenuView = null;
            checkboxMenuShowing = false;
        }
    }
    /**
     * Clears only the category selection and redraws the bar.
     */
    public void resetTypeViewStatus() {
        mStateHolder.curTypeOneLevelIndex = mStateHolder.tmpTypeOneLevelIndex = mStateHolder.tmpTypeOneLevelIndex2 = 0;
        mStateHolder.curTypeTwoLevelIndex = mStateHolder.tmpTypeTwoLevelIndex = mStateHolder.tmpTypeTwoLevelIndex2 = 0;
        updateUI();
    }

    /**
     * 左右子筛选条初始化
     */
    private void initDistanceMenuButtons(Filter_Option filter) {
        // Wires the distance menu's two tabs: the scope tab shows the applied scope group and the
        // subway tab shows the last chosen line. The scope tab starts selected, and the tab row
        // shows only when subway data exists.
        if(filter == Filter_Option.filter_distance) {
            if(null != distanceMenuView) {
                Button firstBtn,secondBtn;
                firstBtn = (Button) distanceMenuView.findViewById(R.id.filter_btn_scope);
                secondBtn = (Button) distanceMenuView.findViewById(R.id.filter_btn_subway);
                updateScopeSubwayTabs(0, 0);
                firstBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        updateScopeSubwayTabs(0, mStateHolder.curScopeOneLevelIndex);
                        //范围筛选-点击
                        ControlLogStatistics.getInstance().addArg("index", 0);
                        ControlLogStatistics.getInstance().addArg("cat", mStateHolder.placeType);
                        ControlLogStatistics.getInstance().addLog("PoiListPG.distanceFilter");
                    }

                });
                secondBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        updateScopeSubwayTabs(1, mStateHolder.tmpSubwayOneLevelIndex2);
                        //地铁筛选-点击
                        ControlLogStatistics.getInstance().addArg("index", 1);
                        ControlLogStatistics.getInstance().addArg("cat", mStateHolder.placeType);
                        ControlLogStatistics.getInstance().addLog("PoiListPG.distanceFilter");
                    }

                });
                if(mStateHolder.mSubwayGroupList != null && mStateHolder.mSubwayChildList != null) {
                    distanceMenuView.findViewById(R.id.filter_sedcond_layout).setVisibility(VISIBLE);
                } else {
                    distanceMenuView.findViewById(R.id.filter_sedcond_layout).setVisibility(GONE);
                }
            }
        }
    }

    /**
     * 地铁和范围左右筛选控制
     */
    private void updateScopeSubwayTabs(int curData, int oneLevelIndex) {
        // Switches the distance menu's list to scope (0) or subway (any other value) at the given
        // group, and styles the chosen tab as pressed and the other as secondary.
        if(null != distanceMenuView) {
            ((PoilistTypeSelectMenu) distanceMenuView.findViewById(R.id.type_select_menu)).updateView(curData, oneLevelIndex);
            Button firstBtn,secondBtn;
            firstBtn = (Button) distanceMenuView.findViewById(R.id.filter_btn_scope);
            secondBtn = (Button) distanceMenuView.findViewById(R.id.filter_btn_subway);
            if(curData == 0) {
                firstBtn.setBackgroundResource(R.drawable.filter_button_left_pressed);
                firstBtn.setTextColor(COLOR_PRESSED);
                secondBtn.setBackgroundResource(R.drawable.filter_button_right_normal);
                secondBtn.setTextColor(COLOR_SECOND_NORMAL);
            } else {
                firstBtn.setBackgroundResource(R.drawable.filter_button_left_normal);
                firstBtn.setTextColor(COLOR_SECOND_NORMAL);
                secondBtn.setBackgroundResource(R.drawable.filter_button_right_pressed);
                secondBtn.setTextColor(COLOR_PRESSED);
            }
        }
    }

    /**
     * 控制是否显示
     */
    private void animateMenuView(final View view, boolean visible) {
        // Shows or hides a menu view, with animation when it is loaded. The dim backdrop is
        // applied once pop-in ends. Pop-out makes the view unclickable and transparent at once,
        // and hides the view and the whole popup host when it ends.
        if(null != view) {
            if(visible) {
                view.setVisibility(View.VISIBLE);
                if (null != popInAnimation) {
                    view.startAnimation(popInAnimation);
                    // The pop-in animation is shared by all menus, so each call replaces its
                    // listener with one bound to the current view.
                    popInAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            view.setBackgroundColor(0xFF000000);
                            view.getBackground().setAlpha(100); // 0~255
                        }
                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }
                    });
                } else {
                    view.setBackgroundColor(0xFF000000);
                    view.getBackground().setAlpha(100); // 0~255
                }
            } else {
                if (null != popOutAnimation) {
                    view.startAnimation(popOutAnimation);
                    view.setClickable(false);
                    view.setBackgroundColor(0x00000000);
                    popOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            view.setVisibility(GONE);
                            placeFilterContainer.setVisibility(GONE);
                        }
                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }
                    });
                } else {
                    view.setVisibility(GONE);
                    placeFilterContainer.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Applies preset business, category and sort words at most once: they are matched to indices
     * and then cleared. The filter flags are overwritten only when at least one word was pending.
     * Returns whether any of the three filters is now active.
     */
    private boolean applyPendingWords() {
        boolean isEnablePrelect = false;
        if(mStateHolder != null) {
            if(!TextUtils.isEmpty(mStateHolder.bussinessWord)
                    || !TextUtils.isEmpty(mStateHolder.typeWord)
                    || !TextUtils.isEmpty(mStateHolder.sortWord)) {
                mStateHolder.isScopeFilterBtn = applyBusinessWord(mStateHolder.bussinessWord);
                mStateHolder.isTypeFilterBtn = applyKeywordWord(mStateHolder.typeWord);
                mStateHolder.isSortFilterBtn = applySortWord(mStateHolder.sortWord);
                mStateHolder.bussinessWord = null;
                mStateHolder.typeWord = null;
                mStateHolder.sortWord = null;
            }
            if (mStateHolder.isScopeFilterBtn || mStateHolder.isTypeFilterBtn || mStateHolder.isSortFilterBtn){
                isEnablePrelect = true;
            }
        }
        return isEnablePrelect;
    }

    /**
     * Finds the area and circle for a preset business word and makes it both the baseline and the
     * applied choice, because old, cur, tmp and tmp2 are all set. It also records the district and
     * circle names. It returns false when the word is empty or not found.
     */
    private boolean applyBusinessWord(String bussiness) {
        boolean isScopeFilterBtn = false;
        if(!TextUtils.isEmpty(bussiness) && mStateHolder.poiResult != null && mStateHolder.poiResult.hasCurrentCity()) {
            int[] bin = findBusinessIndex(bussiness, mStateHolder.poiResult.getCurrentCity().getCode());
            if(bin != null && bin.length>1) {
                int onelevel = bin[0];
                // The nearby group shifts the areas by one. For example, area 2 becomes scope
                // group 3 when distance filtering is on.
                if (isDisFilterEnabled(mStateHolder.spinnerFilterType, mStateHolder.resultType, mStateHolder.poiResult)) {
                    onelevel = onelevel + 1;
                }
                mStateHolder.oldScopeOneLevelIndex = mStateHolder.curScopeOneLevelIndex = mStateHolder.tmpScopeOneLevelIndex2 = mStateHolder.tmpScopeOneLevelIndex = onelevel;
                mStateHolder.oldScopeTwoLevelIndex = mStateHolder.curScopeTwoLevelIndex = mStateHolder.tmpScopeTwoLevelIndex2 = mStateHolder.tmpScopeTwoLevelIndex = bin[1];
                isScopeFilterBtn = true;
                ArrayList<BusinessCircleModel> place = getBusinessData(mStateHolder.poiResult.getCurrentCity().getCode());
                int indexOne;
                if (isDisFilterEnabled()) {
                    indexOne = mStateHolder.tmpScopeOneLevelIndex - 1;
                } else {
                    indexOne = mStateHolder.tmpScopeOneLevelIndex;
                }
                if(indexOne < place.size()) {
                    BusinessCircleModel model = place.get(indexOne);
                    if(model != null) {
                        mStateHolder.tmpDistrictName = model.getAreaName();
                        mStateHolder.tmpBusinessName = model.getCircleNameList().get(mStateHolder.tmpScopeTwoLevelIndex);
                    }
                }
            }
        }
        return isScopeFilterBtn;
    }

    /**
     * Finds the category group and sub-item for a preset word and writes the pair into old, cur,
     * tmp and tmp2. It returns false when the word is empty or not found.
     */
    private boolean applyKeywordWord(String keyword) {
        boolean isTypeFilterBtn = false;
        if(!TextUtils.isEmpty(keyword)) {
            int[] kin = findKeywordIndex(keyword, mStateHolder.spinnerFilterType);
            if(kin != null && kin.length>1) {
                mStateHolder.oldTypeOneLevelIndex = mStateHolder.curTypeOneLevelIndex = mStateHolder.tmpTypeOneLevelIndex2 = mStateHolder.tmpTypeOneLevelIndex = kin[0];
                mStateHolder.oldTypeTwoLevelIndex = mStateHolder.curTypeTwoLevelIndex = mStateHolder.tmpTypeTwoLevelIndex2 = mStateHolder.tmpTypeTwoLevelIndex = kin[1];
                isTypeFilterBtn = true;
            }
        }
        return isTypeFilterBtn;
    }

    /**
     * Any non-empty preset word activates the sort filter. The index falls back to 0, the default
     * sort, when no option name matches.
     */
    private boolean applySortWord(String keyword) {
        boolean isSortFilterBtn = false;
        if(!TextUtils.isEmpty(keyword)) {
            int kin = findSortIndex(keyword, mStateHolder.spinnerFilterType);
            mStateHolder.curSortIndex = mStateHolder.tmpSortIndex2 = mStateHolder.tmpSortIndex = kin;
            isSortFilterBtn = true;
        }
        return isSortFilterBtn;
    }

    /**
     * Index of the first sort option whose name equals the word. It returns 0 when nothing matches
     * or either argument is empty.
     */
    private int findSortIndex(String keyword, String placetype) {
        int i = 0;
        if(!TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(placetype)) {
            boolean isFind = false;
            List<TabFilterItemPrimary> keywordlist = getPrimaries("sort");
            for(int ii=0; ii<keywordlist.size(); ii++) {
                if(keyword.equals(keywordlist.get(ii).n)) {
                    i=ii;
                    isFind = true;
                    break;
                }
            }
            if(!isFind) {
                i = 0;
            }
        }
        return i;
    }

    //获取类型对应的位置
    private int[] findBusinessIndex(String bussiness, int cityid) {
        // Scans areas in order. An area name match gives (area, 0), and a circle name match inside
        // an area gives (area, circle). The first match wins, and null is returned when the word
        // is empty, no data exists or nothing matches.
        int[] is = null;
        int busOneIndex = 0;
        int busTowIndex = 0;
        if(!TextUtils.isEmpty(bussiness)) {
            boolean isFind = false;
            ArrayList<BusinessCircleModel> businessCircels = getBusinessData(cityid);
            if(businessCircels != null) {
                for(int i=0; i<businessCircels.size(); i++) {
                    BusinessCircleModel bcm = businessCircels.get(i);
                    if(bussiness.equals(bcm.getAreaName())) {
                        //一级类型入口
                        busOneIndex = i;
                        busTowIndex = 0;
                        isFind = true;
                        break;
                    }
                    if(bcm.getCircleNameList() != null){
                        for(int j=0; j<bcm.getCircleNameList().size(); j++) {
                            if(bussiness.equals(bcm.getCircleNameList().get(j))) {
                                //二级类型入口
                                busOneIndex = i;
                                busTowIndex = j;
                                isFind = true;
                                break;
                            }
                        }
                    }
                    if(isFind) {
                        break;
                    }
                }
            }
            if(isFind) {
                is = new int[]{busOneIndex, busTowIndex};
            }
        }
        return is;
    }

    /**
     * Same scan over categories: a group name match gives (group, 0), and a sub-item name match
     * gives (group, sub). It returns null when nothing matches or either argument is empty.
     */
    private int[] findKeywordIndex(String keyword, String placetype) {
        int[] is = null;
        int oneIndex = 0;
        int twoIndex = 0;
        if(!TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(placetype)) {
            boolean isFind = false;
            List<TabFilterItemPrimary> keywordlist = getPrimaries("keywords");
            for(int i=0; i<keywordlist.size(); i++) {
                if(keyword.equals(keywordlist.get(i).n)) {
                    //一级类型入口
                    oneIndex = i;
                    twoIndex =0;
                    isFind = true;
                    break;
                }
                if(keywordlist.get(i).hasSub()) {
                    List<TabFilterItemPrimarySub> subs = keywordlist.get(i).subList;
                    for(int j=0; j<subs.size(); j++) {
                        if(keyword.equals(subs.get(j).n)) {
                            //二级类型入口
                            oneIndex = i;
                            twoIndex = j;
                            isFind = true;
                            break;
                        }
                    }
                    if(isFind) {
                        break;
                    }
                }
            }
            if(isFind) {
                is = new int[]{oneIndex, twoIndex};
            }
        }
        return is;
    }

    /**
     * A tmpCityCode other than -1 is used once and then reset to -1. Otherwise the result's
     * current city is used.
     */
    private int getQueryCityCode() {
        int tmpCityCode = 0;
        if(mStateHolder.tmpCityCode != -1) {
            tmpCityCode = mStateHolder.tmpCityCode;
            mStateHolder.tmpCityCode = -1;
        } else {
            tmpCityCode = mStateHolder.poiResult.getCurrentCity().getCode();
        }
        return tmpCityCode;
    }

    /**
     * Mutable state shared between the result page and the filter bar. Index fields come in four
     * families. cur indices are what the buttons show. old indices are the baseline that
     * resetChooserIndex restores. tmp indices are pending choices for the next performSearch. tmp2
     * copies keep the last choice after that reset.
     */
    static public class StateHolder {
        public String searchFrom = "";
        public String strNearbyType = "";

        public PageScrollStatus pageStatus;
        /**
         * Cleared by updateSpinnerShow unless the result's place info allows the menus. While
         * false, category, sort, checkbox and scope tabs are dropped.
         */
        public boolean isEnableSpinnerFilter = true;

        /**
         * Whether a PlaceField config exists for the current spinner type. When it does,
         * performSearch also sends the place type.
         */
        public boolean isHasSpinnerFilter;
        /**
         * Config key used for every option lookup: the business or place type, or "none_place"
         * when PlaceField has no config for it.
         */
        public String spinnerFilterType;
        public String placeType;
        /**
         * Set by hotelCityUpdate so performSearch takes the single-search path whatever the result
         * type.
         */
        public boolean isChangeCity=false;

        /**
         * searchBundle holds the original search parameters, such as map corners, centre, map
         * level and from. tmpBundle is a per-search clone that adds keyword, page, radius and
         * extra parameters.
         */
        public Bundle searchBundle;
        public Bundle extBundle;
        public Bundle tmpBundle;
        public MapBound searMapBound;
        public int searMapLevel;
        /**
         * Radius from the original search, sent as the distance for push-started searches when no
         * distance option is chosen.
         */
        public int radius;

        public boolean isAddr, isNearBySearch, isMapBoundSearch, isAccFlags,
                isAccShowed, isForceSearch, isFromSdk, isToMap, isHeart, isFromPb;
        public PoiResult poiResult;
        public byte[] pbData;
        public PoiDetailInfo poiDetail;
        /**
         * resultType selects the search path: 11 uses oneSearch or forceSearch, 21 uses areaSearch
         * and enables the scope filter, and 302 uses bdSearch. locX and locY hold -1 until a
         * location is cached.
         */
        public int resultType, poiIndex, poiResultIndex, locX, locY, orgCenterX,
                orgCenterY, centerX, centerY;
        public int pageIndex;
        public int totalPoi;
        public String curKey;
        public int curCount;
        public String curRuleValue;
        /**
         * Flags telling performSearch which filters are active. isSortFilterBtn and
         * typeSelectPending are consumed by one search, and hotel updates clear them all.
         */
        public boolean isCheckboxFilterBtn = false;
        public boolean isTypeFilterBtn = false;
        public boolean isScopeFilterBtn = false;
        public boolean isSubwayFilterBtn = false;
        public boolean isSortFilterBtn = false;
        /**
         * One-shot query city, -1 when unset, consumed by getQueryCityCode.
         */
        public int tmpCityCode = -1;
        public String curOrderValue;
        /**
         * Applied distance index: -2 means a subway station, -1 means a business circle, 0 means
         * none, and a positive value selects a distance option.
         */
        public int curDistanceIndex;
        public int curTypeIndex;

        public int curScopeOneLevelIndex;
        public int curScopeTwoLevelIndex;

        public int curSubwayOneLevelIndex;
        public int curSubwayTwoLevelIndex;
        /**
         * Square around the chosen station, built by performSearch for index -2 and null
         * otherwise.
         */
        public MapBound curSubwayBound;

        public int curTypeOneLevelIndex;
        public int curTypeTwoLevelIndex;
        public int curSortIndex;
        public int curCheckboxIndex;
        /**
         * Index of the applied checkbox option, used for the checkbox button label.
         */
        public int curFourceIndex;
        public String curTypeKey;
        /**
         * Text values built by performSearch. The string "null" marks an absent value, and any
         * other value holds k=v pairs parsed by putKeyValueParams.
         */
        public String curDistanceValue;

        public String curTypeValue;

        /**
         * Baseline indices restored into tmp after each search. Preset words write them, while
         * menu choices do not.
         */
        public int oldDistanceIndex;
        public int oldTypeIndex;

        public int oldScopeOneLevelIndex;
        public int oldScopeTwoLevelIndex;

        public int oldSubwayOneLevelIndex;
        public int oldSubwayTwoLevelIndex;

        public int oldTypeOneLevelIndex;
        public int oldTypeTwoLevelIndex;
        public int oldSortIndex;

        /**
         * Pending indices written by the menu callbacks and restored from old once a search has
         * been sent.
         */
        public int tmpDistanceIndex;
        /**
         * tmp2 copies keep the last chosen values after that reset. The subway tmp2 indices are
         * the ones used for station labels and parameters.
         */
        public int tmpDistanceIndex2;
        public int tmpTypeIndex;
        public int tmpTypeIndex2;

        public int tmpScopeOneLevelIndex;
        public int tmpScopeOneLevelIndex2;
        public int tmpScopeTwoLevelIndex;
        public int tmpScopeTwoLevelIndex2;

        public int tmpSubwayOneLevelIndex;
        public int tmpSubwayOneLevelIndex2;
        public int tmpSubwayTwoLevelIndex;
        public int tmpSubwayTwoLevelIndex2;

        /**
         * Names of the district and circle matched from a preset business word.
         */
        public String tmpDistrictName;
        public String tmpBusinessName;

        public int tmpTypeOneLevelIndex;
        public int tmpTypeOneLevelIndex2;

        public int tmpTypeTwoLevelIndex;
        public int tmpTypeTwoLevelIndex2;

        public int tmpSortIndex;
        public int tmpSortIndex2;

        /**
         * Menu data built by the parse methods: one group name list plus one child list per group,
         * kept in matching positions. The category lists also hold icon URLs in the same
         * positions.
         */
        public ArrayList<String> mScopeGroupList;
        public ArrayList<ArrayList<String>> mScopeChildList;

        public ArrayList<String> mSubwayGroupList;
        public ArrayList<ArrayList<String>> mSubwayChildList;

        public ArrayList<String> mTypeGroupList;
        public ArrayList<ArrayList<String>> mTypeChildList;

        public ArrayList<String> mTypeGroupIconList;
        public ArrayList<ArrayList<String>> mTypeChildIconList;

        /**
         * Preset values from the caller. bussinessType overrides placeType for config lookups, and
         * the three word fields are matched once by applyPendingWords and then cleared.
         */
        public String bussinessType;
        public String bussinessId;
        public String bussinessWord;
        public String typeWord;
        public String sortWord;

        /**
         * typeSelectPending asks performSearch to log category statistics once. radiusCheckPending
         * asks updateSpinnerShow to run the range check once.
         */
        private boolean typeSelectPending = false;
        private boolean radiusCheckPending = false;

        /**
         * A word typed in the hotel search page, used once as the keyword and then moved to
         * oldTmpWord so later searches still count it as user-typed.
         */
        public String tmpWord = null;

        public String oldTmpWord = null;
        /**
         * The user's original keyword, used whenever no category or hotel-specific keyword
         * applies.
         */
        public String originKey;

        /**
         * Hotel booking range. Both stay null until chosen or defaulted, and hotel searches fill
         * them with today and tomorrow when missing.
         */
        public DateTime reserverStart = null;
        public DateTime reserverEnd = null;


        public boolean isHasSubPoi = false;
        public boolean isHasSpecialSubPoi = false;
        public int firstPoiType = 0;

    }

}
