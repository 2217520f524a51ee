/*
 * Shows up to six places fetched from the server as pages in a ViewPager, with one dot per page
 * when there are at least two. onViewCreated wires the close button and the views, then requests
 * the list unless the user navigated back; in that case the kept root view, adapter and list are
 * reused. A response fills poiList, the adapter receives the list, the dots are built, and the
 * pager moves to the page whose uid matches the "poi_uid" argument. On failure a toast shows, and
 * a tappable empty view repeats the request.
 */
package com.baidu.baidumaps.ugc.usercenter.page;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.ugc.usercenter.adapter.LandlordSharePagerAdapter;
import com.baidu.baidumaps.ugc.usercenter.api.UserApi;
import com.baidu.baidumaps.ugc.usercenter.goout.GroupInfo;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.commonlib.asynchttp.TextHttpResponseHandler;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.util.LogUtil2;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LandlordSharePage extends BaseGPSOffPage {

    private View rootView;
    private ViewPager viewPager;
    /**
     * Optional uid from the arguments. It picks the starting page when it matches a fetched entry.
     */
    String poiUid;

    /**
     * Filled by parseResponse and cleared only when initViews creates a new adapter. The dots and
     * updateIndicators are both sized by this list.
     */
    private ArrayList<GroupInfo> poiList = new ArrayList<>();

    private LandlordSharePagerAdapter adapter;

    private LinearLayout indicatorLayout;
    private ArrayList<ImageView> indicators;
    private View emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("poi_uid")) {
            poiUid = bundle.getString("poi_uid", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Back navigation returns the kept view, detached from any old parent. Any other call
        // discards the view and inflates a fresh layout.
        if (isNavigateBack() && rootView != null) {
            ViewParent parent = rootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(rootView);
            }
            return rootView;
        }

        if (rootView != null) {
            ViewParent parent = rootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(rootView);
            }
        }

        rootView = null;
        rootView = inflater.inflate(R.layout.user_sys_landlord_page, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindCloseButton();
        initViews();

        // Back navigation keeps the earlier list and adapter, so no new request is made.
        if (!isNavigateBack()) {
            loadData();
        }

        ControlLogStatistics.getInstance().addLog("LandlordSharePG.show");
    }

    private void loadData() {
        // Both callbacks dismiss the dialog before checking getActivity, so the dialog is closed
        // even when the page was left during the request; the view updates are skipped in that
        // case.
        MProgressDialog.show(getActivity(), null);
        UserApi.fetchLandlordList(new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                MProgressDialog.dismiss();
                // A transport failure shows both the toast and the retry view.
                if (getActivity() != null) {
                    MToast.show(getActivity(), "获取数据失败，请重试");
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                MProgressDialog.dismiss();
                if (getActivity() != null) {
                    selectPoi(parseResponse(responseString));
                }
            }
        });
    }

    private void selectPoi(boolean answered) {
        // An empty list means the request failed, the error code was not 2000, or there was no
        // usable data; all of these show the retry toast. Only a failed answer also shows the
        // retry view. The dots are built only after the adapter receives the list.
        if (poiList.size() > 0) {
            adapter.setLandlords(poiList);
            initIndicators();

            // When poiUid matches entry i, the pager moves there in a posted runnable, after the
            // adapter update has been applied. Index 0 needs no move because the pager starts
            // there. The loop stops at the first match, and no match leaves the first page shown.
            if (!TextUtils.isEmpty(poiUid)) {
                for (int i = 0; i < poiList.size(); i++) {
                    GroupInfo model = poiList.get(i);
                    if (poiUid.equals(model.uid)) {
                        if (i != 0) {
                            final int select = i;
                            viewPager.post(new Runnable() {
                                @Override
                                public void run() {
                                    viewPager.setCurrentItem(select);
                                }
                            });
                        }
                        return;
                    }
                }
            }
        } else {
            if (getActivity() != null) {
                MToast.show(getActivity(), "获取数据失败，请重试");
                if (!answered) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /** Returns whether the server answered with error code 2000. */
    private boolean parseResponse(String responseString) {
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            int error = jsonObject.optInt("error");
            if (error == 2000) {
                JSONArray array = jsonObject.optJSONArray("data");
                if (array != null && array.length() > 0) {
                    // Stops once poiList holds six entries. Null array items are skipped and do
                    // not count, so with nine valid items only the first six are kept. Entries are
                    // appended to the list, not replaced.
                    for (int i = 0; i < array.length() && this.poiList.size() != 6; i++) {
                        JSONObject json = array.optJSONObject(i);
                        if (json != null) {
                            String poiUid = json.optString("poi_uid");
                            String poiName = json.optString("poi_name");
                            int signinNum = json.optInt("signin_num");
                            int show = json.optInt("show_announcement");
                            String announcement = json.optString("announcement");
                            GroupInfo model = new GroupInfo(poiUid, poiName, signinNum, show, announcement);
                            this.poiList.add(model);
                        }
                    }
                }
            }
            // Returns true for code 2000 even when no entry was added, which selectPoi treats as
            // an answer with no data.
            return error == 2000;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void initViews() {
        viewPager = (ViewPager) rootView.findViewById(com.baidu.sapi2.R.id.view_pager);

        emptyView = rootView.findViewById(R.id.user_sys_empty);
        // A tap hides the retry view and sends the request again.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyView.setVisibility(View.GONE);
                loadData();
            }
        });
        emptyView.setVisibility(View.GONE);

        // A new page, or one without an adapter yet, starts from an empty list. Back navigation
        // keeps the adapter and its data.
        if (adapter == null || !isNavigateBack()) {
            poiList.clear();
            adapter = new LandlordSharePagerAdapter(getActivity());
        }
        viewPager.setAdapter(adapter);

        indicatorLayout = (LinearLayout) rootView.findViewById(R.id.page_index);
        // Dots are cleared only for a fresh load; on back navigation the dots already in the kept
        // layout stay.
        if (!isNavigateBack()) {
            indicatorLayout.removeAllViews();
            if (indicators != null) {
                indicators.clear();
            }
        }
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                LogUtil2.log("page");
            }

            @Override
            public void onPageSelected(int i) {
                // Only page selection recolors the dots; the scroll callbacks just log.
                updateIndicators();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                LogUtil2.log("page");
            }
        });
    }

    private void bindCloseButton() {
        rootView.findViewById(R.id.user_sys_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    /**
     * 添加指示点
     */
    public void initIndicators() {
        int size = poiList.size();
        // A single place gets no dots, and the indicators field is left untouched.
        if (size > 1) {
            indicators = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                ImageView indicator = new ImageView(indicatorLayout.getContext());
                indicator.setBackgroundResource(R.drawable.user_sys_view_pager_no_select);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // These are raw pixel values, since LayoutParams fields are in pixels: each dot is
                // 16 by 16 with 10 on each side.
                params.leftMargin = 10;
                params.rightMargin = 10;
                params.width = 16;
                params.height = 16;
                indicatorLayout.addView(indicator, params);
                indicators.add(indicator);
            }
            updateIndicators();
        }
    }

    /**
     * 更新指示点
     */
    public void updateIndicators() {
        // Marks the dot at the pager's current index as selected and all others as unselected. It
        // expects indicators to hold one entry per poiList item, as initIndicators builds them.
        int index = viewPager.getCurrentItem();
        int size = poiList.size();
        for (int i = 0; i < size; i++) {
            if (index == i) {
                indicators.get(i).setBackgroundResource(R.drawable.user_sys_view_pager_select);
            } else {
                indicators.get(i).setBackgroundResource(R.drawable.user_sys_view_pager_no_select);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Removes a cached image with this name if one exists.
        File img = new File(getActivity().getCacheDir(), "user_sys_landlord.png");
        if (img.exists()) {
            img.delete();
        }
    }
}
