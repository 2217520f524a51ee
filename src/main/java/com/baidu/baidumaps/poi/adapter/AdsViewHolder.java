/*
 * Shows one sponsored entry from a search result in a list row and opens its landing page when the
 * row is tapped. bindViews finds the row's child views and adds a touch listener that stores press
 * time, release time and raw press coordinates in fields. The click listener runs after those
 * touch events, reads the stored values and turns them into a checksum suffix that it appends to
 * the ad URL. bindModel must run after bindViews, because it writes into the views that bindViews
 * found. It also replaces the ads field that the click listener reads.
 */
package com.baidu.baidumaps.poi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.poi.model.PoiAdItem;
import com.baidu.baidumaps.poi.utils.PoiPageNavigator;
import com.baidu.baidumaps.poi.utils.PoiUtils;
import com.baidu.baidumaps.poi.utils.UrlChecksum;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.AsyncImageView;

public class AdsViewHolder extends PoiListAdapter {
    private static String TAG = "FcAdsViewHolder";
    private AsyncImageView adsImage = null;
    private View adsLayout;
    /**
     * Wall-clock milliseconds of the last press and of the last release, set by the touch
     * listener. Their difference is the press duration sent with the click.
     */
    private long downTime;
    private long upTime;

    private Context context = null;
    private TextView nameText = null;
    private TextView addrText = null;
    private TextView briefText = null;
    private TextView styleText = null;
    private View placeholderView = null;
    private View placeholderLayout = null;
    private View imageLayout = null;
    /**
     * Raw screen coordinates of the last press, sent with the click.
     */
    private int touchX;
    private int touchY;
    /**
     * Runs when the ad layout is tapped. It collects the URL, the log data and the stored press
     * values, then opens the resulting URL as a web page.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (null == ads || null == ads.getAdsInfo() || null == ads.getAdsInfo().getAdsMain()) {
                return;
            }
            PoiResult.Ads.AdsInfo.AdsMain value = ads.getAdsInfo().getAdsMain();
            String data = null;
            if (value != null) {
                data = value.getUrl();
            }
            // Starts empty so the checksum gets 0L when the ad has no ext data, or when its sign
            // is empty.
            String inTimeSign = "";
            if (ads != null && ads.getAdsExt() != null) {
                inTimeSign = ads.getAdsExt().getInTimeSign();
                ControlLogStatistics.getInstance().addArg("ads_logs", ads.getAdsExt().getAdsLogs());
            }
            ControlLogStatistics.getInstance().addLog("PoiListPG.poiAdsCell");
            // Press duration in milliseconds, narrowed to int. For example, a press at 1000
            // released at 1150 gives 150.
            int tempDuration = (int) (upTime - downTime);
            int tempCheck = UrlChecksum.computeChecksum(data,
                    TextUtils.isEmpty(inTimeSign) ? 0L : Long.parseLong(inTimeSign), tempDuration, touchX);
            // Builds the dot-separated suffix "checksum.duration.x.y.routeType". For example, a
            // 150 ms press at (320, 900) gives "C.150.320.900.R", where C is the checksum and R is
            // the last route type.
            StringBuilder json = new StringBuilder();
            json.append(tempCheck);
            json.append(".");
            json.append(tempDuration);
            json.append(".");
            json.append(touchX);
            json.append(".");
            json.append(touchY);
            json.append(".");
            json.append(PoiUtils.lastRouteType);
            // The suffix is appended as a "ck" parameter, joined with "&".
            data += "&ck=" + json.toString();
            PoiPageNavigator.openWebPage(data, "", context);
        }
    };
    /**
     * Ad data read by the click listener. It is set by the first constructor or by each bindModel
     * call.
     */
    private PoiResult.Ads ads;


    /**
     * Keeps the given ad but leaves viewType and listAdapter unset, unlike the adapter constructor
     * below.
     */
    public AdsViewHolder(PoiResult.Ads ads) {
        this.context = TaskManagerFactory.getTaskManager().getContext();
        this.ads = ads;
    }

    /**
     * Constructor used by the list adapter. It tags this holder as an ADS_VIEW row.
     */
    public AdsViewHolder(PoiListAdapter2 adapter) {
        this.context = TaskManagerFactory.getTaskManager().getContext();
        viewType = ViewType.ADS_VIEW;
        listAdapter = adapter;
    }

    @Override
    public View createView(LayoutInflater mInflater) {
        return super.createView(mInflater, R.layout.poi_result_fc_ads);
    }

    @Override
    void bindViews(View view) {
        adsLayout = view.findViewById(R.id.fclayout);
        adsLayout.setOnClickListener(clickListener);
        // Returns false so the event still reaches the view's own click handling. If it returned
        // true, clickListener would never fire.
        adsLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downTime = System.currentTimeMillis();
                        touchX = (int) event.getRawX();
                        touchY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        upTime = System.currentTimeMillis();
                        break;
                }
                return false;
            }
        });
        adsImage = (AsyncImageView) view.findViewById(R.id.fcImage);
        imageLayout = view.findViewById(R.id.fcImage_layout);
        nameText = (TextView) view.findViewById(R.id.fc_name);
        addrText = (TextView) view.findViewById(R.id.fc_addr);
        briefText = (TextView) view.findViewById(R.id.fc_brief);
        styleText = (TextView) view.findViewById(R.id.fc_tuiguang_style);

    }

    /**
     * Replaces ads before the null checks. On an early return the row keeps its old text, and the
     * click listener then finds no main data and does nothing.
     */
    public void bindModel(PoiAdItem placeModel, int number) {
        this.ads = placeModel.ads;
        if (null == ads || null == ads.getAdsInfo() || null == ads.getAdsInfo().getAdsMain()) {
            return;
        }
        PoiResult.Ads.AdsInfo.AdsMain value = ads.getAdsInfo().getAdsMain();
        if (value != null) {
            nameText.setText(value.getName());
            // Address is shown only when non-empty. The style switch below can override this.
            if (!TextUtils.isEmpty(value.getAddr())) {
                addrText.setText(value.getAddr());
                addrText.setVisibility(View.VISIBLE);
            } else {
                addrText.setVisibility(View.GONE);
            }
            int style = value.getStyle();
            //1 重要信息区域带图
            //2 重要信息区域不带图
            //3 带图，无地址，简介两行
            //4 无图，无地址，简介两行
            switch (style) {
                case 1:
                    briefText.setSingleLine(true);
                    addrText.setVisibility(View.VISIBLE);
                    imageLayout.setVisibility(View.VISIBLE);
                    adsImage.setImageUrl(value.getPic());
                    break;
                case 2:
                    briefText.setSingleLine(true);
                    addrText.setVisibility(View.VISIBLE);
                    imageLayout.setVisibility(View.GONE);
                    break;
                case 3:
                    briefText.setSingleLine(false);
                    briefText.setMaxLines(2);
                    addrText.setVisibility(View.GONE);
                    imageLayout.setVisibility(View.VISIBLE);
                    adsImage.setImageUrl(value.getPic());
                    break;
                case 4:
                    briefText.setSingleLine(false);
                    briefText.setMaxLines(2);
                    addrText.setVisibility(View.GONE);
                    imageLayout.setVisibility(View.GONE);
                    break;
                default:
                    imageLayout.setVisibility(View.GONE);
                    break;
            }
            briefText.setText(value.getBrief());
        }
    }

}
