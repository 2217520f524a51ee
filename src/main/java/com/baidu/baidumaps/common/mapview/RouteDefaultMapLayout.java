/*
 * Extends the default map layout with route-page buttons. initViews replaces the inherited
 * rootView entry in the stateful list with a route location action. It adds a sort action, a
 * report action and ten generic action creators, each bound to a button ID, and indexes those
 * twelve by ActionType. Public setters look an action up by type and change its visibility, click
 * listener, highlight or clickable state. They do nothing when the map is not built yet or the
 * type is unmapped. Other methods fade the report and sort buttons, swap the location actions in
 * and out for car navigation, and pick a visible bottom icon.
 */
package com.baidu.baidumaps.common.mapview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.car.state.CarRouteState;
import com.baidu.mapframework.common.mapview.RouteActionCreator;
import com.baidu.mapframework.common.mapview.action.RouteReportAction;
import com.baidu.mapframework.common.mapview.action.RouteSortAction;
import com.baidu.mapframework.common.mapview.action.v2.RouteLocationMapAction;
import com.baidu.mapframework.statistics.ControlLogStatistics;

import java.util.HashMap;

public class RouteDefaultMapLayout extends DefaultMapLayout {
    /**
     * INVALID has no entry in actionCreatorMap, so every setter ignores it and isActionHighlight
     * returns false for it. ACTION_NEARBY_SEARCH and ACTION_TOOL_NEARY_SEARCH map to different
     * buttons.
     */
    public enum ActionType {
        INVALID,
        ACTION_ROUTE_SORT,
        ACTION_NEARBY_SEARCH,
        ACTION_REFRESH,
        ACTION_LONG_DIS_CITIES,
        ACTION_LONG_DIS_ROADS,
        ACTION_LONG_DIS_SERVICE_AREA,
        ACTION_TOOL_MSG,
        ACTION_TOOL_SETTING,
        ACTION_TOOL_BOX,
        ACTION_TOOL_ROAD_CONDITION,
        ACTION_TOOL_NEARY_SEARCH,
        ACTION_TOOL_REPORT
    }

    /**
     * Built at the end of initViews and null before then, which is why each accessor checks it
     * first. RouteSortAction and RouteReportAction are stored here, so both are RouteActionCreator
     * subtypes.
     */
    private HashMap<ActionType, RouteActionCreator> actionCreatorMap;
    private RouteLocationMapAction locationMapAction;
    private RouteActionCreator routeSearchAction; //刷新导航路线
    private RouteActionCreator nearbySearchAction; //搜周边
    private RouteActionCreator longDisCitiesAction; //车载城市导航
    private RouteActionCreator longDisRoadsAction; //车载道路导航
    private RouteActionCreator serviceAreaAction; //车载服务区搜索
    private RouteActionCreator toolMsgAction; //车载消息
    private RouteActionCreator toolSettingAction; //车载设置
    private RouteActionCreator toolBoxAction; //车载百宝箱
    private RouteActionCreator roadConditionAction; //车载路况
    private RouteActionCreator carNearbySearchAction; //车载搜周边
    private RouteReportAction reportAction; //车载有图上报
    private RouteSortAction sortAction; //车载有路线偏好选择

    public RouteDefaultMapLayout(Context context) {
        super(context);
    }

    public RouteDefaultMapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RouteDefaultMapLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initViews(Context context, AttributeSet attrs, int defStyle) {
        super.initViews(context, attrs, defStyle);

        // 添加路线的定位
        locationMapAction = new RouteLocationMapAction();
        // Removes the inherited rootView entry so the route location action added next takes its
        // place in the list.
        mStatefulList.remove(rootView);
        mStatefulList.add(locationMapAction);
        sortAction = new RouteSortAction(this, R.id.route_sort_btn);// 车载有路线偏好
        mStatefulList.add(sortAction);

        //添加路线浏览代理
        routeSearchAction = new RouteActionCreator(this, R.id.map_route_search);// 刷新
        mStatefulList.add(routeSearchAction);

        nearbySearchAction = new RouteActionCreator(this, R.id.route_nearby_search); // 搜周边
        mStatefulList.add(nearbySearchAction);

        longDisCitiesAction = new RouteActionCreator(this, R.id.route_longdis_cities);// 车载城市导航
        // Only the cities, roads and service-area actions get a normal and selected icon pair; the
        // others are added without one.
        longDisCitiesAction.setHighlightRcs(R.drawable.main_map_icon_cities_normal, R.drawable.main_map_icon_cities_selected);// 设置按下按钮图标
        mStatefulList.add(longDisCitiesAction);

        longDisRoadsAction = new RouteActionCreator(this, R.id.route_longdis_roads);// 车载道路导航
        longDisRoadsAction.setHighlightRcs(R.drawable.main_map_icon_roads_normal, R.drawable.main_map_icon_roads_selected);
        mStatefulList.add(longDisRoadsAction);

        toolMsgAction = new RouteActionCreator(this, R.id.car_tool_msg);// 车载消息
        mStatefulList.add(toolMsgAction);

        toolSettingAction = new RouteActionCreator(this, R.id.car_tool_setting);//车载设置
        mStatefulList.add(toolSettingAction);

        toolBoxAction = new RouteActionCreator(this, R.id.car_tool_box);//车载百宝箱
        mStatefulList.add(toolBoxAction);

        roadConditionAction = new RouteActionCreator(this, R.id.car_road_condition_icon);//车载路况
        mStatefulList.add(roadConditionAction);

        carNearbySearchAction = new RouteActionCreator(this, R.id.car_nearby_search);// 车载周边搜索
        mStatefulList.add(carNearbySearchAction);

        reportAction = new RouteReportAction(this, R.id.car_report_btn);// 车载有图上报
        mStatefulList.add(reportAction);

        serviceAreaAction = new RouteActionCreator(this, R.id.route_longdis_service_areas);// 车载服务区搜索
        serviceAreaAction.setHighlightRcs(R.drawable.main_map_icon_service_normal, R.drawable.main_map_icon_service_selected);
        mStatefulList.add(serviceAreaAction);

        // Each of the twelve action fields above gets one key. The route location action is not
        // indexed and is reached only through its getter and setCarNaviLocateAction.
        actionCreatorMap = new HashMap<ActionType, RouteActionCreator>();
        actionCreatorMap.put(ActionType.ACTION_ROUTE_SORT, sortAction);
        actionCreatorMap.put(ActionType.ACTION_REFRESH, routeSearchAction);
        actionCreatorMap.put(ActionType.ACTION_NEARBY_SEARCH, nearbySearchAction);
        actionCreatorMap.put(ActionType.ACTION_LONG_DIS_CITIES, longDisCitiesAction);
        actionCreatorMap.put(ActionType.ACTION_LONG_DIS_ROADS, longDisRoadsAction);
        actionCreatorMap.put(ActionType.ACTION_LONG_DIS_SERVICE_AREA, serviceAreaAction);
        actionCreatorMap.put(ActionType.ACTION_TOOL_MSG, toolMsgAction);
        actionCreatorMap.put(ActionType.ACTION_TOOL_SETTING, toolSettingAction);
        actionCreatorMap.put(ActionType.ACTION_TOOL_BOX, toolBoxAction);
        actionCreatorMap.put(ActionType.ACTION_TOOL_NEARY_SEARCH, carNearbySearchAction);
        actionCreatorMap.put(ActionType.ACTION_TOOL_ROAD_CONDITION, roadConditionAction);
        actionCreatorMap.put(ActionType.ACTION_TOOL_REPORT, reportAction);
    }

    public RouteLocationMapAction getRouteLocationMapAction() {
        return locationMapAction;
    }

    /**
     * The null checks make this a no-op before initViews or for an unmapped type such as INVALID;
     * the click, highlight and clickable setters below follow the same pattern.
     */
    public void setActionVisible(ActionType type, boolean visible) {
        if (actionCreatorMap != null) {
            RouteActionCreator action = actionCreatorMap.get(type);
            if (action != null) {
                action.setIconVisible(visible);
            }
        }
    }

    /**
     * With car navigation on, both the route and the inherited location actions leave the stateful
     * list. With it off, they are added back, inherited first. When CarRouteState reports entry
     * with route cars, the list is left untouched either way.
     */
    public void setCarNaviLocateAction(boolean isCarNav) {
        if (isCarNav) {
            if (!CarRouteState.getInstance().isComeinWithRouteCars()) {
                mStatefulList.remove(locationMapAction);
                mStatefulList.remove(mLocationAction);
            }
        } else {
            if (!CarRouteState.getInstance().isComeinWithRouteCars()) {
                mStatefulList.add(mLocationAction);
                mStatefulList.add(locationMapAction);
            }
        }
    }

    /**
     * Acts only when the mapped action is a RouteSortAction, which among the mapped types is only
     * ACTION_ROUTE_SORT; any other type is ignored even if mapped.
     */
    public void setSortActionVisible(ActionType type, boolean visible) {
        if (actionCreatorMap != null) {
            RouteActionCreator action = actionCreatorMap.get(type);
            if (action != null && action instanceof RouteSortAction) {
                RouteSortAction ac = (RouteSortAction) action;
                if (ac != null) {
                    ac.setIconVisible(visible);
                }
            }
        }
    }

    public void setActionClickListener(final ActionType type, View.OnClickListener l) {
        if (actionCreatorMap != null) {
            RouteActionCreator action = actionCreatorMap.get(type);
            if (action != null) {
                action.setOnClickListener(l);
            }
        }
    }

    /**
     * Passes the context through to the action, which applies or clears its highlight.
     */
    public void setActionHighlight(ActionType type, Context context, boolean highlight) {
        if (actionCreatorMap != null) {
            RouteActionCreator action = actionCreatorMap.get(type);
            if (action != null) {
                action.highlight(context, highlight);
            }
        }
    }

    /**
     * Flips the action's current highlight; for example, a highlighted action becomes
     * unhighlighted and isActionHighlight then returns false for it.
     */
    public void toggleActionHighlight(ActionType type, Context context) {
        if (actionCreatorMap != null) {
            RouteActionCreator action = actionCreatorMap.get(type);
            if (action != null) {
                action.toggleHighlightState(context);
            }
        }
    }

    /**
     * Returns false both for an unhighlighted action and when no action is mapped, so callers
     * cannot tell the two cases apart.
     */
    public boolean isActionHighlight(ActionType type) {
        if (actionCreatorMap != null) {
            RouteActionCreator action = actionCreatorMap.get(type);
            if (action != null) {
                return action.isHighlight();
            }
        }
        return false;
    }

    /**
     * The action's view is cast to ImageButton, so every type used here must be backed by one; a
     * null view returns early. Clickable buttons get the normal stretchable background and
     * unclickable ones the disabled background, so the look follows the state.
     */
    public void setActionClickable(final ActionType type, boolean isClickable) {
        if (actionCreatorMap != null) {
            RouteActionCreator action = actionCreatorMap.get(type);
            if (action == null) {
                return;
            }
            ImageButton btn = (ImageButton) action.getView();
            if (btn == null) {
                return;
            }
            btn.setClickable(isClickable);
            if (isClickable) {
                btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bmskin_main_stretchable_button));
            } else {
                btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bmskin_main_icon_bg_stretchable_disable));
            }
        }
    }

    /**
     * This and the three fade methods below do nothing if initViews has not created the action.
     */
    public void showReportButton() {
        if (reportAction != null) {
            reportAction.alphaVisible();
        }
    }

    public void hideReportButton() {
        if (reportAction != null) {
            reportAction.alphaDisappear();
        }
    }

    public void showSortButton() {
        if (sortAction != null) {
            sortAction.alphaVisible();
        }
    }

    public void hideSortButton() {
        if (sortAction != null) {
            sortAction.alphaDisappear();
        }
    }

    /**
     * Changes clickability on the sort action only and leaves its background as it is, unlike
     * setActionClickable.
     */
    public void setRouteSortClickable(boolean isClickable) {
        if (sortAction != null) {
            sortAction.setClickable(isClickable);
        }
    }

    /**
     * The nearby search button wins when both are shown. The service-area button is returned only
     * if nearby is hidden or absent, and null if neither is shown.
     */
    public View getBottomIcon() {
        if (nearbySearchAction != null && nearbySearchAction.isShown()) {
            return nearbySearchAction.getView();
        }
        if (serviceAreaAction != null && serviceAreaAction.isShown()) {
            return serviceAreaAction.getView();
        }

        return null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (Exception e) {
            ControlLogStatistics.getInstance().addLog(
                    "RouteDML.Exception");
        }
    }
}
