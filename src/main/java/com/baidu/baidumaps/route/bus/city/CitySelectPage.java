/*
 * Lets the user pick a bus city and returns it to the previous page in a Bundle under "city_info".
 * On first display, CityLoadTask loads the CityModel off the main thread and splits it into hot
 * cities and ordinary provinces. The hot cities fill a grid added as the province list header, and
 * a text box fuzzy-matches city names and pinyin into a result list. Tapping a municipality, hot
 * city or search result returns at once; any other province opens ProvinceCityPage. Every exit
 * goes through finishWithResult, which tags the result with this class name under "from".
 */
package com.baidu.baidumaps.route.bus.city;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.mapframework.app.fpstack.ComBaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CitySelectPage extends ComBaseGPSOffPage implements View.OnClickListener {

    /**
     * The root view is kept across onCreateView calls and reused. It is detached from its old
     * parent first, since a view can have only one parent.
     */
    private View rootView;
    private Context containerActivity;
    private View searchContainer;
    private EditText searchInput;
    private View hotCityHeader;
    private ListView provinceList;
    private GridLayout hotCityGrid;
    ArrayList<CityModel.Province> provinces;
    ArrayList<CityModel.CityInfo2> hotCities;
    CityModel cityModel;
    ProvinceListAdapter provinceAdapter;
    CityListAdapter searchAdapter;
    private ListView searchResultList;

    /**
     * The container activity is captured at construction and is used as the context for inflation,
     * toasts and the progress dialog.
     */
    public CitySelectPage(){
        containerActivity=TaskManagerFactory.getTaskManager().getContainerActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == rootView) {
            LayoutInflater inflater2 = LayoutInflater.from(containerActivity);
            rootView = inflater2.inflate(R.layout.busearch_city_select_page, container, false);
        } else {
            if (rootView.getParent() != null) {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleBar();
        // A null provinceList means the data has never been shown, so it is loaded. Otherwise the
        // cached provinces and adapters are rebound to the reused views.
        if(provinceList==null){
            new CityLoadTask().execute(getActivity());
        }else{
            initProvinceList();
            initSearch();
        }
    }

    /**
     * Gives the usable row width as screen width minus 14dp. On a 1080px screen where 14dp is
     * 42px, this is 1038px, and fillHotCities makes each cell 1038/4 = 259px wide.
     */
    private int registerFragmentClass() {
        int screenWidth = DisplayUtil.getScreenWidth(containerActivity);
        int margin=DisplayUtil.dipToPx(14,getActivity());
        return screenWidth-margin;
    }


    //隐藏键盘
    private void hideKeyboard(){
        try {
            Activity activity= TaskManagerFactory.getTaskManager().getContainerActivity();
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // getCurrentFocus returns null when nothing has focus. The window's decor view
                // supplies the token then.
                View focus = activity.getCurrentFocus();
                imm.hideSoftInputFromWindow((focus != null ? focus : activity.getWindow().getDecorView()).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }catch (Exception e){
        }
    }

    private void initTitleBar(){
        rootView.findViewById(com.baidu.BaiduMap.R.id.title_btn_left).setOnClickListener(this);
        TextView title=(TextView)rootView.findViewById(com.baidu.BaiduMap.R.id.title);
        title.setText("查询城市");
    }

    /**
     * The touch listener below refers to searchInput, which is assigned further down; this works
     * because the listener runs only on later touches.
     */
    private void initSearch(){
        searchContainer=rootView.findViewById(R.id.search_container);
        searchResultList=(ListView)rootView.findViewById(R.id.search_result_list_view);
        if(searchAdapter==null){
            searchAdapter=new CityListAdapter();
        }
        searchResultList.setAdapter(searchAdapter);
        searchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CityModel.CityInfo2 city=(CityModel.CityInfo2) searchAdapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("city_info",city);
                finishWithResult(bundle);
            }
        });

        // On first display the adapter is empty, so the result list starts hidden.
        if(searchAdapter.getCount()==0){
            searchResultList.setVisibility(View.GONE);
        }

        searchContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch on the dimmed area while typing clears the query, drops focus and hides
                // the keyboard. Returning true consumes the touch.
                if(searchInput.hasFocus()) {
                    searchInput.setText("");
                    searchInput.clearFocus();
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });
        searchInput=(EditText)rootView.findViewById(R.id.violation_search);
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // 0x33000000 is black at alpha 0x33, dimming the page behind the input; 0 is
                    // fully transparent.
                    searchContainer.setBackgroundColor(0x33000000);
                } else {
                    searchContainer.setBackgroundColor(0);
                }
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Each typed character is quoted and followed by a lazy wildcard, so "bj" becomes
                // \Qb\E(.*?)\Qj\E(.*?) and matches any text with b then j in order. An empty query
                // yields "", which filterCities answers with an empty list. The pattern is
                // compiled case-sensitive, so only the query is lowercased.
                String mat = s.toString().toLowerCase();
                char[] data = mat.toCharArray();
                String res = "";

                // Fuzzy pattern: the typed characters in order, anything in between
                for (int i = 0; i < data.length; i++)
                {
                    res += Pattern.quote(String.valueOf(data[i]));
                    res += "(.*?)";
                }
                searchAdapter.setCities(filterCities(res));
                if(searchAdapter.getCount()==0){
                    searchResultList.setVisibility(View.GONE);
                }else{
                    searchResultList.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * Tests each city's name first and its pinyin only if the name fails, so each city is added at
     * most once. The results follow province order, then city order. Any exception ends the scan
     * and returns the matches found so far.
     */
    private ArrayList<CityModel.CityInfo2> filterCities(String key){
        ArrayList<CityModel.CityInfo2> data=new ArrayList<>();
        try {
            String weatherStr = key;

            Pattern p = Pattern.compile(weatherStr);
            if (null == p) {
                return data;
            }
            if (TextUtils.isEmpty(key)) {
                return data;
            }
            for (int j = 0; j < provinces.size(); j++) {
                for (int i = 0; i < provinces.get(j).cityList.size(); i++) {
                    CityModel.CityInfo2 city = provinces.get(j).cityList.get(i);
                    Matcher m = p.matcher(city.name);
                    if (m.find()) {
                        data.add(city);
                    } else {
                        Matcher m1 = p.matcher(city.pinyin);
                        if (m1.find()) {
                            data.add(city);
                        }
                    }
                }
            }
        }catch (Exception e){
            e.toString();
        }
        return data;
    }

    private void initProvinceList(){
        provinceList=(ListView)rootView.findViewById(R.id.province_list);
        // The header is inflated and added only once. The ListView is reused with rootView, so
        // adding it again would stack a second header.
        if(hotCityHeader==null){
            hotCityHeader= LayoutInflater.from(containerActivity).inflate(R.layout.bussearch_city_select_list_header,null);
            hotCityGrid=(GridLayout)hotCityHeader.findViewById(R.id.hot_city);
            fillHotCities();
            provinceList.addHeaderView(hotCityHeader);
        }

        if(provinceAdapter==null){
            provinceAdapter=new ProvinceListAdapter(provinces);
        }
        provinceList.setAdapter(provinceAdapter);
        provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count the header, so header taps are ignored. With one header,
                // position 3 maps to provinces index 2.
                if(position<provinceList.getHeaderViewsCount()){
                    return;
                }
                CityModel.Province info=provinces.get(position-provinceList.getHeaderViewsCount());
                // A municipality returns its first city at once, so its cityList must be
                // non-empty. Other provinces open the city list page with the whole Province as
                // the argument.
                if(info.municipality==1){
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("city_info", info.cityList.get(0));
                    finishWithResult(bundle);
                }else{
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("province", info);
                    TaskManagerFactory.getTaskManager().navigateTo(
                            TaskManagerFactory.getTaskManager().getContainerActivity(), ProvinceCityPage.class.getName(), bundle);
                }
            }
        });
    }

    private void fillHotCities(){
        GridLayout.LayoutParams layoutParams;
        // All existing cells are removed first, and each cell is a quarter of the usable width and
        // 50dp high.
        int width=registerFragmentClass()/4;
        hotCityGrid.removeAllViews();
        for(int i=0;i<hotCities.size();i++){
            View view = LayoutInflater.from(containerActivity).inflate(R.layout.bussearch_grid_layout_item,null);
            layoutParams = new GridLayout.LayoutParams(new ViewGroup.LayoutParams(width, DisplayUtil.dipToPx(50, getActivity())));
            view.setLayoutParams(layoutParams);
            TextView textView = (TextView) view.findViewById(R.id.gridlayout_content);
            textView.setText(hotCities.get(i).name);
            // The tag stores the index into hotCities that the click handler reads back.
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CityModel.CityInfo2 city = hotCities.get((int)v.getTag());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("city_info", city);
                    finishWithResult(bundle);
                }
            });
            // From the fifth cell onward the cell's own divider is hidden.
            if(i>3){
                view.findViewById(R.id.divider).setVisibility(View.GONE);
            }
            hotCityGrid.addView(view);
        }

    }

    @Override
    public boolean onBackPressed() {
        // A null result leaves only "from" in the Bundle, so the caller receives no city.
        finishWithResult((Bundle)null);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.baidu.BaiduMap.R.id.title_btn_left:
                onBackPressed();
                break;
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

    /**
     * "from" is put first, so a "from" key in argBundle would overwrite it.
     */
    private void finishWithResult(Bundle argBundle){
        Bundle bundle = new Bundle();
        bundle.putString("from", getClass().getName());
        if(argBundle!=null){
            bundle.putAll(argBundle);
        }
        goBack(bundle);
        // The query and keyboard are cleared after goBack, so a reused page does not reopen with
        // stale search text.
        if(null!=searchInput){
            if(searchInput.hasFocus()) {
                searchInput.setText("");
                searchInput.clearFocus();
                hideKeyboard();
            }
        }
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread, while doInBackground runs on a worker
     * thread. The Context argument is passed along but not read by loadCities.
     */
    class CityLoadTask extends AsyncTask<Context, String, CityModel> {
        @Override
        protected void onPreExecute() {
            MProgressDialog.show((FragmentActivity) containerActivity, "", "加载数据中...");
        }

        @Override
        protected CityModel doInBackground(Context... params) {
            return loadCities(params);
        }

        @Override
        protected void onPostExecute(CityModel result) {
            onCitiesLoaded(result);
        }

        protected CityModel loadCities(Context... params) {
            return CityManager.getInstance().loadCityModel();
        }

        protected void onCitiesLoaded(CityModel result){
            super.onPostExecute(result);
            MProgressDialog.dismiss();
            cityModel=result;
            if(null!=cityModel){
                provinces = new ArrayList<>();
                for(int i=0;i<cityModel.cityIndex.provinces.size();i++){
                    // The province named "hot" becomes the hot-city grid and is left out of the
                    // province list. If several are named "hot", the last one wins.
                    if("hot".equals(cityModel.cityIndex.provinces.get(i).provinceName)){
                        hotCities=cityModel.cityIndex.provinces.get(i).cityList;
                    }else{
                        provinces.add(cityModel.cityIndex.provinces.get(i));
                    }
                }
                // Both the hot list and the province list must be non-empty; otherwise the page
                // shows a toast and exits with no city.
                if((null==hotCities)||hotCities.size()==0||provinces.size()==0){
                    MToast.show(containerActivity,"数据异常，请重试");
                    finishWithResult((Bundle)null);
                }else{
                    initProvinceList();
                    initSearch();
                }
            }else{
                MToast.show(containerActivity,"数据异常，请重试");
                finishWithResult((Bundle)null);
            }
        }
    }
}
