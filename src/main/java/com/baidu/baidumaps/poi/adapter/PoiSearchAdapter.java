/*
 * Fills a search list with suggestion, POI, clear-history and footer rows built from
 * PoiDisplayInfo items, all using one recycled layout. getView reuses a ViewHolder kept in the
 * row's tag and first resets the shared widgets to defaults. It then branches on the item type to
 * set titles, icons, tags, distances and sub-POI tables. Taps on the right-hand view post a
 * SearchParams2 on the default EventBus, sub-POI taps go to the SusvrResultListener, and home or
 * company confirmation taps open CommonDigAddrPage. The data list is kept by reference, so the
 * click listeners re-read it at tap time.
 */
package com.baidu.baidumaps.poi.adapter;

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
import com.baidu.baidumaps.poi.item.SearchParams2;
import com.baidu.baidumaps.poi.model.PoiDisplayInfo;
import com.baidu.baidumaps.poi.utils.HtmlImageGetter;
import com.baidu.baidumaps.ugc.commonplace.CommonDigAddrPage;
import com.baidu.entity.pb.SusvrResponse;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.util.FBI;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PoiSearchAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    public static String TAG = "PoiSearchAdapter";
    private Context context;

    /**
     * Passed to setMaxWidth to lift the title width cap that tag rows set, since a recycled row
     * may still carry that cap.
     */
    private static final int UNLIMITED_WIDTH = Integer.MAX_VALUE;

    /**
     * Compared with getType() in getView; any other type leaves the row with only the shared
     * defaults.
     */
    public static final int TYPE_SUGGEST = 0;
    public static final int TYPE_POI = 1;
    public static final int TYPE_CLEAR_HISTORY = 2;
    public static final int TYPE_FOOTER_HINT = 3;
    /**
     * May be null; getCount and getItemAt then treat the list as empty.
     */
    private List<PoiDisplayInfo> datas;
    /**
     * Receives sub-POI selections through onResult and clear-history or footer taps through
     * onFailure; it is used without a null check.
     */
    private SusvrResultListener callback;
    /**
     * Caps the title width when a tag is shown and is multiplied by the screen density; for
     * example, 170 at density 3.0 gives 510 px.
     */
    public static final int MAX_TAG_WIDTH_DP = 170;

    /**
     * One image getter is shared by every row for resolving images inside HTML text.
     */
    private HtmlImageGetter imageGetter = new HtmlImageGetter();

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing for a position outside the list.
        return getItemAt(position);
    }

    public PoiSearchAdapter(Context context, List<PoiDisplayInfo> datas, SusvrResultListener callback) {
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.datas = datas;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public PoiDisplayInfo getItemAt(int position) {
        // Bounds check in both directions; with 3 items, position 3 or -1 returns null.
        return datas != null && datas.size() > position && position >= 0 ? datas
                .get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so an item's id changes when items before it are added or removed.
        return position;
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById; one is created per inflated
     * row and stored as the row's tag.
     */
    private static class ViewHolder {

        public TextView titleView;

        public LinearLayout multilineLayout;

        public TextView infoView;

        /**
         * 右侧文字展示
         */
        public TextView rightTextView;
        /**
         * tag
         */
        public TextView tagView;

        /**
         * left image view
         */
        public ImageView leftImageView;

        /**
         * 底边分隔线
         */
        public ImageView dividerView;

        /**
         * 布局容器
         */
        public RelativeLayout containerLayout;

        /**
         * 子点列表
         */
        public SugChildTable subPoiTable;

        /**
         * 箭头图片，new icon
         */
        public ImageView rightImageView;

        /**
         * 箭头图片容器，new icon
         */
        public FrameLayout frameContainer;

        /**
         * 新的poi搜索右边new icon
         */
        public View rightNewView;

        public TextView rightNewTextView;

        /**
         * 地址确认view
         */
        public TextView digAddrConfirmView;

        public TextView distanceView;

        public TextView addressView;

        public TextView subtitleView;

        public RatingBar ratingBar;

        public TextView subOneView;

        public TextView subTwoView;

        /**
         * The title's colours as the layout defined them, captured once at inflation and restored
         * on every bind because footer rows overwrite the title colour.
         */
        public ColorStateList titleColors;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // data is null for an out-of-range position; the row is then returned with whatever it
        // last showed.
        final PoiDisplayInfo data = getItemAt(position);

        if (convertView == null) {
            // Inflated with no parent, so layout_ attributes on the XML root are not applied.
            convertView = inflater.inflate(
                    R.layout.sug_listitem_layout_poisearch, null);
            convertView.setClickable(false);

            holder = new ViewHolder();

            holder.titleView = (TextView) convertView
                    .findViewById(R.id.tv_listitem_multiline_title);
            holder.titleColors = holder.titleView.getTextColors();
            holder.multilineLayout = (LinearLayout) convertView
                    .findViewById(R.id.ll_listitem_multiline);
            holder.infoView = (TextView) convertView
                    .findViewById(R.id.tv_listitem_multiline_info);
            holder.rightTextView = (TextView) convertView
                    .findViewById(R.id.tv_listitem_multiline_right_text);
            holder.tagView = (TextView) convertView
                    .findViewById(R.id.tv_listitem_multiline_taginfo);
            holder.leftImageView = (ImageView) convertView
                    .findViewById(R.id.iv_listitem_multiline_left_image);
            holder.rightNewView = convertView
                    .findViewById(R.id.iv_listitem_multiline_right_new);
            holder.rightNewTextView = (TextView) convertView
                    .findViewById(R.id.tv_listitem_multiline_right_new_text);
            holder.dividerView = (ImageView) convertView
                    .findViewById(R.id.divider_line);
            holder.containerLayout = (RelativeLayout) convertView.findViewById(R.id.rl_container);
            // The divider is made visible once at creation, and no branch below changes it.
            holder.dividerView.setVisibility(View.VISIBLE);
            holder.subPoiTable = (SugChildTable) convertView
                    .findViewById(R.id.vw_subpoi);
            holder.rightImageView = (ImageView) convertView
                    .findViewById(R.id.iv_listitem_multiline_right_image);
            holder.frameContainer = (FrameLayout) convertView
                    .findViewById(R.id.fl_container);
            holder.digAddrConfirmView = (TextView) convertView
                    .findViewById(R.id.tv_dig_addr_comfirm);
            holder.distanceView = (TextView) convertView.findViewById(R.id.tv_l1c1);
            // addressView and infoView are the same TextView, so the fullName bound below and the
            // phone text written by the type branches share one line.
            holder.addressView = holder.infoView;
            holder.subtitleView = (TextView) convertView.findViewById(R.id.tv_1_3);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.rb_2_1);
            holder.subOneView = (TextView) convertView.findViewById(R.id.tv_2_2);
            holder.subTwoView = (TextView) convertView.findViewById(R.id.tv_2_3);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (data != null) {

            final int type = data.getType();
            // Only suggestion rows set the container colour; the other branches leave it as it is.
            if(type== TYPE_SUGGEST){
                holder.containerLayout.setBackgroundColor(Color.rgb(255,255,255));
            }
            final String title = data.getShortName();
            // des holds the phone text, which decides the info line, the left icon and whether the
            // right-hand view shows.
            final String des = data.getPhone();

            // Every widget that a branch may hide, recolour or replace is reset here, so a
            // recycled row does not keep the previous item's state.
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setGravity(Gravity.LEFT);
            holder.titleView.setTextColor(holder.titleColors);
            holder.titleView.setPadding(0, 0, 0, 0);
            holder.infoView.setVisibility(View.VISIBLE);
            holder.leftImageView.setVisibility(View.VISIBLE);
            holder.leftImageView.setImageResource(R.drawable.sug_search_icon_new);
            holder.subPoiTable.setVisibility(View.GONE);
            holder.rightNewTextView.setVisibility(View.VISIBLE);
            holder.frameContainer.setVisibility(View.VISIBLE);
            holder.digAddrConfirmView.setVisibility(View.GONE);

            // These calls run before the type branch, so the branches below can still overwrite
            // infoView's text and visibility.
            FBI.judgeTextView(holder.distanceView, data.shortName, imageGetter);
            FBI.judgeTextView(holder.addressView, data.fullName, imageGetter);
            FBI.judgeTextView(holder.subtitleView, data.phone, imageGetter);
            FBI.judgeRatingBar(holder.ratingBar, data.website);
            FBI.judgeTextView(holder.subOneView, data.openTime, imageGetter);
            FBI.judgeTextView(holder.subTwoView, data.price, imageGetter);
            switch (type) {
                case TYPE_SUGGEST: {
                    holder.rightNewView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View clickedView) {
                            // The guard re-reads the live list at tap time, so a position past its
                            // current end, a null entry or an empty name posts nothing. The city
                            // id is fixed at 1.
                            if (null != datas && datas.size() > 0 && position < datas.size() && datas.get(position) != null
                                    && !TextUtils.isEmpty(datas.get(position).getShortName())) {
                                SearchParams2 poiRoadEvent = new SearchParams2();
                                // Html.fromHtml(...).toString() strips markup; for example,
                                // <b>cafe</b> becomes cafe.
                                poiRoadEvent.searchKey = Html.fromHtml(datas.get(position).getShortName()).toString();// title
                                poiRoadEvent.cityId = 1;
                                EventBus.getDefault().post(poiRoadEvent);
                            }
                        }
                    });
                    holder.digAddrConfirmView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Logs the click, then opens CommonDigAddrPage with from=home or
                            // from=company. Any other dig type sends an empty bundle.
                            ControlLogStatistics.getInstance().addLog("PoiSearchPG.hcClainmClick");
                            Bundle bundle = new Bundle();
                            if (data.getDigType() == PoiItemType.ITEM_TYPE_HOME) {
                                bundle.putString("from", "home");
                            } else if (data.getDigType() == PoiItemType.ITEM_TYPE_COMPANY) {
                                bundle.putString("from", "company");
                            }
                            TaskManagerFactory
                                    .getTaskManager().navigateTo(
                                    context, CommonDigAddrPage.class.getName(), bundle);
                        }
                    });
                    holder.rightTextView.setVisibility(View.GONE);
                    holder.tagView.setVisibility(View.GONE);
                    // Suggestion rows never show a tag, so the title width cap is lifted.
                    holder.titleView.setMaxWidth(UNLIMITED_WIDTH);
                    // The phone text takes over the info line only when fullName is empty;
                    // otherwise infoView keeps what the FBI call left.
                    if(TextUtils.isEmpty(data.fullName)){
                        if (des == null || (des != null && des.length() == 0)) {
                            holder.infoView.setVisibility(View.GONE);
                        } else {
                            holder.infoView.setVisibility(View.VISIBLE);
                            holder.infoView.setText(Html.fromHtml(des, null, imageGetter));
                        }
                    }
                    // The history icon is the default. A normal item with a phone switches to the
                    // POI icon, and home or company items switch to icons chosen by their dig
                    // state.
                    holder.leftImageView.setImageResource(R.drawable.poisearch_history);

                    if (data.getDigType() == PoiItemType.ITEM_TYPE_NORMAL) {
                        if (!TextUtils.isEmpty(des)) {
                            holder.leftImageView.setImageResource(R.drawable.poisearch_poi_new);
                        }
                        holder.digAddrConfirmView.setVisibility(View.GONE);
                        holder.frameContainer.setClickable(true);
                        holder.rightNewView.setVisibility(View.VISIBLE);
                        holder.titleView.setText(Html.fromHtml(title));
                    } else if (data.getDigType() == PoiItemType.ITEM_TYPE_HOME) {
                        holder.frameContainer.setClickable(false);
                        holder.rightNewView.setVisibility(View.GONE);
                        // Home and company rows wrap the plain title; for example, a title of
                        // <b>A</b> becomes 家(A). Their right-hand view is hidden and their frame
                        // is not clickable.
                        String titleCache = "家("+Html.fromHtml(title).toString()+")";
                        holder.titleView.setText(titleCache);
                        // Only the wait-for-confirm state shows the question view and hides the
                        // right text. A state other than display or wait-for-confirm keeps the
                        // history icon.
                        if (data.getDigState() == PoiItemState.ITEM_STATE_DISPLAY) {
                            holder.digAddrConfirmView.setVisibility(View.GONE);
                            holder.leftImageView.setImageResource(R.drawable.dig_home_normal);
                        } else if (data.getDigState() == PoiItemState.ITEM_STATE_WAIT_FOR_CONFIRM) {
                            holder.digAddrConfirmView.setText("您的家吗?");
                            holder.rightNewTextView.setVisibility(View.GONE);
                            holder.digAddrConfirmView.setVisibility(View.VISIBLE);
                            holder.leftImageView.setImageResource(R.drawable.dig_home_wait_for_comfirm);
                        }
                    } else if (data.getDigType() == PoiItemType.ITEM_TYPE_COMPANY) {
                        holder.frameContainer.setClickable(false);
                        holder.rightNewView.setVisibility(View.GONE);
                        String titleCache = "公司(" + Html.fromHtml(title).toString() + ")";
                        holder.titleView.setText(titleCache);
                        if (data.getDigState() == PoiItemState.ITEM_STATE_DISPLAY) {
                            holder.digAddrConfirmView.setVisibility(View.GONE);
                            holder.leftImageView.setImageResource(R.drawable.dig_company_normal);
                        } else if (data.getDigState() == PoiItemState.ITEM_STATE_WAIT_FOR_CONFIRM) {
                            holder.digAddrConfirmView.setText("您的公司吗?");
                            holder.rightNewTextView.setVisibility(View.GONE);
                            holder.digAddrConfirmView.setVisibility(View.VISIBLE);
                            holder.leftImageView.setImageResource(R.drawable.dig_company_wait_for_comfirm);
                        }
                    }
                    holder.titleView.setPadding(0, 0, 0, 0);

                    // This check runs after the dig-type branches and overrides them. The
                    // right-hand view shows only for an item not marked same that has phone text,
                    // and this includes home and company rows.
                    if (data.isSame() || TextUtils.isEmpty(des)) {
                        holder.rightNewView.setVisibility(View.GONE);
                    } else {
                        holder.rightNewView.setVisibility(View.VISIBLE);
                    }
                    holder.multilineLayout.setGravity(Gravity.LEFT);
                    break;
                }
                case TYPE_POI: {

                    // poi搜索
                    holder.rightNewView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View clickedView) {

                            // The guard checks the live list, but the search key and the filter
                            // come from the item captured at bind time.
                            if (null != datas && datas.size() > 0 && position < datas.size() && datas.get(position) != null
                                    && !TextUtils.isEmpty(datas.get(position).getShortName())) {
                                SearchParams2 poiRoadEvent = new SearchParams2();
                                poiRoadEvent.cityId = 1;
                                poiRoadEvent.searchKey = Html.fromHtml(data.getShortName()).
                                        toString();// title
                                poiRoadEvent.filter = data;
                                EventBus.getDefault().post(poiRoadEvent);
                            }
                        }
                    });
                    // 右侧文字展示
                    String dis = data.getDistance();

                    // A non-empty distance replaces the right-hand view. Without one, the view
                    // shows only when the item has phone text.
                    if (!TextUtils.isEmpty(dis)) {
                        holder.rightTextView.setText(Html.fromHtml(dis));
                        holder.rightTextView.setVisibility(View.VISIBLE);
                        holder.rightNewView.setVisibility(View.GONE);
                    } else {
                        holder.rightTextView.setVisibility(View.GONE);
                        if (TextUtils.isEmpty(data.getPhone())) {
                            holder.rightNewView.setVisibility(View.GONE);
                        } else {
                            holder.rightNewView.setVisibility(View.VISIBLE);
                        }
                    }

                    // tag部分
                    String tag = data.getTagShowName();
                    int tagSize = data.getTagFontSize();
                    String tagColor = data.getTagColor();
                    String tagBgColor = data.getTagBgColor();
                    if (!TextUtils.isEmpty(tag)) {
                        holder.tagView.setVisibility(View.VISIBLE);
                        holder.tagView.setText(tag);
                        // The tag text gets one size unit more than given; for example, 11 becomes
                        // 12. A size of 0 or less keeps the view's current size.
                        if (tagSize > 0) {
                            holder.tagView.setTextSize(tagSize + 1);
                        }
                        // Color.parseColor throws on a string it cannot parse; the catch logs the
                        // message. A bad text colour also skips the background colour, and the tag
                        // keeps the colours it already had.
                        try {
                            if (!TextUtils.isEmpty(tagColor)) {
                                holder.tagView
                                        .setTextColor(Color.parseColor(tagColor));
                            }
                            if (!TextUtils.isEmpty(tagBgColor)) {
                                holder.tagView.setBackgroundColor(Color
                                        .parseColor(tagBgColor));
                            }
                        } catch (RuntimeException e) {
                            LogUtil2.log(TAG, e.getMessage());
                        }
                        // With a tag shown, the title is capped at 170 dp so the tag stays beside
                        // it.
                        holder.titleView.setMaxWidth((int)(MAX_TAG_WIDTH_DP*SysOSAPIv2.getInstance().getDensity()));
                    } else {
                        holder.tagView.setVisibility(View.GONE);
                        holder.titleView.setMaxWidth(UNLIMITED_WIDTH);
                    }
                    // Captured as finals for the sub-POI listener, so a tap reports the values
                    // from bind time.
                    final List<SusvrResponse.PoiElement.SubPoi> subs = data.getSubPois();
                    final int subtype = data.getSubtype();
                    final String uid = data.getUid();
                    // Catalogs 524 and 518 are checked before the phone, so an item with catalog
                    // 518 and a phone still gets the 518 icon.
                    if (data.getCatalogId() == 524) {//公交
                        holder.leftImageView.setImageResource(R.drawable.sug_gongjiao);
                    } else if (data.getCatalogId() == 518) {//地铁
                        holder.leftImageView.setImageResource(R.drawable.sug_ditie);
                    } else if (!TextUtils.isEmpty(des)) {//带电话的go
                        holder.leftImageView.setImageResource(R.drawable.poisearch_poi_new);
                    } else {//go
                        holder.leftImageView.setImageResource(R.drawable.sug_search_icon_new);
                    }
                    // A new SubPoiAdapter is built on every bind. The list is cast to ArrayList,
                    // so getSubPois must return one or the bind throws ClassCastException. An
                    // empty or null list leaves the table hidden by the reset above.
                    if (null != subs && !subs.isEmpty()) {
                        holder.subPoiTable.setVisibility(View.VISIBLE);
                        SubPoiAdapter adapter = new SubPoiAdapter(
                                context, (ArrayList<SusvrResponse.PoiElement.SubPoi>) subs);
                        holder.subPoiTable.setAdapter(adapter);
                        holder.subPoiTable
                                .setOnItemClickListener(new SugChildTable.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(SugChildTable view,
                                                        int subpos) {
                                        String text = "";
                                        // textLog always joins the plain title and the sub-POI
                                        // name with $; for example, Mall and Gate 1 give Mall$Gate
                                        // 1.
                                        String textLog = Html.fromHtml(title).toString()
                                                + "$" + Html
                                                .fromHtml(subs.get(subpos).getPoiName())
                                                .toString();
                                        // Subtype 1 joins the title and the sub-POI name with -,
                                        // subtype 2 uses the sub-POI name alone, and 3 to 5 join
                                        // them with a space. Any other subtype leaves text empty.
                                        switch (subtype) {
                                            case 1:
                                                text = Html.fromHtml(title).toString() +
                                                        "-" + Html
                                                        .fromHtml(subs.get(subpos).getPoiName())
                                                        .toString();
                                                break;
                                            case 2:
                                                text = Html
                                                        .fromHtml(subs.get(subpos).getPoiName())
                                                        .toString();
                                                break;
                                            case 3:
                                                text = Html.fromHtml(title).toString() +
                                                        " " + Html
                                                        .fromHtml(subs.get(subpos).getPoiName())
                                                        .toString();
                                                break;
                                            case 4:
                                                text = Html.fromHtml(title).toString() +
                                                        " " + Html
                                                        .fromHtml(subs.get(subpos).getPoiName())
                                                        .toString();
                                                break;
                                            case 5:
                                                text = Html.fromHtml(title).toString() +
                                                        " " + Html
                                                        .fromHtml(subs.get(subpos).getPoiName())
                                                        .toString();
                                                break;
                                            default:
                                                break;

                                        }
                                        // The callback gets the sub-position, the row position,
                                        // subtype, the built text, the phone text, the uid and the
                                        // sub-POI itself.
                                        callback.onResult(subpos, position,
                                                subtype, text, des, uid,
                                                subs.get(subpos), textLog);
                                    }

                                });
                    }
                    // A non-empty rating field is shown as the title instead of the short name.
                    if(TextUtils.isEmpty(data.rating)){
                        holder.titleView.setText(Html.fromHtml(title));
                    }else{
                        holder.titleView.setText(Html.fromHtml(data.rating));
                    }
                    // As in suggestion rows, the phone text fills the info line only when fullName
                    // is empty.
                    if(TextUtils.isEmpty(data.fullName)){
                        if (des == null || (des != null && des.length() == 0)) {
                            holder.infoView.setVisibility(View.GONE);
                        } else {
                            holder.infoView.setText(Html.fromHtml(des));
                            holder.infoView.setVisibility(View.VISIBLE);
                        }
                    }
                    holder.multilineLayout.setGravity(Gravity.LEFT);
                    break;
                }
                case TYPE_CLEAR_HISTORY://清除历史
                // Both types share one centred layout in which every side widget is hidden.
                case TYPE_FOOTER_HINT: {
                    // 文字居中显示
                    holder.rightNewView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Reports the row type and raw title to the callback's onFailure.
                            callback.onFailure(type, title);
                        }
                    });
                    holder.titleView.setText(title);
                    holder.multilineLayout.setGravity(Gravity.CENTER);
                    holder.titleView.setPadding(0, 0, 0, 0);

                    // The colour is read from the application context; titleColors puts back the
                    // normal colour when this row is bound to another type.
                    holder.titleView.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.deletehistory));
                    holder.infoView.setVisibility(View.GONE);
                    holder.leftImageView.setVisibility(View.GONE);
                    holder.rightNewView.setVisibility(View.GONE);
                    holder.frameContainer.setVisibility(View.GONE);
                    holder.rightTextView.setVisibility(View.GONE);
                    holder.tagView.setVisibility(View.GONE);
                    break;
                }
                default:
                    break;
            }
        }
        // Returned even when data is null, keeping whatever the recycled row last showed.
        return convertView;
    }

}
