/*
 * Lists the user's cached trips so some can be selected and shared, and requests a share link for
 * the selection. loadShareItems turns TaDataManager's trip groups into a flat list of day headers
 * and trip items for TripShareAdapter. The share button sends the adapter's selected ids through
 * TripRequests. Because onResume registers the page with TripRequests, the reply comes back to
 * onResult, and a successful reply with a share URL is handed to TravelUtils.shareLink.
 */
package com.baidu.baidumaps.ugc.travelassistant.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.ugc.travelassistant.adapter.TripShareAdapter;
import com.baidu.baidumaps.ugc.travelassistant.adapter.TimestampedFlag;
import com.baidu.baidumaps.ugc.travelassistant.cache.TaDataManager;
import com.baidu.baidumaps.ugc.travelassistant.cache.TripGroupItem;
import com.baidu.baidumaps.ugc.travelassistant.request.TripRequests;
import com.baidu.baidumaps.ugc.travelassistant.util.TravelUtils;
import com.baidu.entity.pb.TaResponse;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MToast;

import java.util.ArrayList;
import java.util.List;

public class BMTASharePage extends BasePage implements SettingResultListener {
    private ListView listView;
    public Button mShareBtn;
    private View pageView;
    private List<Object> shareItems;
    private TripShareAdapter adapter;
    private View footerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept, so inflation and init happen once even if onCreateView runs
        // again; the show log is added on every call.
        if (pageView == null) {
            pageView = inflater.inflate(R.layout.ta_share_page, container, false);
            init(pageView);
        }
        ControlLogStatistics.getInstance().addLog("TripSharePG.show");
        return pageView;
    }

    public void initTitleBar() {
        pageView.findViewById(R.id.ugc_title_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("TripSharePG.back");
                goBack();
            }
        });
        ((TextView) pageView.findViewById(R.id.ugc_title_middle_detail)).setText("分享行程");
        pageView.findViewById(R.id.ugc_title_edit).setVisibility(View.GONE);
        pageView.findViewById(R.id.ugc_title_sync).setVisibility(View.GONE);
    }

    /**
     * initTitleBar and initContent read from pageView, which onCreateView assigns before calling
     * init. initContent must run before listView and mShareBtn are used below.
     */
    public void init(View contentView) {
        initTitleBar();
        initContent();
        loadShareItems();

        adapter = new TripShareAdapter();
        if (shareItems != null) {
            adapter.setData(shareItems);
        }
        adapter.setSharePage(this);

        // The footer is added before setAdapter because ListView before API 19 does not accept
        // footers once an adapter is set.
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.ta_share_footer, null);
        listView.addFooterView(footerView);

        listView.setAdapter(adapter);

        mShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("TripSharePG.click");
                // No request is sent when nothing is selected.
                if (!TextUtils.isEmpty(adapter.getSelectedIds())) {
                    Bundle params = new Bundle();
                    params.putString("tripids", adapter.getSelectedIds());
                    TripRequests.getInstance().requestShareMsg(params);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering in onResume makes this page the receiver of TripRequests results, which
        // arrive in onResult.
        TripRequests.getInstance().setView(this);
    }

    /**
     * Builds the flat list the adapter shows, in two passes over the cached trip groups.
     */
    private void loadShareItems() {
        List<TaResponse.MLTripGroup> data = TaDataManager.getInstance().getTripGroups();
        if (shareItems == null) {
            shareItems = new ArrayList<Object>();
        }
        shareItems.clear();
        if (data != null) {
            // The first pass only warns. It stops at the first group holding a trip, flight or
            // train item with isRepeat 1 and shows one toast; nothing is removed here.
            int flag = 0;
            int i;
            for (TaResponse.MLTripGroup item : data) {
                List<TaResponse.MLTripGroupData> tripDataList = item.getDataList();
                for (TaResponse.MLTripGroupData mlTrip : tripDataList) {
                    if (mlTrip.hasTrip() && (mlTrip.getGtype().equals("trip") || mlTrip.getGtype().equals("flight")
                            || mlTrip.getGtype().equals("train")) && mlTrip.getTrip().getIsRepeat() == 1) {
                        flag++;
                        break;
                    }
                }

                if (flag != 0) {
                    MToast.show("重复行程暂时无法分享");
                    break;
                }
            }

            // In the second pass, groups without a day are skipped. For a group with day D and
            // items [weather, trip isRepeat 0, train isRepeat 1], addNum is 1, so the list gains a
            // TimestampedFlag for D followed by one TripGroupItem for the trip.
            for (i = 0; i < data.size(); i++) {
                if (data.get(i).hasDay()) {
                    int addNum = 0;
                    List<TaResponse.MLTripGroupData> triplist = data.get(i).getDataList();
                    int j;
                    for (j = 0; j < triplist.size(); j++) {
                        if (triplist.get(j).hasTrip() && !triplist.get(j).getGtype().equals("weather")
                                && !triplist.get(j).getGtype().equals("loc_sep")) {
                            int repeatType = triplist.get(j).getTrip().getIsRepeat();
                            if (repeatType == 0) {
                                addNum++;
                            }
                        }
                    }
                    // The day header is added only when at least one shareable item follows it, so
                    // no empty day headings appear.
                    if (addNum > 0) {
                        TimestampedFlag item = new TimestampedFlag(data.get(i).getDay());
                        shareItems.add(item);
                    }

                    for (j = 0; j < triplist.size(); j++) {
                        if (triplist.get(j).hasTrip() && !triplist.get(j).getGtype().equals("weather")
                                && !triplist.get(j).getGtype().equals("loc_sep")) {
                            int repeatType = triplist.get(j).getTrip().getIsRepeat();
                            // Any nonzero isRepeat is excluded here, not only the value 1 that the
                            // first pass warns about.
                            if (repeatType == 0) {
                                TripGroupItem item = new TripGroupItem(triplist.get(j));
                                shareItems.add(item);
                            }
                        }
                    }
                }
            }
        }
    }

    public void initContent() {
        listView = (ListView) pageView.findViewById(R.id.ta_main_list);
        mShareBtn = (Button) pageView.findViewById(R.id.ta_share_btn);
    }

    @Override
    public void onResult(SettingResult result) {
        // Only share-message results are handled; other request types are ignored.
        switch (result.getRequestType()) {
            case REQ_SHARE_MSG:
                handleShareResult(result);
                break;
            default:
                break;
        }
    }

    private void handleShareResult(SettingResult result) {
        if (result.isSuccess()) {
            int error = result.getResponse().getDataResult().getError();
            // A success with error 0 but no share URL shows neither the share sheet nor a toast.
            if (error == 0) {
                TaResponse.ShareLinkInfo shareLinkInfo = result.getResponse().getDataContent().getShareLinkInfo();
                if (shareLinkInfo != null && !TextUtils.isEmpty(shareLinkInfo.getShareUrl())) {
                    TravelUtils.shareLink(getActivity(), shareLinkInfo);
                    ControlLogStatistics.getInstance().addLog("TripSharePG.platform");
                }

            } else {
                MToast.show(getActivity(), "网络异常，请稍后重试！");
            }
        } else {
            MToast.show(getActivity(), "网络异常，请稍后重试！");
        }
    }
}
