/*
 * Lets the user pick a place for a route: a city from a list, a point-of-interest suggestion, or
 * the current position. All three lead to RBMyRouteDetailPage with coordinates under "ptx" and
 * "pty". A single mixed list, displayList, backs the adapter and holds CityBean and PoiDisplayInfo
 * rows. Text changes rebuild it from the city list, and suggestions from CitySearchHelper are
 * appended without repeating city names. Cities with an empty spelling serve as index headings in
 * a side catalog that jumps the list to a letter. Helper callbacks are posted to a Handler, which
 * dismisses progress, shows errors, appends suggestions or navigates.
 */
package com.baidu.baiduwalknavi.routebook.page;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.poi.model.PoiDisplayInfo;
import com.baidu.baiduwalknavi.routebook.adapter.CityCatalogAdapter;
import com.baidu.baiduwalknavi.routebook.adapter.CitySugAdapter;
import com.baidu.baiduwalknavi.routebook.map.CitySearchHelper;
import com.baidu.baiduwalknavi.routebook.model.CityBean;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.util.LogUtil2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SearchCityPage extends BaseGPSOffPage implements View.OnClickListener, CitySearchHelper.CitySearchListener {
    private View rootView = null;
    private CitySearchHelper searchHelper;
    private SearchCityHandler handler = new SearchCityHandler(SearchCityPage.this);
    /**
     * Message codes run from 1 to 6, each one greater than the one before, so every case in the
     * handler is distinct.
     */
    private static final int MSG_INIT_CITIES = 1;
    private static final int MSG_DISMISS = MSG_INIT_CITIES + 1;
    private static final int MSG_NAVIGATE = MSG_DISMISS + 1;
    private static final int MSG_ADDR_ERROR = MSG_NAVIGATE + 1;
    private static final int MSG_SUGGESTIONS = MSG_ADDR_ERROR + 1;
    private static final int MSG_CITY_ERROR = MSG_SUGGESTIONS + 1;
    private TextView positionView, titleView;
    private ListView characterListView, cityListView;
    private List<String> characterList = new ArrayList<String>();
    private List<CityBean> cityList;
    private List<Object> displayList = new ArrayList<Object>();
    private CityCatalogAdapter characterAdapter;
    private CitySugAdapter cityAdapter;
    /**
     * These stay -1 until onStart first records the last city code and the current location.
     */
    private int lastCityCode = -1;
    private int lastLongitude = -1;
    private int lastLatitude = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.routebook_searchcity, container, false);
            initViews();
        }
        if (searchHelper == null) {
            searchHelper = new CitySearchHelper(getActivity(), rootView.findViewById(R.id.in_search_bar));
            searchHelper.setListener(this);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() != null && !getActivity().isFinishing()) {
            // The list and the helper are reset on every view creation, but the cities are fetched
            // from the helper only once, while cityList is still null.
            resetList();
            if (cityList == null && searchHelper != null) {
                cityList = searchHelper.getCityList();
                // This runs only once, guarded by the null check on cityList, because
                // collectCharacters appends to characterList without clearing it.
                collectCharacters();
                // The catalog starts hidden and is shown only when at least one heading was found.
                if (characterList.size() > 0 && characterAdapter != null) {
                    characterAdapter.setItems(characterList);
                    characterListView.setVisibility(View.VISIBLE);
                }
                displayList.addAll(cityList);
                cityAdapter.notifyDataSetChanged();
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

    private void initPlaceholder() {
        // nothing
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reads the last known address, city code and current location each time the page starts,
        // so tapping the position row uses fresh values. The coordinates are truncated to int, so
        // 123.9 becomes 123.
        positionView.setText(GlobalConfig.getInstance().getLastLocationAddress());
        lastCityCode = GlobalConfig.getInstance().getLastLocationCityCode();
        lastLongitude = (int) LocationManager.getInstance().getCurLocation(null).longitude;
        lastLatitude = (int) LocationManager.getInstance().getCurLocation(null).latitude;
    }

    private void initViews() {
        titleView = (TextView) rootView.findViewById(R.id.tv_curr_title);
        positionView = (TextView) rootView.findViewById(R.id.tv_curr_position);
        positionView.setOnClickListener(this);

        cityListView = (ListView) rootView.findViewById(R.id.lv_city_list);
        cityAdapter = new CitySugAdapter(getActivity());
        cityAdapter.setItems(displayList);
        cityListView.setAdapter(cityAdapter);
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A suggestion row starts a POI search in the helper, and its result arrives
                // through onRouteReady or onSearchError. A city row navigates only when its
                // spelling is non-empty, so heading rows do nothing.
                if (position >= 0 && displayList != null && position < displayList.size()) {
                    if (searchHelper != null) {
                        searchHelper.hide();
                    }
                    if (displayList.get(position) instanceof PoiDisplayInfo) {
                        if (searchHelper != null) {
                            searchHelper.searchPoi((PoiDisplayInfo) displayList.get(position));
                        }
                    } else {
                        CityBean selected = (CityBean) displayList.get(position);
                        if (!TextUtils.isEmpty(selected.spelling)) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("ptx", selected.pointX);
                            bundle.putInt("pty", selected.pointY);
                            openCityDetail(bundle);
                        }
                    }
                }
            }
        });

        characterListView = (ListView) rootView.findViewById(R.id.lv_character_list);
        characterAdapter = new CityCatalogAdapter(getActivity());
        characterListView.setAdapter(characterAdapter);
        characterListView.setVisibility(View.GONE);
        characterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= 0 && characterList != null && position < characterList.size()) {
                    scrollToCharacter(characterList.get(position));
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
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
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.iv_topbar_back:
            goBack();
            break;
        // Opens the detail page at the location captured in onStart, or at -1, -1 if onStart has
        // not run yet.
        case R.id.tv_curr_position:
            Bundle bundle = new Bundle();
            bundle.putInt("ptx", lastLongitude);
            bundle.putInt("pty", lastLatitude);
            openCityDetail(bundle);
            break;
        default:
            break;
        }
    }

    /**
     * Every city with an empty spelling contributes its name as a catalog heading, in the order of
     * the city list.
     */
    private void collectCharacters() {
        if (cityList != null && cityList.size() > 0) {
            for (CityBean cityBean : cityList) {
                if (TextUtils.isEmpty(cityBean.spelling)) {
                    characterList.add(cityBean.name);
                }
            }
        }
    }

    /**
     * A null bundle only logs an error; the helper is hidden in both cases.
     */
    private void openCityDetail(Bundle bundle) {
        if (searchHelper != null) {
            searchHelper.hide();
        }
        if (bundle != null) {
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(), RBMyRouteDetailPage.class.getName(), bundle);
        } else {
            LogUtil2.e("RB_TAG", "Search City error!");
        }
    }

    private void refreshCityList() {
        if (cityAdapter != null) {
            cityAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Scrolls to the first city whose leading character matches the heading's lowercased first
     * letter, or to the top when none matches. The heading must be non-empty. Positions index
     * cityList, which matches the list view only while displayList holds all cities in order; the
     * catalog is visible only in that state.
     */
    private void scrollToCharacter(String character) {
        char characterC = character.toLowerCase().charAt(0);
        int position = 0;
        if (cityList != null && cityList.size() > 0) {
            int size = cityList.size();
            for (int i = 0; i < size; i++) {
                char ch;
                if (TextUtils.isEmpty(cityList.get(i).spelling)) {
                    ch = cityList.get(i).name.charAt(0);
                } else {
                    ch = cityList.get(i).spelling.charAt(0);
                }
                // The second test lets an uppercase ASCII letter match the lowercase target: 'B'
                // is 66, and 66 plus 32 gives 98, which is 'b'.
                if (ch == characterC || ch + 32 == characterC) {
                    position = i;
                    break;
                }
            }
        }
        cityListView.setSelection(position);
        if (cityAdapter != null) {
            // Notifying rebinds every visible row after the jump.
            cityAdapter.notifyDataSetChanged();
        }
    }

    private void setCharacterVisibility(int visibility) {
        characterListView.setVisibility(visibility);
    }

    /**
     * Hides or shows the title together with the current-position row.
     */
    private void setTitleVisibility(int visibility) {
        titleView.setVisibility(visibility);
        positionView.setVisibility(visibility);
    }

    /**
     * Clears the helper state and the displayed rows so that a recreated view starts empty.
     */
    private void resetList() {
        if (searchHelper != null) {
            searchHelper.reset();
        }
        displayList.clear();
        if (cityAdapter != null) {
            cityAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only adds to displayList, so the caller must clear it first. An empty key restores every
     * city and shows the catalog and title. Any other key is lowercased and matched as a prefix of
     * either the spelling or the name; for example "Be" becomes "be" and matches spelling
     * "beijing". Spelling must be non-null, and an empty city list leaves the display empty.
     */
    private void filterCities(String key) {
        if (cityList == null || cityList.size() < 1) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            setCharacterVisibility(View.VISIBLE);
            setTitleVisibility(View.VISIBLE);
            displayList.addAll(cityList);
        } else {
            setCharacterVisibility(View.GONE);
            setTitleVisibility(View.GONE);
            key = key.toLowerCase();
            for (CityBean city : cityList) {
                if (city.spelling.startsWith(key) || city.name.startsWith(key)) {
                    displayList.add(city);
                }
            }
        }
    }

    /**
     * Each suggestion is compared only with the first size rows, the count taken before appending,
     * so suggestions are never checked against each other. It is added only when the scan finds no
     * CityBean with the same name, ignoring case, so i reaches size. For example, rows [A] with
     * suggestions [A, C] append only C. An empty display takes all suggestions.
     */
    private void appendSuggestions(List<PoiDisplayInfo> sugList) {
        int i = 0, size = displayList.size();
        if (size > 0) {
            for (PoiDisplayInfo sug : sugList) {
                for (i = 0; i < size; i++) {
                    if (displayList.get(i) instanceof CityBean) {
                        CityBean city = (CityBean) displayList.get(i);
                        if (sug.getShortName().equalsIgnoreCase(city.name)) {
                            break;
                        }
                    }
                }
                if (i == size) {
                    displayList.add(sug);
                }
            }
        } else {
            displayList.addAll(sugList);
        }
    }

    @Override
    public void onSearchCancelled() {
        goBack();
    }

    @Override
    public void onSearchTextChanged(String key) {
        // The list is cleared before filtering because filterCities only appends; the adapter is
        // then refreshed once with the rebuilt rows.
        displayList.clear();
        filterCities(key);
        cityAdapter.notifyDataSetChanged();
    }

    @Override
    public void showProgress() {
        MProgressDialog.show(getActivity(), null);
    }

    @Override
    public void onRouteReady(Bundle bundle) {
        handler.obtainMessage(MSG_NAVIGATE, bundle).sendToTarget();
    }

    @Override
    public void onSearchError(int status) {
        handler.obtainMessage(MSG_ADDR_ERROR, status, -1).sendToTarget();
    }

    @Override
    public void onSuggestionsReceived(List<PoiDisplayInfo> data) {
        // The suggestions are handed to the handler first; each one's fields are then logged at
        // error level under RB_TAG, which requires data to be non-null.
        handler.obtainMessage(MSG_SUGGESTIONS, data).sendToTarget();
        for (PoiDisplayInfo baseInfo : data) {
            String outputStr = "Title: " + baseInfo.getShortName() + "\n" + "TagName:" + baseInfo.getTagShowName()
                    + "\n" + "Sut:" + baseInfo.getSortValue() + "\n" + "Addr:" + baseInfo.getAddress() + "\n" + "Bid:"
                    + baseInfo.getBid() + "\n" + "Uid:" + baseInfo.getUid() + "\n" + "Type:" + baseInfo.getType()
                    + "\n" + "SubType:" + baseInfo.getSubtype() + "\n";
            LogUtil2.e("RB_TAG", outputStr);
        }
    }

    @Override
    public void onCityError(int status) {
        handler.obtainMessage(MSG_CITY_ERROR, status, -1).sendToTarget();
    }

    @Override
    public boolean onBackPressed() {
        // The helper reacts to back first; returning false reports the press as not handled by
        // this page.
        searchHelper.handleBack();
        return false;
    }

    private final class SearchCityHandler extends Handler {
        private WeakReference<BasePage> pageRef;

        SearchCityHandler(BasePage page) {
            pageRef = new WeakReference<BasePage>(page);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            BasePage page = pageRef.get();
            if (page != null) {
                switch (msg.what) {
                case MSG_NAVIGATE:
                    MProgressDialog.dismiss();
                    Bundle bundle = (Bundle) msg.obj;
                    openCityDetail(bundle);
                    break;

                case MSG_DISMISS:
                    MProgressDialog.dismiss();
                    break;

                case MSG_ADDR_ERROR:
                    MProgressDialog.dismiss();
                    MToast.show(getActivity(), R.string.rb_searchaddr_err);
                    break;

                case MSG_SUGGESTIONS:
                    List<PoiDisplayInfo> sugList = (List<PoiDisplayInfo>) msg.obj;
                    // Null or empty suggestions leave the list unchanged; this case does not touch
                    // the progress dialog.
                    if (sugList != null && sugList.size() > 0) {
                        appendSuggestions(sugList);
                        refreshCityList();
                    }
                    break;

                case MSG_CITY_ERROR:
                    MProgressDialog.dismiss();
                    MToast.show(getActivity(), R.string.rb_searchaddr_err);
                    break;

                default:
                    break;
                }
            }
        }
    }
}
