/*
 * Shows a list of hot cities and returns the chosen city's name and id, together with the caller's
 * keepsake key, through goBack. CityDataLoader sends its results as messages to CityHandler, which
 * appends the cities, marks the list as loaded and moves the current city to the top. The loading
 * and loaded flags block duplicate requests, and reload clears them along with the list and the
 * page offset. A network check runs before each request. The full error view is shown only when no
 * cities are loaded yet.
 */
package com.baidu.baiduwalknavi.routebook.page;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baiduwalknavi.routebook.adapter.CityListAdapter;
import com.baidu.baiduwalknavi.routebook.controller.CityDataLoader;
import com.baidu.baiduwalknavi.routebook.model.HotCityBean;
import com.baidu.baiduwalknavi.routebook.widget.CitySelectHeader;
import com.baidu.baiduwalknavi.routebook.widget.RouteListFooter;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.NetworkUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 过滤器城市选择
 */
public class RBSelectHotCityPage extends BaseGPSOffPage implements View.OnClickListener,
        CitySelectHeader.CountryClickListener {
    private View rootView = null;

    private RouteListFooter loadingFooter;
    // 连接错误布局
    private RelativeLayout netErrorView;
    // 城市列表
    private ListView cityListView;

    private CityListAdapter cityAdapter;

    // city数据
    private CityDataLoader cityLoader;

    /**
     * Message codes that CityHandler expects from the loader.
     */
    public final static int MSG_DATA_OK = 1;
    public final static int MSG_DATA_FAIL = 2;

    /**
     * Opaque key from the caller, returned unchanged so the caller can tell which request this
     * answer belongs to.
     */
    private int keepsakeKey;

    private List<HotCityBean> cities = new ArrayList<HotCityBean>();

    private CityHandler cityHandler = new CityHandler(this);
    /**
     * loading marks a request in flight and loaded marks a completed load. Both must be false for
     * checkNetworkAndRequest to send anything.
     */
    private boolean loading = false;
    private boolean detached = false;//是否关闭

    private boolean loaded = false;

    private String cityName = "---"; // 当前城市

    /**
     * Page number passed to the loader. It is incremented after each successful load and reset to
     * 0 by reload.
     */
    private int pageOffset = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler is attached to the loader before any request, so replies always have a
        // receiver.
        cityLoader = new CityDataLoader();
        cityLoader.setHandler(cityHandler);

        if (getArguments() != null) {
            keepsakeKey = getArguments().getInt("rb_keepsake_key");
            cityName = getArguments().getString("rb_cityname_key", "----");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // initViews, and with it the first reload, runs only when the view is first inflated.
        // Later calls reuse the already loaded list.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.routebook_select_hotcity,
                    container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() != null && getActivity().isFinishing()) {
            return;
        }
    }

    private void initViews() {
        rootView.findViewById(R.id.iv_topbar_back).setOnClickListener(this);
        rootView.findViewById(R.id.iv_topbar_right).setVisibility(View.GONE);
        TextView title = (TextView) rootView.findViewById(R.id.tv_topbar_title);
        title.setText(R.string.rb_filter);

        netErrorView = (RelativeLayout) rootView.findViewById(R.id.rl_net_err);
        netErrorView.setOnClickListener(this);
        cityListView = (ListView) rootView.findViewById(R.id.lv_list);

        initHeader();
        initFooter();

        cityAdapter = new CityListAdapter(getActivity(), 2);
        cityListView.setAdapter(cityAdapter);
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // No header is added, so positions index cities directly. The footer row sits at
                // position cities.size(), so with 10 cities a tap at position 10 is ignored.
                if (position < 0 || cities == null) {
                    return;
                }

                if (position >= 0 && position < cities.size()) {
                    HotCityBean city = cities.get(position);
                    returnCityResult(city.cityName, city.cityId);
                }
            }
        });

        cityAdapter.setCities(cities);

        updateLoadingFooter();

        reload();
    }

    private void initHeader() {

    }

    /**
     * The footer stays hidden until a load finishes and shows the end message.
     */
    private void initFooter() {
        loadingFooter = new RouteListFooter();
        cityListView.addFooterView(loadingFooter.getView(getActivity()));

        loadingFooter.hideLoading();
    }

    private void updateLoadingFooter() {
        if (loaded) {
            loadingFooter.setLoading(R.string.rb_loading_end, false);
        }
    }

    @Override
    public void onDestroyView() {
        // Removes the cached root view from its old parent so the next onCreateView can attach it
        // again.
        super.onDestroyView();
        MProgressDialog.dismiss();
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
    }

    @Override
    public boolean shouldOverrideRequestedOrientation() {
        return true;
    }

    @Override
    public int getDefaultRequestedOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_topbar_back:
                // 返回按钮
                goBack();
                break;

            case R.id.rl_net_err:
                // Taps on the error area retry only while it is actually shown.
                if (netErrorView.isShown()) {
                    reload();
                }
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    private void returnCityResult(String cityName, int cityId) {
        Bundle result = new Bundle();
        result.putInt("rb_keepsake_key", keepsakeKey);
        result.putString("rb_cityname_key", cityName);
        result.putInt("rb_cityid_key", cityId);
        goBack(result);
    }

    private void showLoadingState() {
        if (!loading && !loaded) {
            if (checkNetworkAndRequest()) {
                loadingFooter.setLoading(R.string.loading, true);
            } else {
                loadingFooter.setLoading(R.string.rb_no_network, false);
            }
        }
    }

    /**
     * 刷新
     */
    private void reload() {
        // Clears the list and flags first, otherwise the loaded flag would stop a new request. The
        // progress dialog is shown only if the network check passed.
        resetState();
        if (checkNetworkAndRequest()) {
            MProgressDialog.show(getActivity(), null);
        }
    }

    /**
     * 检查网络请求设置
     */
    private boolean checkNetworkAndRequest() {
        // Returns true whenever the network is available, even when the flags prevented a request
        // from being sent. Requests ask for 10 cities at the current page offset.
        boolean ret = true;
        //判断网络
        if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
            showNetworkError();
            ret = false;
        } else {
            netErrorView.setVisibility(View.GONE);
            if (!loading && !loaded) {
                loading = true;
                cityLoader.requestHotCities(pageOffset, 10); //获取热门城市列表
            }
        }
        return ret;
    }

    private void resetState() {
        cities.clear();
        loaded = false;
        loading = false;
        pageOffset = 0;
    }

    /**
     * 当前城市置顶
     */
    private void moveCurrentCityToTop() {
        // The match ignores case. The loop breaks right after removing, so the list is not
        // iterated after it changes. For example, [A, B, C] with cityName "b" becomes [B, A, C],
        // and B is marked selected.
        netErrorView.setVisibility(View.GONE);
        updateLoadingFooter();
        HotCityBean curCity = null;
        for (HotCityBean city : cities) {
            if (cityName.equalsIgnoreCase(city.cityName)) {
                city.selected = true;
                curCity = city;
                cities.remove(city);
                break;
            }
        }
        if (curCity != null) {
            cities.add(0, curCity);
        }
        if (cityAdapter != null) {
            cityAdapter.notifyDataSetChanged();// 通知适配器更新数据
        }
    }

    /**
     * Holds the page weakly and drops messages once the page is gone or the detached flag is set.
     */
    private final class CityHandler extends Handler {
        private WeakReference<BasePage> pageRef;

        CityHandler(BasePage page) {
            this.pageRef = new WeakReference<BasePage>(page);
        }

        @Override
        public void handleMessage(Message msg) {
            BasePage page = pageRef.get();
            if (page == null || detached) {
                return;
            }
            switch (msg.what) {
                case MSG_DATA_OK:
                    MProgressDialog.dismiss();
                    loading = false;
                    List<HotCityBean> data = (List<HotCityBean>) msg.obj;
                    // A null list shows a toast and leaves loaded false, so a retry can request
                    // again. An empty list still counts as loaded.
                    if (data != null) {
                        if (data.size() > 0) {
                            cities.addAll(data);
                        }
                        loaded = true;

                        loadingFooter.setLoading(R.string.rb_loading_end, false);
                        moveCurrentCityToTop();
                        pageOffset++;
                    } else {
                        MToast.show(getActivity(),
                                R.string.rb_fetch_classic_city_err);
                    }
                    break;
                case MSG_DATA_FAIL:
                    loading = false;
                    MProgressDialog.dismiss();
                    showNetworkError();
                    break;
            }
        }
    }

    @Override
    public void onClickCountry() {
        // Choosing the whole country returns the fixed name "全国" with id 0.
        returnCityResult("全国", 0);
    }

    private void showNetworkError() {
        // With no cities loaded the full error view appears. Otherwise the list stays visible and
        // only the footer shows the no-network text. The toast is shown in both cases.
        if (cities == null || cities.size() < 1) {
            netErrorView.setVisibility(View.VISIBLE);
        } else {
            netErrorView.setVisibility(View.GONE);
            loadingFooter.setLoading(R.string.rb_no_network, false);
        }
        MToast.show(AppContextHolder.getContext(), R.string.rb_no_network);
    }
}
