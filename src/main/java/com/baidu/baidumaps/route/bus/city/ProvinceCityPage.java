/*
 * Lists the cities of the Province passed under the "province" argument and returns the tapped
 * city under "city_info". Before going back, it removes the CitySelectPage record from the task
 * manager's stack.
 */
package com.baidu.baidumaps.route.bus.city;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.app.fpstack.ComBasePage;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.platform.comapi.AppContextHolder;

public class ProvinceCityPage extends ComBasePage implements View.OnClickListener {
    View rootView;
    CityModel.Province province;
    ListView listView;
    CityListAdapter adapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == rootView) {
            LayoutInflater inflater2 = LayoutInflater.from(AppContextHolder.getContext());
            rootView = inflater2.inflate(R.layout.bussearch_city_list_page, null);
        } else {
            if (rootView.getParent() != null) {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                parent.removeView(rootView);
            }
        }
        // The province is re-read from the arguments on every onCreateView, even when the root
        // view is reused.
        province = (CityModel.Province) getArguments().getSerializable("province");
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Wires the back button and sets the title to the province name.
        registerFragmentClass();
        initListView();
    }

    private void registerFragmentClass() {
        rootView.findViewById(com.baidu.BaiduMap.R.id.title_btn_left).setOnClickListener(this);
        TextView title=(TextView)rootView.findViewById(com.baidu.BaiduMap.R.id.title);
        title.setText(province.provinceName);
    }

    private void initListView(){
        listView=(ListView)rootView.findViewById(R.id.list_view);
        if(null==adapter){
            adapter=new CityListAdapter();
        }
        listView.setAdapter(adapter);
        // The adapter is attached before its data is set, and setCities then triggers
        // notifyDataSetChanged to fill the list.
        adapter.setCities(province.cityList);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This list has no header, so position indexes province.cityList directly.
                String cityName = province.cityList.get(position).name;
                Bundle bundle = new Bundle();
                bundle.putSerializable("city_info",province.cityList.get(position));
                // The record names this page's com id, the host activity and CitySelectPage, and
                // is removed from the stack before goBack runs.
                HistoryRecord fromRecord = new HistoryRecord(getComId(), "com.baidu.baidumaps.MapsActivity", CitySelectPage.class.getName());
                TaskManagerFactory.getTaskManager().removeStackRecord(fromRecord);
                goBackWithResult(bundle);
            }
        });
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
    public boolean onBackPressed() {
        // Leaving without a pick sends a Bundle with only "from" and no "city_info".
        goBackWithResult(null);
        return true;
    }

    private void goBackWithResult(Bundle argBundle) {
        Bundle bundle = new Bundle();
        bundle.putString("from", getClass().getName());
        if (argBundle != null) {
            bundle.putAll(argBundle);
        }
        goBack(bundle);
    }
}
