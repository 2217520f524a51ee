/*
 * Adapts a list of POI items into ListView rows, picking a view holder or inline layout for each
 * row from the item's numeric type. setGroup counts the normal rows (types 2 and 4) so that
 * getView can show a "more" control on the last normal row when expandedCount exceeds that count.
 * Types 255 and above are rendered by an ads component through PoiComponentDispatcher, with an
 * empty placeholder view when that component cannot be created. Row controls share lazily created
 * click listeners that read the clicked PoiItem (or its index) from the view tag. Those listeners
 * then record search history, send statistics, and hand off to dialing, web pages, navigation or
 * other components.
 */
package com.baidu.baidumaps.poi.adapter;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.PhoneNumberUtils;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.component.PoiComponentDispatcher;
import com.baidu.baidumaps.poi.item.SearchHistoryRecorder;
import com.baidu.baidumaps.poi.model.PoiGuideItem;
import com.baidu.baidumaps.poi.page.MorePoiPage;
import com.baidu.baidumaps.poi.utils.PoiUtils;
import com.baidu.baidumaps.route.util.RouteNaviUtils;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.config.CloudConfigManager;
import com.baidu.mapframework.common.util.network.NetworkUtils;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComCreateStatus;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.place.AccHiddenModel;
import com.baidu.mapframework.place.AdsDataModel;
import com.baidu.mapframework.place.PlaceBookInfo;
import com.baidu.mapframework.place.PoiItem;
import com.baidu.mapframework.place.RecommendTitleModel;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.BaseGroupAdapter;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.platform.comapi.stats.StatisticsManager;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POI列表适配器
 */
public class PoiListAdapter2 extends BaseGroupAdapter<PoiItem> {
    /** 用于Log */
    public static final String TAG_LOG = "PoiListAdapter";

    /** 默认单项的类型数 */
    public static final int DEFAULT_VIEW_TYPE_COUNT = 512;

    /**
     * Same string as the "groupon" key registered in flagResIds, as DISCOUNT_FLAG below matches
     * the "discount" key.
     */
    public static final String GROUPON_FLAG = "groupon";

    public static final String DISCOUNT_FLAG = "discount";

    /**
     * isHotel compares this with place.srcName, ignoring case.
     */
    public static final String HOTEL_FLAG = "hotel";

    /**
     * Number of items of type 2 or 4 in the current group; setGroup resets and recounts it, and
     * getView compares row positions against it.
     */
    public int normalItemCount = 0;
    /**
     * Set by setExpandedCount; the "more" control on the last normal row appears only while this
     * is greater than normalItemCount.
     */
    public int expandedCount = 0;

    /**
     * Returned by getViewTypeCount; it can only grow through ensureViewTypeCount, so it stays at
     * least 512.
     */
    private int viewTypeCount = DEFAULT_VIEW_TYPE_COUNT;

    private int adsViewTypeCount = DEFAULT_VIEW_TYPE_COUNT;

    /**
     * Passed to each ad tag row holder (type 12) on every bind, so call setHolderListener before
     * the list draws.
     */
    private PoiListAdapter.PoiViewHolderListener holderListener;
    // Special click listeners
    private View.OnClickListener emptyClickListener;
    /**
     * Each listener below starts null and is built on the first call to its getter, after which
     * all rows share the one instance.
     */
    private View.OnClickListener telClickListener;
    private View.OnClickListener bookClickListener;
    private View.OnClickListener cateQueueClickListener;
    private View.OnClickListener streetScapeClickListener;
    private View.OnClickListener busTicketClickListener;
    private View.OnClickListener navClickListener;
    private View.OnClickListener bookListener;
    private View.OnClickListener serviceClickListener;
    private View.OnClickListener placeholderListener;
    /**
     * Set at construction and by setScrollStatus; MID hides the header of a type 12 row at
     * position 0, and the value is also passed to the ads component as a code.
     */
    private PageScrollStatus scrollStatus;
    private PageScrollStatus previousScrollStatus;

    private PoiListAdapter.OnSubItemActionListener viewHolderListener;
    /**
     * Maps flag keys to drawable ids; "ktv" and "venue" share one drawable, and a key not present
     * yields null from get.
     */
    Map<String, Integer> flagResIds;
    FragmentActivity activity;
    private LayoutInflater inflater;
    private ListView listView;

    private PoiResult poiResult;

    private PoiResult.AdsExtInfo adsExtInfo;

    /**
     * Handed to PoiComponentDispatcher.createComponent each time an ads row is bound; its finish
     * callback does nothing.
     */
    ComponentCallback adsCallback = new ComponentCallback();

    /**
     * Builds the inflater once from the activity and fills flagResIds; the activity is kept for
     * dialogs, toasts, intents and page navigation.
     */
    public PoiListAdapter2(FragmentActivity context, PageScrollStatus status) {
        super(context);
        this.scrollStatus = status;
        activity = context;
        inflater = LayoutInflater.from(context);

        flagResIds = new HashMap<String, Integer>();
        flagResIds.put("groupon", R.drawable.poi_result_list_flag_groupon);
        flagResIds.put("premium", R.drawable.poi_result_list_flag_premium);
        flagResIds.put("ktv", R.drawable.poi_result_list_flag_price);
        flagResIds.put("venue", R.drawable.poi_result_list_flag_price);
        flagResIds.put("rebate", R.drawable.poi_result_list_flag_rebate);
        flagResIds.put("seat", R.drawable.poi_result_list_flag_seat);
        flagResIds.put("discount", R.drawable.poi_result_list_flag_discount);
        flagResIds.put("cater_queue", R.drawable.icon_biaoqian_pai);
    }

    /**
     * logPoiClick reads this result and saves search history only when it is non-null and carries
     * an option.
     */
    public void setPoiResult(PoiResult result) {
        poiResult = result;
    }

    /**
     * 设置扩展项个数
     * 
     * @param num
     *            扩展项个数
     */
    public void setExpandedCount(int num) {
        expandedCount = num;
    }

    public void setViewHolderListener(PoiListAdapter.OnSubItemActionListener listener) {
        viewHolderListener = listener;
    }

    public void setAdsExtInfo(PoiResult.AdsExtInfo extInfo) {
        adsExtInfo = extInfo;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent must be a ListView or this cast throws; the reference is replaced on every
        // call.
        listView = (ListView) parent;
        PoiItem poi = getItem(position);

        // A recycled convertView is cast straight to the holder class of the case, which holds
        // only because getItemViewType returns this same type, so ListView passes back views of
        // the same type.
        switch (poi.type) {
        case 2:
        case 4:
            PoiNormalHolder holderViewHolder;
            if (convertView == null) {
                holderViewHolder = new PoiNormalHolder(this);
                convertView = holderViewHolder.createView(inflater);
                convertView.setTag(holderViewHolder);
            } else {
                holderViewHolder = (PoiNormalHolder) convertView.getTag();
            }
            holderViewHolder.bindData(poi, position);

            // Assumes normal items fill the first positions: with normalItemCount 10 and
            // expandedCount 15, only position 9 (10 == 9 + 1) shows more, and every other normal
            // row hides it so recycled views lose a stale control.
            if (expandedCount > normalItemCount) {
                if (normalItemCount == position + 1) {// 展开的该最后一个item
                    holderViewHolder.showMore();
                } else {
                    holderViewHolder.hideMore();
                }
            } else {
                holderViewHolder.hideMore();
            }

            break;
        case 12: // 标签tag
            FcAdsViewHolder fcAdsHolder;
            if (convertView == null) {
                fcAdsHolder = new FcAdsViewHolder(this);
                convertView = fcAdsHolder.createView(inflater);
                convertView.setTag(fcAdsHolder);
            } else {
                fcAdsHolder = (FcAdsViewHolder) convertView.getTag();
            }
            fcAdsHolder.setViewHolderListener(holderListener);
            if (poi != null && poi instanceof PoiGuideItem) {
                fcAdsHolder.bindData((PoiGuideItem) poi, position);
            }

            // These children may be absent from the inflated layout, so each is checked for null
            // before use below.
            TextView titleTextView = (TextView) convertView.findViewById(R.id.poiresult_guide_tag_title);
            LinearLayout labelOneLinearLayout = (LinearLayout) convertView.findViewById(R.id.poilist_label_one_linearlayout);
            LinearLayout labelTwoLinearLayout = (LinearLayout) convertView.findViewById(R.id.poilist_label_two_linearlayout);
            View poiresultGuideDivider = convertView.findViewById(R.id.poilist_label_divider);
            // At the MID scroll status the first tag row hides its title and both label rows,
            // while the divider keeps whatever visibility it had.
            if (position == 0 && scrollStatus == PageScrollStatus.MID) {
                if (titleTextView != null) {
                    titleTextView.setVisibility(View.GONE);
                }
                if (labelOneLinearLayout != null) {
                    labelOneLinearLayout.setVisibility(View.GONE);
                }
                if (labelTwoLinearLayout != null) {
                    labelTwoLinearLayout.setVisibility(View.GONE);
                }
            } else {
                if (poi != null && poi instanceof PoiGuideItem) {
                    String caption = ((PoiGuideItem) poi).getCaption();
                    if (titleTextView != null) {
                        if (!TextUtils.isEmpty(caption)) {
                            titleTextView.setText(Html.fromHtml(caption));
                            titleTextView.setVisibility(View.VISIBLE);
                        } else {
                            titleTextView.setVisibility(View.GONE);
                        }

                    }

                }

                boolean isOneShow = false;
                boolean isTwoShow = false;
                int onevalue = 0;
                ArrayList<Integer> oneAlignmentList = new ArrayList<Integer>();
                ArrayList<Integer> twoAlignmentList = new ArrayList<Integer>();
                // j stays -1 unless the running alignment sum reaches exactly 3, and then holds
                // the index where the first label row ends.
                int sum = 0, j = (-1);
                // Casts without the instanceof check used above, so any type 12 item must be a
                // PoiGuideItem.
                List<PoiResult.GuideTag.GuideContent> guideContentArrayList = ((PoiGuideItem) poi).getGuideContents();
                if (guideContentArrayList != null && guideContentArrayList.size() > 0) {
                    isOneShow = true;
                    // 遍历content，获取对齐的类型，存到arraylist中
                    for (int i = 0; i < guideContentArrayList.size(); i++) {
                        // Each alignment string must parse as an integer; Integer.parseInt throws
                        // NumberFormatException otherwise.
                        onevalue = Integer.parseInt(guideContentArrayList.get(i).getAlignment());
                        sum = sum + onevalue;
                        oneAlignmentList.add(onevalue);
                        // Alignments "1","2","1","1" give sums 1 then 3 at i = 1, so j = 1 and
                        // indices 2 and 3 go to the second row; alignments "2","2" give sums 2
                        // then 4, never exactly 3, so j stays -1 and only the first row shows.
                        if (sum == 3) {// 对齐总和为3时，要划分下一层
                            j = i;
                            break;
                        }
                    }
                    // No second row when the sum never hit 3 or hit it on the last content,
                    // because nothing is left after j.
                    if (j != (-1) && j != guideContentArrayList.size() - 1) {
                        // 第二层的数据
                        for (int i = j + 1; i < guideContentArrayList.size(); i++) {
                            isTwoShow = true;
                            onevalue = Integer.parseInt(guideContentArrayList.get(i).getAlignment());
                            twoAlignmentList.add(onevalue);
                        }
                    }
                }

                // 第一层
                if (labelOneLinearLayout != null) {
                    if (isOneShow) {
                        labelOneLinearLayout.setVisibility(View.VISIBLE);
                    } else {
                        labelOneLinearLayout.setVisibility(View.GONE);
                    }
                }
                // 第二层
                if (labelTwoLinearLayout != null) {
                    if (isTwoShow) {
                        labelTwoLinearLayout.setVisibility(View.VISIBLE);
                    } else {
                        labelTwoLinearLayout.setVisibility(View.GONE);
                    }
                }

                // The divider follows the first label row, shown when there is at least one guide
                // content.
                if (isOneShow) {
                    poiresultGuideDivider.setVisibility(View.VISIBLE);
                } else {
                    poiresultGuideDivider.setVisibility(View.GONE);
                }
            }
            break;

        case 17:
            BtableViewHolder btableViewHolder;
            if (convertView == null) {
                btableViewHolder = new BtableViewHolder(this);
                convertView = btableViewHolder.createView(inflater);
                convertView.setTag(btableViewHolder);
            } else {
                btableViewHolder = (BtableViewHolder) convertView.getTag();
            }
            // Listeners are set again on every bind, because a recycled holder keeps whatever it
            // was given before.
            btableViewHolder.setGoThereClickListener(this.getServiceClickListener());
            btableViewHolder.setCallClickListener(this.getTelClickListener());
            btableViewHolder.setSubItemActionListener(viewHolderListener);
            btableViewHolder.bindPoi(poi, position);

            break;
        case 16:
            PoiVtableViewHolder vHolder;
            if (convertView == null) {
                vHolder = new PoiVtableViewHolder(this);
                convertView = vHolder.createView(inflater);
                convertView.setTag(vHolder);
            } else {
                vHolder = (PoiVtableViewHolder) convertView.getTag();
            }
            // Type 16 gets the sub-item listener; type 52 below shares the holder class but binds
            // without setting a listener.
            vHolder.setSubItemActionListener(viewHolderListener);
            vHolder.bindData(poi, position);
            break;

        // Inflated from the application context, not the activity; no holder is tagged, and the
        // item must be an AccHiddenModel.
        case 50:
            if (convertView == null) {
                convertView = View.inflate(BaiduMapApplication.getInstance(), R.layout.poiresult_showhidden, null);
            }
            TextView showHiddenText = (TextView) convertView.findViewById(R.id.showHiddenText);
            AccHiddenModel accHiddenModel = (AccHiddenModel) poi;
            showHiddenText.setText(accHiddenModel.title);
            break;
        // The recommendation header needs a RecommendTitleModel item, and its title is parsed as
        // HTML before display.
        case 51:
            // 推荐列表标题
            if (convertView == null) {
                convertView = View.inflate(BaiduMapApplication.getInstance(), R.layout.poi_recommand_list, null);
            }
            TextView recommandTitle = (TextView) convertView.findViewById(R.id.recommand_title);
            RecommendTitleModel titleModel = (RecommendTitleModel) poi;
            recommandTitle.setText(Html.fromHtml(titleModel.title));
            break;
        case 52:
            PoiVtableViewHolder poiVtableViewHolder;
            if (convertView == null) {
                poiVtableViewHolder = new PoiVtableViewHolder(this);
                convertView = poiVtableViewHolder.createView(inflater);
                convertView.setTag(poiVtableViewHolder);
            } else {
                poiVtableViewHolder = (PoiVtableViewHolder) convertView.getTag();
            }
            poiVtableViewHolder.bindData(poi, position);
            break;
        default:
            // Types 255 and above are ads; the component is requested on every bind and renders
            // only when creation returns SUCCESS.
            if (isAdsViewType(poi.type)) {
                ComCreateStatus status = PoiComponentDispatcher.createComponent("ads", adsCallback);
                if (ComCreateStatus.SUCCESS.equals(status)) {
                    convertView = renderAdsView(poi, convertView, position);
                } else if (convertView == null) {
                    // Keeps an empty View in the slot so getView never returns null when the ads
                    // component is unavailable; an existing convertView is returned unchanged.
                    convertView = new View(activity);
                }
            } else {
                // Any other type below 255 falls to this holder, so a new type without its own
                // case is bound here.
                NonPlaceViewHolder holder;
                if (convertView == null) {
                    holder = new NonPlaceViewHolder(this);
                    convertView = holder.createView(inflater);
                    convertView.setTag(holder);
                } else {
                    holder = (NonPlaceViewHolder) convertView.getTag();
                }
                holder.bindItem(poi, position);
            }
            break;
        }

        // 首项增加顶部间距
        if (convertView != null) {
            // Only layouts with this id take the padding; a recycled row is reset to zero so the
            // first row's extra top spacing does not move to later positions.
            View itemRoot = convertView.findViewById(R.id.LinearLayout01);
            if (itemRoot != null) {
                if (position == 0) {
                    int extraTopPadding = itemRoot.getResources().getDimensionPixelSize(R.dimen.poilist_padding_top);
                    itemRoot.setPadding(0, extraTopPadding, 0, 0);
                } else {
                    itemRoot.setPadding(0, 0, 0, 0);
                }
            }
        }

        return convertView;
    }

    /**
     * A non-AdsDataModel item is passed on as null; the dispatcher builds or reuses the view with
     * the scroll status code, adsExtInfo and position.
     */
    private View renderAdsView(PoiItem poi, View convertView, int position) {
        AdsDataModel adsInfo = null;
        if (poi != null && poi instanceof AdsDataModel) {
            adsInfo = (AdsDataModel) poi;
        }
        return PoiComponentDispatcher.getInstance().invokeAdsGetView(convertView, adsInfo, PoiUtils.getScrollStatusCode(scrollStatus),
                adsExtInfo, position);
    }

    private boolean matchesViewType(View convertView, PoiListAdapter.ViewType type) {
        return convertView != null && ((PoiListAdapter) convertView.getTag()).viewType.equals(type);
    }

    /**
     * Recounts normal rows whenever the data changes; a null group gives zero, so no "more"
     * control shows.
     */
    @Override
    public void setGroup(ArrayList<PoiItem> group) {
        super.setGroup(group);
        normalItemCount = 0;
        if (group != null) {
            for (PoiItem item : group) {
                if (item.type == 2 || item.type == 4) {
                    normalItemCount++;
                }
            }
        }
    }

    /**
     * Returns one shared TelClickListener, created on first use.
     */
    View.OnClickListener getTelClickListener() {
        if(telClickListener == null) {
            telClickListener = new TelClickListener();
        }
        return telClickListener;

    }

    View.OnClickListener getEmptyClickListener() {
        if(emptyClickListener == null) {
            emptyClickListener = new EmptyClickListener();
        }
        return emptyClickListener;
    }

    public void setHolderListener(PoiListAdapter.PoiViewHolderListener poiListViewHolderListener) {
        this.holderListener = poiListViewHolderListener;
    }

    /**
     * The clicked view's tag must be a PoiItem whose place.bookInfo.mComInfo is filled; its type
     * and content are dispatched with the source "poi_list".
     */
    View.OnClickListener getBookClickListener() {
        if(bookClickListener == null) {
            bookClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PoiItem item = (PoiItem) v.getTag();
                    logPoiClick(item);
                    PoiComponentDispatcher.getInstance().dispatchWithContent(item.place.bookInfo.mComInfo.type, "poi_list", item.place.bookInfo.mComInfo.content);
                }
            };

        }
        return bookClickListener;
    }

    /**
     * Logs the control event, records history, then passes the third-party source, third-party id
     * and uid from caterQueueInfo to the catering get-number flow.
     */
    public View.OnClickListener getCateQueueClickListener() {
        if(cateQueueClickListener == null) {
            cateQueueClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ControlLogStatistics.getInstance().addLog("PoiListPG.cateQueueGetNumber");
                    PoiItem poi = (PoiItem) v.getTag();
                    logPoiClick(poi);
                    PoiComponentDispatcher.getInstance().dispatchCateringGetNumber(poi.place.caterQueueInfo.thirdFrom, poi.place.caterQueueInfo.thirdId,
                            poi.uid, "fromList");
                }
            };
        }
        return cateQueueClickListener;
    }

    /**
     * One listener serves two tag styles, shown in onClick below.
     */
    View.OnClickListener getStreetScapeClickListener() {
        if(streetScapeClickListener == null) {
            streetScapeClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ControlLogStatistics.getInstance().addLog("PoiListPG.streeScape");

                    // The tag may be an Integer row index, resolved through getItem, or the
                    // PoiItem itself; any other tag, including null, does nothing.
                    final Object tagObj = v.getTag();
                    if (tagObj != null && tagObj instanceof Integer) {
                        final int poiIndex = (Integer) tagObj;
                        final PoiItem poi = getItem(poiIndex);
                        logPoiClick(poi);
                        openStreetScape(poi);
                    } else if (tagObj != null && tagObj instanceof PoiItem) {
                        final PoiItem poi = (PoiItem) tagObj;
                        logPoiClick(poi);
                        openStreetScape(poi);
                    }
                }
            };
        }
        return streetScapeClickListener;
    }

    /**
     * The tag must be a PoiItem; the bus search always runs with its cityId.
     */
    View.OnClickListener getBusTicketClickListener() {
        if(busTicketClickListener == null) {
            busTicketClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ControlLogStatistics.getInstance().addLog("PoiListPG.busTicket");
                    PoiItem poi = (PoiItem) v.getTag();
                    logPoiClick(poi);

                    // The protobuf chain is walked with has-checks so any missing level sends null
                    // content instead of throwing.
                    if (poi.poiData != null && poi.poiData.hasExt() && poi.poiData.getExt().hasDetailInfo()
                            && poi.poiData.getExt().getDetailInfo().hasBookInfo() && poi.poiData.getExt().getDetailInfo().getBookInfo().hasComs()) {
                        PoiComponentDispatcher.getInstance().dispatchBusSearch(poi.cityId, poi.poiData.getExt().getDetailInfo().getBookInfo().getComs().getContent(), "poi_list");
                    } else {
                        PoiComponentDispatcher.getInstance().dispatchBusSearch(poi.cityId, null, "poi_list");
                    }
                }
            };
        }

        return busTicketClickListener;
    }

    /**
     * The tag must be a PoiItem with a point; the city check decides between the nearby page and
     * the international nearby component.
     */
    View.OnClickListener getNavClickListener() {
        if(navClickListener == null) {
            navClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PoiItem item = (PoiItem) v.getTag();

                    logPoiClick(item);
                    // When the dispatcher does not report the city as supported, the bundle below
                    // opens MorePoiPage centred on the item.
                    if (!PoiComponentDispatcher.getInstance().isSupportedCity(item.pt.getIntX(), item.pt.getIntY(),item.cityId)) {

                        Bundle bundle = new Bundle();
                        bundle.putString("wherefrom", "poipoint");
                        // center point,"中"字样标记
                        bundle.putInt("center_pt_x", item.pt.getIntX());
                        bundle.putInt("center_pt_y", item.pt.getIntY());
                        // nearby fragment
                        bundle.putString("nearby_name", item.name);
                        bundle.putInt("city_id", item.cityId);
                        if (LocationManager.getInstance().isLocationValid()) {
                            // The current longitude and latitude are cast to int, dropping any
                            // fractional part, and are added only when the location is valid.
                            bundle.putInt("loc_x", (int) LocationManager.getInstance().getCurLocation(null).longitude);
                            bundle.putInt("loc_y", (int) LocationManager.getInstance().getCurLocation(null).latitude);
                        }
                        bundle.putBoolean("is_from_nearby", false);
                        TaskManagerFactory.getTaskManager().navigateTo(activity, MorePoiPage.class.getName(), bundle);
                    } else {
                        PoiComponentDispatcher.getInstance().dispatchInternationalNearby(item.name, item.pt.getIntX(), item.pt.getIntY(),item.cityId);
                    }

                }
            };
        }
        return navClickListener;
    }

    /**
     * Returns one shared BookClickListener, created on first use.
     */
    View.OnClickListener getBookListener() {
        if(bookListener == null) {
            bookListener = new BookClickListener();
        }
        return bookListener;
    }

    /**
     * Null place means not a hotel; the match on srcName ignores case.
     */
    private boolean isHotel(PoiItem poi) {
        return poi.place != null && HOTEL_FLAG.equalsIgnoreCase(poi.place.srcName);
    }

    private boolean isCater(PoiItem poi) {
        return poi.place != null && "cater".equalsIgnoreCase(poi.place.srcName);
    }

    /**
     * Any film count of zero or more marks the item as a movie; this also routes openContentLink
     * to the movie component.
     */
    private boolean isMovie(PoiItem poi) {
        return poi.place != null && poi.place.mMovieFilmCount >= 0;
    }

    /**
     * Starts route navigation with the POI name as keyword and entry type 6, then logs a service
     * button event whose JSON args carry the button type.
     */
    View.OnClickListener getServiceClickListener() {
        if(serviceClickListener == null) {
            serviceClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PoiItem poi = (PoiItem) v.getTag();
                    RouteNaviUtils.RouteNaviParams params = new RouteNaviUtils.RouteNaviParams();
                    params.setKeyword(poi.name);
                    params.setEntryType(6);
                    RouteNaviUtils.startRouteNavi(params);

                    JSONObject ads = new JSONObject();
                    try {
                        ads.put("type", "到这去");
                        ControlLogStatistics.getInstance().addLogWithArgs("PoiListPG.serviceBtn", ads);
                    } catch (JSONException e) {
                    }
                }
            };
        }
        return serviceClickListener;
    }

    /** 拨打电话 */
    private void dialContent(String content) {
        // Content with commas becomes a chooser dialog, one entry per comma part; otherwise the
        // number is dialed directly. Any exception, including null content, is caught and logged.
        try {

            final String strTelNumber = content;

            if (strTelNumber.contains(",")) {
                final String aryTelNumber[] = strTelNumber.split(",");
                new BMAlertDialog.Builder(activity).setTitle("拨打电话")
                        .setItems(aryTelNumber, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The bounds check stops a dialog index from passing the end of the split
                        // array.
                        if (aryTelNumber != null && aryTelNumber.length > which) {
                            callNumber(aryTelNumber[which]);
                        }
                    }
                }).show();
            } else {
                callNumber(strTelNumber);
            }
        } catch (Exception e) {
            LogUtil2.logError(TAG_LOG, e.getMessage());
        }
    }

    /**
     * Null or empty content does nothing; a movie item ignores the content and opens the movie
     * component by uid.
     */
    private void openContentLink(String content, PoiItem item) {
        if (content != null && !"".equals(content)) {

            if (isMovie(item)) {
                PoiComponentDispatcher.getInstance().dispatchMovie(item.uid);
            } else {
                // When logged in, "&bduss=" plus the account value is appended, and then the phone
                // info string, so content must already hold a query string for these to attach as
                // parameters.
                if (AccountManager2.getInstance().isLogin()) {
                    content += ("&bduss=" + AccountManager2.getInstance().getBduss());
                }
                content += SysOSAPIv2.getInstance().getPhoneInfoUrl();
                openWebPage(content);
            }
        }
    }

    /**
     * Blank or null input shows a format toast instead of dialing.
     */
    private void callNumber(String strTemp) {
        if (null != strTemp && strTemp.trim().length() >= 1) {
            // Brackets and spaces are removed first: "(010) 1234 5678" becomes "01012345678",
            // which then goes through isGlobalPhoneNumber.
            String phoneNumber = strTemp.replace("(", "").replace(")", "").replace(" ", "").trim();

            // 验证电话格式
            if (PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)) {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call; a device with no dialer gets a toast.
                Intent myIntentDial = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phoneNumber));
                try {
                    activity.startActivity(myIntentDial);
                } catch (ActivityNotFoundException e) {
                    MToast.show(activity, "不支持拨打电话");
                    LogUtil2.logError(TAG_LOG, e.getMessage());
                }
            } else {
                MToast.show(activity, "电话格式不对");
            }

        } else {
            MToast.show(activity, "电话格式不对");
        }

    }

    /**
     * Handles phone buttons: records history and logs the event, then offers the item's numbers in
     * a dialog.
     */
    public class TelClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            PoiItem item = (PoiItem) v.getTag();
            logPoiClick(item);
            JSONObject ads = new JSONObject();
            try {
                ads.put("type", "电话");
                ControlLogStatistics.getInstance().addLogWithArgs("PoiListPG.serviceBtn", ads);
            } catch (JSONException e) {
            }
            // Without a network connection nothing more happens after logging.
            if (NetworkUtils.isNetworkAvailable(activity)) {

                try {
                    final String strTelNumber = item.telephone;
                    final String aryTelNumber[];
                    // "|" takes priority as separator: "123|456,789" gives "123" and "456,789".
                    // The dialog shows even for a single number, and a null telephone throws
                    // inside the try and is only logged.
                    if (strTelNumber.contains("|")) {
                        aryTelNumber = strTelNumber.split("\\|");
                    } else {
                        aryTelNumber = strTelNumber.split(",");
                    }

                    new BMAlertDialog.Builder(activity).setTitle("拨打电话")
                            .setItems(aryTelNumber, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (aryTelNumber != null && aryTelNumber.length > which) {
                                callNumber(aryTelNumber[which]);
                            }
                        }
                    }).show();
                } catch (Exception e) {
                    LogUtil2.logError(TAG_LOG, e.getMessage());
                }
            }
        }
    }

    /**
     * Opens the in-app web page for the URL through the task manager.
     */
    private void openWebPage(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("webview_url", url);
        TaskManagerFactory.getTaskManager().navigateTo(activity, WebShellPage.class.getName(), bundle);
    }

    /**
     * Starts the street view component with an empty bundle and parameters built from the POI.
     */
    private void openStreetScape(final PoiItem poi) {
        Bundle bundle = new Bundle();
        ComBaseParams params = buildStreetParams(poi);
        CloudConfigManager.getInstance().startComponent(bundle, params);
    }

    /**
     * Requires poi.pt to be non-null; the point is passed as integer x and y along with the uid
     * and name.
     */
    private ComBaseParams buildStreetParams(PoiItem poi) {
        ComBaseParams params = new ComBaseParams();
        params.putBaseParameter("uid", poi.uid);
        params.putBaseParameter("type", "street");
        params.putBaseParameter("from_source", "poi");
        params.putBaseParameter("poi_name", poi.name);
        params.putBaseParameter("poi_x", poi.pt.getIntX());
        params.putBaseParameter("poi_y", poi.pt.getIntY());
        return params;
    }

    /**
     * Saves the clicked POI to search history when the current result has an option whose getOpGel
     * is false, then always disables the recorder, even when nothing was saved.
     */
    private void logPoiClick(PoiItem poiItem) {

        if (poiResult != null && poiResult.hasOption() && !poiResult.getOption().getOpGel()) {
            String typeText = "";
            if (poiItem != null && poiItem.poiData != null) {
                PoiResult.Contents poi = poiItem.poiData;

                // For POI types 1, 3, 12 and 13 the type text is added with brackets removed: name
                // "Park" with type text "(Gate)" becomes "Park-Gate".
                if (poi.getPoiType() == 1 || poi.getPoiType() == 3 || poi.getPoiType() == 12 || poi.getPoiType() == 13) {
                    typeText = poi.getPoiTypeText() != null ? poi.getPoiTypeText() : "";
                    typeText = typeText.replace("(", "").replace(")", "");
                    if (!TextUtils.isEmpty(typeText)) {
                        typeText = "-" + typeText;
                    }
                }
                // The name may contain HTML, so it is parsed and stored as plain text.
                Spanned sName = Html.fromHtml(poi.getName() + typeText);

                String sAddr = poi.hasAreaName() ? poi.getAreaName() : "";
                // An empty area name falls back to the current city name of the result.
                sAddr = TextUtils.isEmpty(sAddr) ? poiResult.getCurrentCity().getName() : sAddr;
                SearchHistoryRecorder.getInstance().saveSearchHistory(sName.toString(), sAddr, poi.getUid());
            }

        }

        SearchHistoryRecorder.getInstance().disable();
    }

    /**
     * Handles booking buttons: logs statistics by category, then offers phone and web booking
     * options taken from place.bookInfo.
     */
    public class BookClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            final PoiItem item = (PoiItem) v.getTag();
            logPoiClick(item);
            ControlLogStatistics.getInstance().addArg("poi_category", item.placeType);
            ControlLogStatistics.getInstance().addArg("uid", item.uid);
            ControlLogStatistics.getInstance().addLog("PoiListPG.button_book");
            if (isHotel(item)) {
                StatisticsManager.getInstance().addArg("uid", item.uid);
                StatisticsManager.getInstance().addLog("list_jiudian_pre_click");
            }
            else if(isMovie(item)){
                StatisticsManager.getInstance().addArg("uid", item.uid);
                StatisticsManager.getInstance().addLog("list_movie_pre_click");
            }

            // Options are added phone first, then web, and only when their title is non-empty; no
            // options means the click only logs.
            List<String> items = new ArrayList<String>();
            final PlaceBookInfo.Tel_Info telInfo = item.place.bookInfo.mTelInfo;
            final PlaceBookInfo.Web_Info webInfo = item.place.bookInfo.mWebInfo;
            if (telInfo != null && telInfo.title != null && !"".equals(telInfo.title)) {
                items.add(telInfo.title); // 拨打电话
            }

            if (webInfo != null && webInfo.title != null && !"".equals(webInfo.title)) {
                items.add(webInfo.title); // 打开链接
            }

            // With one option it runs at once: phone when the tel title is non-empty, otherwise
            // the web link.
            if (items.size() == 1) {
                if (telInfo != null && !TextUtils.isEmpty(telInfo.title)) { // 电话
                    dialContent(telInfo.content);
                    if (isHotel(item)) {
                        StatisticsManager.getInstance().addArg("uid", item.uid);
                        StatisticsManager.getInstance().addLog("list_jiudian_tel_click");
                    }
                    else if(isCater(item)){
                        StatisticsManager.getInstance().addArg("uid", item.uid);
                        StatisticsManager.getInstance().addLog("list_canyin_tel_click");
                    }
                    else if(isMovie(item)){
                        StatisticsManager.getInstance().addArg("uid", item.uid);
                        StatisticsManager.getInstance().addLog("list_movie_tel_click");
                    }
                } else { // 链接
                    openContentLink(webInfo.content, item);
                    if (isHotel(item)) {
                        StatisticsManager.getInstance().addArg("uid", item.uid);
                        StatisticsManager.getInstance().addLog("list_jiudian_url_click");
                    }
                    else if(isMovie(item)){
                        StatisticsManager.getInstance().addArg("uid", item.uid);
                        StatisticsManager.getInstance().addLog("list_movie_url_click");
                    }
                }
            } else if (items.size() > 1) { // 显示提示框
                // Two options show a chooser; its index follows the order in which items were
                // added above.
                new BMAlertDialog.Builder(activity).setTitle("请选择预订方式")
                        .setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Index 0 dials when telInfo exists and otherwise falls through to the web
                        // link; index 1 is always the web link.
                        switch (which) {
                        case 0:

                            if (telInfo != null) {
                                dialContent(telInfo.content);
                                if (isHotel(item)) {
                                    StatisticsManager.getInstance().addArg("uid", item.uid);
                                    StatisticsManager.getInstance().addLog("list_jiudian_tel_click");
                                }
                                else if(isCater(item)){
                                    StatisticsManager.getInstance().addArg("uid", item.uid);
                                    StatisticsManager.getInstance().addLog("list_canyin_tel_click");
                                }
                                else if(isMovie(item)){
                                    StatisticsManager.getInstance().addArg("uid", item.uid);
                                    StatisticsManager.getInstance().addLog("list_movie_tel_click");
                                }
                                break;
                            }
                            openContentLink(webInfo.content, item);
                            if (isHotel(item)) {
                                StatisticsManager.getInstance().addArg("uid", item.uid);
                                StatisticsManager.getInstance().addLog("list_jiudian_url_click");
                            }
                            else if(isCater(item)){
                                StatisticsManager.getInstance().addArg("uid", item.uid);
                                StatisticsManager.getInstance().addLog("list_canyin_url_click");
                            }
                            else if(isMovie(item)){
                                StatisticsManager.getInstance().addArg("uid", item.uid);
                                StatisticsManager.getInstance().addLog("list_movie_url_click");
                            }
                            break;
                        case 1:

                            openContentLink(webInfo.content, item);
                            if (isHotel(item)) {
                                StatisticsManager.getInstance().addArg("uid", item.uid);
                                StatisticsManager.getInstance().addLog("list_jiudian_url_click");
                            }
                            else if(isCater(item)){
                                StatisticsManager.getInstance().addArg("uid", item.uid);
                                StatisticsManager.getInstance().addLog("list_canyin_url_click");
                            }
                            else if(isMovie(item)){
                                StatisticsManager.getInstance().addArg("uid", item.uid);
                                StatisticsManager.getInstance().addLog("list_movie_url_click");
                            }
                            break;
                        default:
                            break;
                        }

                    }
                }).create().show();
            }

        }
    }

    private void openNightMarket(PoiItem item) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("uid", item.poiData.getUid());
        param.put("geo", item.poiData.getGeo());
        param.put("name", item.poiData.getName());
        param.put("from", "fromList");
        PoiComponentDispatcher.getInstance().dispatchComponent(param, "international_night_market_mappage");
    }

    /**
     * The item's type doubles as the view type, so every type must be below getViewTypeCount or
     * ListView cannot recycle it.
     */
    @Override
    public int getItemViewType(int position) {
        PoiItem poi = getItem(position);
        return poi.type;
    }

    /**
     * Stays at least 512 so that ad types from 255 up fit.
     */
    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    public void setScrollStatus(PageScrollStatus scrollStatus) {
        this.scrollStatus = scrollStatus;
    }

    /**
     * Stores the ads count and raises the overall view type count when the new value is larger.
     */
    public void setAdsViewTypeCount(int adsViewTypeCount) {
        this.adsViewTypeCount = adsViewTypeCount;
        ensureViewTypeCount(adsViewTypeCount);
    }

    /**
     * Only grows the count: from 512, a call with 600 sets 600, and a later call with 300 leaves
     * 600.
     */
    public void ensureViewTypeCount(int viewTypeCount) {
        if (this.viewTypeCount < viewTypeCount) {
            this.viewTypeCount = viewTypeCount;
        }
    }

    /**
     * The threshold that sends a type to the ads component branch of getView.
     */
    private boolean isAdsViewType(int viewType) {
        return viewType >= 255;
    }

    /**
     * A click handler whose onClick does nothing.
     */
    public class EmptyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // 空响应
        }
    }

    /**
     * Passed to createComponent for ads; the finish callback takes no action, so rows render only
     * when creation returns SUCCESS during the bind.
     */
    class ComponentCallback implements PoiComponentDispatcher.CreateFinishCallback {

        @Override
        public void onCreateFinish() {
        }

    }
}
