/*
 * Backs the route search suggestion list with RoutePoiInfo rows. setItems replaces the whole list
 * and refreshes the view. getView reuses row views through a ViewHolder, first resets every widget
 * a row type may have changed, and then styles the row by its type. The types are history
 * (including home and company entries), POI with sub-POIs, hint or notice, and my location. Clicks
 * on the right arrow and on sub-POIs are reported through the SusvrResultListener. The
 * home/company confirm label instead opens CommonDigAddrPage, and updateBackground picks a top,
 * middle, bottom or single-row background from the row's position in the list.
 */
package com.baidu.baidumaps.route.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.SusvrResultListener;
import com.baidu.baidumaps.common.widget.SubPoiAdapter;
import com.baidu.baidumaps.common.widget.SugChildTable;
import com.baidu.baidumaps.poi.item.PoiItemState;
import com.baidu.baidumaps.poi.item.PoiItemType;
import com.baidu.baidumaps.route.result.RoutePoiInfo;
import com.baidu.baidumaps.ugc.commonplace.CommonDigAddrPage;
import com.baidu.entity.pb.SusvrResponse;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.util.FBI;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.util.ArrayList;
import java.util.List;

public class PoiSearchAdapter extends BaseAdapter {
    /**
     * Row type codes compared against RoutePoiInfo.getType() in getView's switch; a type outside
     * these five keeps only the shared reset styling.
     */
    public static final int TYPE_HISTORY = 0;
    public static final int TYPE_POI_WITH_SUBS = 1;
    public static final int TYPE_HINT = 2;
    public static final int TYPE_NOTICE = 3;
    public static final int TYPE_MY_LOCATION = 4;
    public static String TAG = "PoiSearchAdapter";
    /**
     * Title width cap in dp, used only while a tag is shown; at density 2.0 it becomes 340 px,
     * which leaves room for the tag beside the title.
     */
    public static final int MAX_WIDTH_DP = 170;
    /**
     * Passed to setMaxWidth to lift the cap again, because recycled rows may still carry the cap
     * set for a tagged row.
     */
    private final static int NO_MAX_WIDTH = Integer.MAX_VALUE;
    private LayoutInflater inflater;
    /**
     * Receives arrow clicks (onFailure) and sub-POI clicks (onResult); it is called without a null
     * check.
     */
    private SusvrResultListener callback;
    /**
     * Adapter-owned list: setItems copies elements into it rather than keeping the caller's list.
     */
    private List<RoutePoiInfo> items = new ArrayList<RoutePoiInfo>();
    private Context context;

    /**
     * 构造函数
     *
     * @param callback 回掉函数用于处理某个子item点击后的结果
     */
    public PoiSearchAdapter(Context context, SusvrResultListener callback) {
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.callback = callback;
        this.context = context;

    }

    /**
     * 设置更新结果
     *
     * @param datas 需要更新的数据
     */
    synchronized public void setItems(List<RoutePoiInfo> datas) {
        items.clear();
        if (datas == null || datas.size() == 0) {
            this.notifyDataSetChanged();
            return;
        }
        items.addAll(datas);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemData(position);
    }

    /**
     * Returns null for any out-of-range position, such as -1 or size, instead of throwing; getView
     * relies on this and returns the bare view in that case.
     */
    public RoutePoiInfo getItemData(int position) {
        if (items != null && items.size() > position && position >= 0) {
            return items.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids are not stable across setItems calls.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RoutePoiInfo data = getItemData(position);
        ViewHolder holder;

        // The first inflation caches every child view in a ViewHolder stored as the view's tag;
        // recycled views fetch it back instead of searching the layout again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.sug_listitem_layout_poisearch, null);
            convertView.setClickable(false);
            holder.title = (TextView) convertView
                    .findViewById(R.id.tv_listitem_multiline_title);
            // The layout's original title colours are saved so that each bind can restore them
            // after hint, notice or my-location rows have recoloured the title.
            holder.titleColors = holder.title.getTextColors();
            holder.contentLayout = (LinearLayout) convertView
                    .findViewById(R.id.ll_listitem_multiline);
            holder.info = (TextView) convertView
                    .findViewById(R.id.tv_listitem_multiline_info);
            holder.rightText = (TextView) convertView
                    .findViewById(R.id.tv_listitem_multiline_right_text);
            holder.tag = (TextView) convertView
                    .findViewById(R.id.tv_listitem_multiline_taginfo);
            holder.leftImage = (ImageView) convertView
                    .findViewById(R.id.iv_listitem_multiline_left_image);
            holder.rightArrow = (ImageView) convertView
                    .findViewById(R.id.iv_listitem_multiline_right);
            holder.divider = (ImageView) convertView
                    .findViewById(R.id.divider_line);

            holder.rootLayout = (RelativeLayout) convertView
                    .findViewById(R.id.rl_container);
            holder.divider.setVisibility(View.VISIBLE);
            holder.subPoiTable = (SugChildTable) convertView
                    .findViewById(R.id.vw_subpoi);
            holder.rightImage = (ImageView) convertView
                    .findViewById(R.id.iv_listitem_multiline_right_image);
            holder.frameContainer = (FrameLayout) convertView
                    .findViewById(R.id.fl_container);
            holder.confirmText = (TextView) convertView.findViewById(R.id.tv_dig_addr_comfirm);

            holder.firstLineText = (TextView) convertView.findViewById(R.id.tv_l1c1);
            // Same view as info, so the info view is filled both by the iconUrl call below and,
            // when iconUrl is empty, by the address text in the switch.
            holder.secondaryInfo = holder.info;
            holder.extraText1 = (TextView) convertView.findViewById(R.id.tv_1_3);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.rb_2_1);
            holder.extraText2 = (TextView) convertView.findViewById(R.id.tv_2_2);
            holder.extraText3 = (TextView) convertView.findViewById(R.id.tv_2_3);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Skipping binding leaves the recycled view showing whatever it held before.
        if (data == null) {
            return convertView;
        }
        int type = data.getType();
        updateBackground(type, position, convertView, holder);

        final String title = data.getTitle();
        final String des = data.getAddress();

        // Recycled rows keep the previous row's state, so everything a branch below may hide,
        // recolour or re-pad is reset here first; without this a hint row's centred grey title
        // could appear on a POI row.
        holder.confirmText.setVisibility(View.GONE);
        holder.title.setVisibility(View.VISIBLE);
        holder.title.setTextColor(holder.titleColors);
        holder.title.setGravity(Gravity.LEFT);
        holder.title.setPadding(0, 0, 0, 0);
        holder.info.setVisibility(View.VISIBLE);
        holder.leftImage.setVisibility(View.VISIBLE);

        holder.leftImage.setImageResource(R.drawable.sug_search_icon);
        //将子poi隐藏 显示的时候再显示
        holder.subPoiTable.setVisibility(View.GONE);
        holder.rightArrow.setImageResource(R.drawable.icon_search_up_retrieval);
        holder.rightArrow.setClickable(true);
        // The listener reads the type and title of this bind; because it is replaced on every
        // bind, a recycled view never reports an older row.
        holder.rightArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.onFailure(type, title);
            }
        });
        // Logs the click and opens the address-confirm page with "from" set to home or company;
        // for any other item type the bundle is sent empty.
        holder.confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("RouteSearchInputPG.hcClainmClick");
                Bundle bundle = new Bundle();
                if (PoiItemType.ITEM_TYPE_HOME == data.getItemType()) {
                    bundle.putString("from", "home");
                } else if (PoiItemType.ITEM_TYPE_COMPANY == data.getItemType()) {
                    bundle.putString("from", "company");
                }
                TaskManagerFactory.getTaskManager().navigateTo(context,
                        CommonDigAddrPage.class.getName(), bundle);
            }
        });

        // Passes the row's extra fields to the six optional widgets, pairing each view with one
        // data field.
        FBI.judgeTextView(holder.firstLineText, data.jumpUrl);
        FBI.judgeTextView(holder.secondaryInfo, data.iconUrl);
        FBI.judgeTextView(holder.extraText1, data.uidText);
        FBI.judgeRatingBar(holder.ratingBar, data.sutText);
        FBI.judgeTextView(holder.extraText2, data.titleText);
        FBI.judgeTextView(holder.extraText3, data.addressText);

        switch (type) {
            case TYPE_HISTORY:
                holder.rightText.setVisibility(View.GONE);
                holder.tag.setVisibility(View.GONE);
                holder.title.setMaxWidth(NO_MAX_WIDTH);
                holder.rightArrow.setVisibility(View.VISIBLE);
                holder.frameContainer.setVisibility(View.VISIBLE);
                // The address is written only when iconUrl is empty; otherwise the info view keeps
                // what the iconUrl call above set.
                if (TextUtils.isEmpty(data.iconUrl)) {
                    if (des != null && (des != null && !(des.length() == 0))) {
                        holder.info.setVisibility(View.VISIBLE);
                        holder.info.setText(Html.fromHtml(des));
                    } else {
                        holder.info.setVisibility(View.GONE);
                    }
                }
                // Default history icon; it is replaced by the POI icon for normal items with an
                // address, or by the home or company icon for a DISPLAY or WAIT_FOR_CONFIRM state.
                // Any other state keeps this icon.
                holder.leftImage.setImageResource(R.drawable.poisearch_history);
                if (data.getItemType() == PoiItemType.ITEM_TYPE_NORMAL) {
                    if (!TextUtils.isEmpty(des)) {
                        holder.leftImage.setImageResource(R.drawable.poisearch_poi);
                    }
                    holder.rightArrow.setVisibility(View.VISIBLE);
                    holder.confirmText.setVisibility(View.GONE);
                    holder.title.setText(Html.fromHtml(title));
                } else if (data.getItemType() == PoiItemType.ITEM_TYPE_HOME) {
                    holder.rightArrow.setVisibility(View.GONE);
                    // Html.fromHtml(...).toString() strips markup before wrapping, so a title of
                    // "<b>X</b>" shows as 家(X) in plain text.
                    String titleStr = "家(" + Html.fromHtml(title).toString() + ")";
                    holder.title.setText(titleStr);
                    if (data.getItemState() == PoiItemState.ITEM_STATE_DISPLAY) {
                        holder.confirmText.setVisibility(View.GONE);
                        holder.leftImage.setImageResource(R.drawable.dig_home_normal);
                    } else if (data.getItemState() == PoiItemState.ITEM_STATE_WAIT_FOR_CONFIRM) {
                        holder.confirmText.setText("您的家吗?");
                        holder.confirmText.setVisibility(View.VISIBLE);
                        holder.leftImage.setImageResource(R.drawable.dig_home_wait_for_comfirm);
                    }
                } else if (data.getItemType() == PoiItemType.ITEM_TYPE_COMPANY) {
                    holder.rightArrow.setVisibility(View.GONE);
                    String titleStr = "公司(" + Html.fromHtml(title).toString() + ")";
                    holder.title.setText(titleStr);
                    if (data.getItemState() == PoiItemState.ITEM_STATE_DISPLAY) {
                        holder.confirmText.setVisibility(View.GONE);
                        holder.leftImage.setImageResource(R.drawable.dig_company_normal);
                    } else if (data.getItemState() == PoiItemState.ITEM_STATE_WAIT_FOR_CONFIRM) {
                        holder.confirmText.setText("您的公司吗?");
                        holder.confirmText.setVisibility(View.VISIBLE);
                        holder.leftImage.setImageResource(R.drawable.dig_company_wait_for_comfirm);
                    }
                }
                holder.title.setPadding(0, 0, 0, 0);
                // This final check overrides the arrow visibility set in the item-type branches
                // above. Any history row shows the arrow only when it has an address and
                // isSame() is false.
                if (!data.isSame() && !TextUtils.isEmpty(des)) {
                    holder.rightArrow.setVisibility(View.VISIBLE);
                } else {
                    holder.rightArrow.setVisibility(View.GONE);
                }
                holder.contentLayout.setGravity(Gravity.LEFT);
                break;
            case TYPE_POI_WITH_SUBS:
                holder.frameContainer.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (items != null && items.size() > 0 && position < items.size() && items.get(position) != null && TextUtils.isEmpty(items.get(position).getTitle())) {
                        }
                    }
                });
                // A distance, when present, takes the arrow's place; without one, the arrow shows
                // only if the row has an address.
                String dis = data.getDistance();
                holder.frameContainer.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(dis)) {
                    holder.rightText.setText(Html.fromHtml(dis));
                    holder.rightText.setVisibility(View.VISIBLE);
                    holder.rightArrow.setVisibility(View.GONE);
                } else {
                    holder.rightText.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(data.getAddress())) {
                        holder.rightArrow.setVisibility(View.GONE);
                    } else {
                        holder.rightArrow.setVisibility(View.VISIBLE);
                        holder.rightArrow
                                .setImageResource(R.drawable.icon_search_up_retrieval);
                    }
                }

                //add subtag
                String tag = data.getTagShowName();
                int tagSize = data.getTagFontSize();
                String tagColor = data.getTagColor();
                String tagBgColor = data.getTagBgColor();

                if (!TextUtils.isEmpty(tag)) {
                    holder.tag.setVisibility(View.VISIBLE);
                    holder.tag.setText(tag);

                    // A positive server size is bumped by one before use (TextView.setTextSize
                    // treats it as sp), so 10 becomes 11; zero or negative keeps the layout's
                    // size.
                    if (tagSize > 0) {
                        holder.tag.setTextSize(tagSize + 1);
                    }

                    // Color.parseColor throws on a malformed string; the catch logs it so the row
                    // still renders. The text colour is applied before the background, so a bad
                    // background value still keeps a valid text colour.
                    try {
                        if (!TextUtils.isEmpty(tagColor)) {
                            holder.tag.setTextColor(Color.parseColor(tagColor));
                        }
                        if (!TextUtils.isEmpty(tagBgColor)) {
                            holder.tag.setBackgroundColor(Color.parseColor(tagBgColor));
                        }

                    } catch (RuntimeException e) {
                        LogUtil2.log(TAG, e.getMessage());
                    }

                    // The cap turns dp into pixels with the screen density, so the title
                    // ellipsizes before it pushes the tag off the row.
                    holder.title.setMaxWidth((int) (MAX_WIDTH_DP * SysOSAPIv2
                            .getInstance().getDensity()));

                } else {
                    holder.tag.setVisibility(View.GONE);
                    holder.title.setMaxWidth(NO_MAX_WIDTH);
                }

                List<SusvrResponse.PoiElement.SubPoi> subs = data
                        .getSubPois();
                final String uid = data.getUid();
                // Set again here because the shared reset ran before the switch; the POI icon then
                // replaces it when there is an address.
                holder.leftImage.setImageResource(R.drawable.sug_search_icon);
                if (!TextUtils.isEmpty(des)) {
                    holder.leftImage.setImageResource(R.drawable.poisearch_poi);
                }

                if (subs != null && !subs.isEmpty()) {
                    //如果有子POI 显示 poi子项目
                    holder.subPoiTable.setVisibility(View.VISIBLE);
                    holder.rightArrow.setVisibility(View.VISIBLE);
                    // The cast needs getSubPois to return an ArrayList. A new SubPoiAdapter is
                    // made on each bind, so the table always shows this row's sub-POIs.
                    SubPoiAdapter adapter = new SubPoiAdapter(context,
                            (ArrayList<SusvrResponse.PoiElement.SubPoi>) subs);
                    holder.subPoiTable.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    final int subtype = data.getSubtype();
                    holder.subPoiTable
                            .setOnItemClickListener(new SugChildTable.OnItemClickListener() {

                                @Override
                                public void onItemClick(SugChildTable view, int subpos) {
                                    // The log text joins the stripped title and sub-POI name with
                                    // "$": title "<b>A</b>" and sub name "B" give "A$B". The
                                    // callback also gets the sub index, row position, subtype,
                                    // search query, address, uid and the sub-POI itself.
                                    String textLog = Html.fromHtml(title)
                                            .toString()
                                            + "$"
                                            + Html.fromHtml(
                                            subs.get(subpos).getPoiName())
                                            .toString();
                                    String text = subs.get(subpos)
                                            .getSearchQuery();
                                    callback.onResult(subpos, position,
                                            subtype, text, des, uid, subs
                                                    .get(subpos), textLog);
                                }
                            });
                }
                // A floor text, when present, replaces the title for this row type.
                if (TextUtils.isEmpty(data.floorText)) {
                    holder.title.setText(Html.fromHtml(title));
                } else {
                    holder.title.setText(Html.fromHtml(data.floorText));
                }

                if (TextUtils.isEmpty(data.iconUrl)) {

                    if (des != null && (des != null && !(des.length() == 0))) {
                        holder.info.setText(Html.fromHtml(des));
                        holder.info.setVisibility(View.VISIBLE);
                    } else {
                        holder.info.setVisibility(View.GONE);
                    }
                }

                holder.contentLayout.setGravity(Gravity.LEFT);
                break;

            // Hint and notice rows show a centred, recoloured title only and hide every other
            // widget.
            case TYPE_HINT:
            case TYPE_NOTICE:
                holder.title.setText(title);
                holder.contentLayout.setGravity(Gravity.CENTER);
                holder.title.setPadding(0, 0, 0, 0);
                holder.title.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.deletehistory));
                holder.info.setVisibility(View.GONE);
                holder.leftImage.setVisibility(View.GONE);
                holder.rightArrow.setVisibility(View.GONE);
                holder.frameContainer.setVisibility(View.GONE);
                holder.rightText.setVisibility(View.GONE);
                holder.tag.setVisibility(View.GONE);
                break;
            // My-location rows use their own icon, a fixed text colour and the arrow, and hide the
            // address, distance and tag.
            case TYPE_MY_LOCATION:
                holder.leftImage.setVisibility(View.VISIBLE);
                holder.leftImage.setImageResource(R.drawable.route_search_my_location);
                holder.frameContainer.setVisibility(View.GONE);
                holder.rightArrow.setVisibility(View.VISIBLE);
                holder.title.setText(title);
                holder.title.setGravity(Gravity.LEFT);
                holder.contentLayout.setGravity(Gravity.LEFT);
                holder.title.setPadding(0, 0, 0, 0);
                holder.title.setTextColor(Color.parseColor("#313233"));
                holder.info.setVisibility(View.GONE);
                holder.rightText.setVisibility(View.GONE);
                holder.tag.setVisibility(View.GONE);
                break;
        }

        return convertView;
    }

    /**
     * History rows get a flat white background and keep the divider from the reset. Other rows are
     * styled by position among all items, history rows included: a single-item list uses the
     * single-line selector with no divider, otherwise getBackgroundResId chooses.
     */
    private void updateBackground(int type, int position, View convertView,
                                  ViewHolder holder) {
        if (type == TYPE_HISTORY) {
            holder.rootLayout.setBackgroundColor(Color.rgb(255, 255, 255));
        } else {
            int itemCount = getCount();
            if (itemCount == 1) {
                holder.rootLayout
                        .setBackgroundResource(R.drawable.common_listitem_singleline_selector);
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.rootLayout
                        .setBackgroundResource(getBackgroundResId(position));
                holder.divider.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * With three items, position 0 gets the top selector, 1 the middle one and 2 the bottom one.
     * updateBackground handles a count of 1 before this is reached.
     */
    private int getBackgroundResId(int position) {
        if (position == 0) {
            return R.drawable.common_listitem_top_selector;
        }
        if (position == getCount() - 1) {
            return R.drawable.common_listitem_bottom_selector;
        }
        return R.drawable.common_listitem_middle_selector;
    }

    /**
     * Caches a row's child views so that getView does not repeat findViewById on every bind.
     */
    private static class ViewHolder {
        public TextView title;
        public ColorStateList titleColors;
        public TextView info;
        public TextView rightText;
        public TextView tag;
        public LinearLayout contentLayout;
        public ImageView divider;
        public ImageView leftImage;
        public ImageView rightArrow;
        public RelativeLayout rootLayout;
        public SugChildTable subPoiTable;
        public ImageView rightImage;
        public FrameLayout frameContainer;
        public TextView confirmText;

        public TextView firstLineText;
        public RatingBar ratingBar;
        public TextView secondaryInfo;
        public TextView extraText1;
        public TextView extraText2;
        public TextView extraText3;
    }
}
