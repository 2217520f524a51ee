/*
 * Shows one pager page per route segment on top of a map. Selecting a page records the segment in
 * RouteSegmentData and animates the map to it through SegmentMapController. With more than one
 * segment, the adapter adds a padding page at each end. onPageSelected jumps from a padding page
 * to the real page at the other end, so previous and next wrap around. Titles, map states and the
 * starting segment all come from RouteSegmentData, which is filled before the page opens.
 */
package com.baidu.baidumaps.route.bus.segmap;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.route.bus.widget.RouteMapHelper;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.common.beans.map.CompassLayerEvent;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.BMEventBus;

/**
 * Fragment of segment browsing in route plan result page.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class SegmentMapPage extends BasePage implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private View rootView = null;

    private DefaultMapLayout mapLayout = null;

    private SegmentMapController controller = null;

    private ViewPager pager;

    private SegmentMapAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.route_segment_map_page, container, false);

        // Created before initViews, because selecting the first page there can call focusSegment
        // straight away.
        controller = new SegmentMapController();

        initViews();
        initMapLayout();

        return rootView;
    }

    private void initViews() {
        // Set page title.
        TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_topbar_middle_detail);
        tvTitle.setText(RouteSegmentData.getInstance().title);

        // Init button controls.
        rootView.findViewById(R.id.iv_topbar_left_back).setOnClickListener(this);
        rootView.findViewById(R.id.btn_buslinedetail_map_pre_step).setOnClickListener(this);
        rootView.findViewById(R.id.btn_buslinedetail_map_next_step).setOnClickListener(this);

        // Init segment info pager.
        pager = (ViewPager) rootView.findViewById(R.id.pager);
        pagerAdapter = new SegmentMapAdapter();
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(this);

        // Set the next position.
        int nextPosition = pagerAdapter.getNextPosition(RouteSegmentData.getInstance().segmentIndex);
        // getNextPosition turns the stored segment index into a pager position. With 3 titles the
        // pager has 5 pages, and segment 2 goes to page 3. With one title both are 0, which equals
        // the pager's initial item.
        if (nextPosition == pager.getCurrentItem()) {
            // Selecting the current item fires no onPageSelected, so handle the selection here.
            onPageSelected(nextPosition);
        } else {
            pager.setCurrentItem(nextPosition, true);
        }
    }

    private void initMapLayout() {
        mapLayout = (DefaultMapLayout) rootView.findViewById(R.id.map_layout);
        mapLayout.setPageTag(getPageLogTag());
        mapLayout.init();
        mapLayout.setClearButtonVisible(false);
        mapLayout.setMapViewListener(RouteMapHelper.createPoiClickListener());
        mapLayout.setLayerButtonVisible(false);
        mapLayout.setFloorNotshow();
    }

    private void exitPage() {
        goBack(null);

    }

    /**
     * Consumes the back press, since exitPage already navigates back.
     */
    @Override
    public boolean onBackPressed() {
        exitPage();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the compass position is applied again when returning to this
        // page.
        updateCompass();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_topbar_left_back: {
                exitPage();
                break;
            }
            case R.id.btn_buslinedetail_map_pre_step: {
                ControlLogStatistics.getInstance().addLog("RouteSegmentMapPG.routePrevBtn");
                // Stepping past the first or last real page lands on a padding page, which
                // onPageSelected turns into a wrap-around.
                pager.setCurrentItem(pager.getCurrentItem() - 1, true);
                break;
            }
            case R.id.btn_buslinedetail_map_next_step: {
                ControlLogStatistics.getInstance().addLog("RouteSegmentMapPG.routeNextBtn");
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onPageSelected(int position) {
        // With 3 segments the pager has pages 0 to 4. Page 0 normalizes to 3, which is segment 2,
        // and page 4 normalizes to 1, which is segment 0. Pages 1 to 3 map to segments 0 to 2
        // through getRealPosition.
        if (position != pagerAdapter.normalizePosition(position)) {
            // A padding page was selected: jump without animation to the real page it stands for.
            pager.setCurrentItem(pagerAdapter.normalizePosition(position), false);
        } else {
            RouteSegmentData.getInstance().segmentIndex = pagerAdapter.getRealPosition(position);

            controller.focusSegment(RouteSegmentData.getInstance().segmentIndex);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    private void updateCompass() {
        // post event to map , which will show compass .
        Resources resources = AppContextHolder.getContext().getResources();
        // Adding 0.5 before the int cast rounds the dimension to the nearest pixel, so 12.6
        // becomes 13.
        int compassMarignLeft = (int) (resources.getDimension(R.dimen.default_compass_x) + 0.5);
        int compassMarignTop = (int) (resources.getDimension(R.dimen.default_compass_route_segment_y) + 0.5);
        BMEventBus.getInstance().post(new CompassLayerEvent(compassMarignLeft, compassMarignTop));
    }

}
