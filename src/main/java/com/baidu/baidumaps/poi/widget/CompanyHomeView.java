/*
 * Two shortcut rows, home and company, for the POI search page. At construction the view inflates
 * its layout, looks up the saved home and company items, and gives each row one of three states: a
 * saved item (HOME or COMPANY), DIG or SET. The state sets the row's label, its action icon and
 * which of three shared click listeners it gets; those listeners start route navigation, open
 * CommonDigAddrPage or open CommonAddrSearchPage. Each state shown and each click is logged
 * through logClick. States are computed once, from bindViews, and this class does not refresh them
 * afterwards.
 */
package com.baidu.baidumaps.poi.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.util.RouteNaviUtils;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidumaps.route.util.RouteSettings;
import com.baidu.baidumaps.ugc.commonplace.CommonAddrSearchPage;
import com.baidu.baidumaps.ugc.commonplace.CommonDigAddrPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.search.RouteSearchNode;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.basestruct.Point;

import java.util.HashMap;

import org.json.JSONObject;

public class CompanyHomeView extends LinearLayout implements View.OnClickListener {
    /**
     * These views are looked up once in bindViews. homeRouteTextDig shows a state label only in
     * DIG and SET and is GONE for a saved item.
     */
    private View homeRouteIcon;
    private TextView homeRouteText;
    private TextView homeRouteTextDig;
    private ImageView homeRouteAction;

    private View companyRouteIcon;
    private TextView companyRouteText;
    private TextView companyRouteTextDig;
    private ImageView companyRouteAction;

    private View homeExtraView;
    private View companyExtraView;

    /**
     * Item maps come from RouteSearchUtils2. A null map means no saved item, and loadState turns
     * that into DIG or SET.
     */
    private HashMap homeData;
    private HashMap companyData;

    /**
     * Holds one of the HomeStatus or CompanyStatus strings; loadState sets it and the update
     * methods read it.
     */
    private String homeState;
    private String companyState;

    public CompanyHomeView(Context context) {
        super(context);
        init();
    }

    private void init() {
        initPlaceholder();
        bindViews();
    }

    /**
     * State strings for the switches in the update methods. Home and company share the same DIG
     * and SET values.
     */
    class HomeStatus {
        public static final String HOME = "home";
        public static final String DIG = "dig";
        public static final String SET = "set";
    }

    class CompanyStatus {
        public static final String COMPANY = "company";
        public static final String DIG = "dig";
        public static final String SET = "set";
    }

    private void initPlaceholder() {
    }

    public CompanyHomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void bindViews() {
        // Inflation must come first, because every findViewById below and in the update methods
        // depends on it.
        LayoutInflater.from(getContext()).inflate(R.layout.poisearch_home_company_layout, this, true);

        homeRouteIcon = findViewById(R.id.home_route_icon);
        homeRouteText = (TextView) findViewById(R.id.home_route_text);
        homeRouteTextDig = (TextView) findViewById(R.id.home_route_text_dig);
        homeRouteAction = (ImageView) findViewById(R.id.home_route_icon_action);

        companyRouteIcon = findViewById(R.id.company_route_icon);
        companyRouteText = (TextView) findViewById(R.id.company_route_text);
        companyRouteTextDig = (TextView) findViewById(R.id.company_route_text_dig);
        companyRouteAction = (ImageView) findViewById(R.id.company_route_icon_action);

        refreshViews();
    }

    private void refreshViews() {
        loadState();
        updateHomeButton();
        updateCompanyButton();
    }

    private void loadState() {
        homeData = RouteSearchUtils2.buildHomeItemWithUid();
        companyData = RouteSearchUtils2.buildCompanyItemWithUid();

        // With no saved home, the state is DIG when RouteSettings holds common route node A and
        // SET otherwise. Company follows the same rule with node B.
        if (homeData == null) {
            if (RouteSettings.getInstance().getCommonRouteNodeA() != null) {
                homeState = HomeStatus.DIG;
            } else {
                homeState = HomeStatus.SET;
            }
        } else {
            homeState = HomeStatus.HOME;
        }

        if (companyData == null) {
            if (RouteSettings.getInstance().getCommonRouteNodeB() != null) {
                companyState = CompanyStatus.DIG;
            } else {
                companyState = CompanyStatus.SET;
            }
        } else {
            companyState = CompanyStatus.COMPANY;
        }
    }

    private void updateHomeButton() {
        RelativeLayout btn = (RelativeLayout) findViewById(R.id.home_container);

        // The row container and its action icon always share a listener, so tapping either does
        // the same thing. The listener tells home from company by the id of the clicked view.
        switch (homeState) {
        case HomeStatus.HOME:
            homeRouteTextDig.setVisibility(View.GONE);
            homeRouteAction.setImageResource(R.drawable.poisearch_ch_gothere);
            homeRouteAction.setOnClickListener(homeClickListener);
            btn.setOnClickListener(homeClickListener);
            // A show event is logged each time the row is drawn, which here happens once per
            // construction.
            logClick("PoiSearchPG.homeShow", "hasSet");
            break;
        case HomeStatus.DIG:
            homeRouteTextDig.setVisibility(View.VISIBLE);
            homeRouteTextDig.setText("推测");
            homeRouteAction.setImageResource(R.drawable.poisearch_ch_home_renling);
            homeRouteAction.setOnClickListener(digClickListener);
            btn.setOnClickListener(digClickListener);
            logClick("PoiSearchPG.homeShow", "dig");
            break;
        case HomeStatus.SET:
            homeRouteTextDig.setVisibility(View.VISIBLE);
            homeRouteTextDig.setText("设置");
            homeRouteAction.setImageResource(R.drawable.poisearch_ch_home_set);
            homeRouteAction.setOnClickListener(setClickListener);
            btn.setOnClickListener(setClickListener);
            logClick("PoiSearchPG.homeShow", "goSet");
            break;
        }
    }

    private void updateCompanyButton() {
        RelativeLayout btn = (RelativeLayout) findViewById(R.id.company_container);

        switch (companyState) {
        case CompanyStatus.COMPANY:
            companyRouteTextDig.setVisibility(View.GONE);
            companyRouteAction.setImageResource(R.drawable.poisearch_ch_gothere);
            // Company also uses homeClickListener; its company ids take the branch that passes
            // companyData with type 2.
            btn.setOnClickListener(homeClickListener);
            companyRouteAction.setOnClickListener(homeClickListener);
            logClick("PoiSearchPG.companyShow", "hasSet");
            break;
        case CompanyStatus.DIG:
            companyRouteTextDig.setVisibility(View.VISIBLE);
            companyRouteTextDig.setText("推测");
            companyRouteAction.setImageResource(R.drawable.poisearch_ch_home_renling);
            btn.setOnClickListener(digClickListener);
            companyRouteAction.setOnClickListener(digClickListener);
            logClick("PoiSearchPG.companyShow", "dig");
            break;
        case CompanyStatus.SET:
            companyRouteTextDig.setVisibility(View.VISIBLE);
            companyRouteTextDig.setText("设置");
            companyRouteAction.setImageResource(R.drawable.poisearch_ch_home_set);
            companyRouteAction.setOnClickListener(setClickListener);
            btn.setOnClickListener(setClickListener);
            logClick("PoiSearchPG.companyShow", "goSet");
            break;
        }
    }

    /**
     * Attached only in the saved-item state, where loadState found the map non-null, so
     * navigateToRoute gets data. Type 1 means home and type 2 means company.
     */
    private final OnClickListener homeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.home_container:
            case R.id.home_route_icon_action:
                navigateToRoute(homeData, 1);
                logClick("PoiSearchPG.homeClick", "hasSet");
                break;
            case R.id.company_container:
            case R.id.company_route_icon_action:
                navigateToRoute(companyData, 2);
                logClick("PoiSearchPG.companyClick", "hasSet");
                break;
            }
        }
    };

    private final OnClickListener digClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The from extra tells CommonDigAddrPage which row was tapped, home or company.
            Bundle b = new Bundle();
            switch (v.getId()) {
            case R.id.home_container:
            case R.id.home_route_icon_action:
                b.putString("from", "home");
                TaskManagerFactory.getTaskManager().navigateTo(getContext(), CommonDigAddrPage.class.getName(), b);
                logClick("PoiSearchPG.homeClick", "dig");
                break;
            case R.id.company_container:
            case R.id.company_route_icon_action:
                b.putString("from", "company");
                TaskManagerFactory.getTaskManager().navigateTo(getContext(), CommonDigAddrPage.class.getName(), b);
                logClick("PoiSearchPG.companyClick", "dig");
                break;
            }
        }

    };

    private final OnClickListener setClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.home_container:
            case R.id.home_route_icon_action:
                openHomeAddrSearch();
                logClick("PoiSearchPG.homeClick", "goSet");
                break;
            case R.id.company_container:
            case R.id.company_route_icon_action:
                openCompanyAddrSearch();
                logClick("PoiSearchPG.companyClick", "goSet");
                break;
            }
        }
    };

    /**
     * Builds route parameters from the item: the destination point and keyword come from
     * RouteSearchUtils2, and the end uid is set only when the map has a uid key. Type 1 sets entry
     * type 20 and type 2 sets 21, and any positive type is also passed to setGotoHomeCompanyType;
     * 0 or less leaves both unset. For example, navigateToRoute(companyData, 2) sets entry type 21
     * and home-company type 2.
     */
    public void navigateToRoute(HashMap<String, Object> data, int type) {
        Point endNodePoint = RouteSearchUtils2.getItemGeoPoint(data);
        String endNodeKeyword = RouteSearchUtils2.getItemDetailText(data);
        RouteNaviUtils.RouteNaviParams params = new RouteNaviUtils.RouteNaviParams();
        params.setKeyword(endNodeKeyword);
        params.setDestination(endNodePoint);
        if (data.containsKey("uid")) {
            params.setEndUid((String) data.get("uid"));
        }
        if (type > 0) {
            if (type == 1) {
                params.setEntryType(20);
            } else if (type == 2) {
                params.setEntryType(21);
            }
            params.setGotoHomeCompanyType(type);
        }
        RouteNaviUtils.startRouteNavi(params);
    }

    /**
     * Copies the same item fields into a RouteSearchNode with type 1, and uses an empty uid when
     * the map has none.
     */
    private void fillRouteNode(RouteSearchNode node, HashMap<String, Object> data) {
        node.keyword = RouteSearchUtils2.getItemDetailText(data);
        node.type = 1;
        node.pt = RouteSearchUtils2.getItemGeoPoint(data);

        if (data.containsKey("uid")) {
            node.uid = (String) data.get("uid");
        } else {
            node.uid = "";
        }

    }

    /**
     * No id is handled here, so a click that reaches this method does nothing; the rows use the
     * three listener fields instead.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        default:
            break;
        }
    }

    /**
     * The two address-search openers differ only in the from extra, home or company.
     */
    private void openHomeAddrSearch() {
        Bundle bundle = new Bundle();
        bundle.putString("from", "home");
        TaskManagerFactory.getTaskManager().navigateTo(getContext(), CommonAddrSearchPage.class.getName(), bundle);
    }

    private void openCompanyAddrSearch() {
        Bundle bundle = new Bundle();
        bundle.putString("from", "company");
        TaskManagerFactory.getTaskManager().navigateTo(getContext(), CommonAddrSearchPage.class.getName(), bundle);
    }

    /**
     * Sends a statistics event whose args hold the state or action under the key type. Any
     * exception, including a JSONException from put, is swallowed, so logging never interrupts
     * drawing or a click.
     */
    private void logClick(String searchKey, String arg) {
        try {
            JSONObject args = new JSONObject();
            args.put("type", arg);
            ControlLogStatistics.getInstance().addLogWithArgs(searchKey, args);
        } catch (Exception e) {

        }
    }
}
