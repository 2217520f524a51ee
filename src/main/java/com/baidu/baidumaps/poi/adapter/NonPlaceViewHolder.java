/*
 * Fills a list row for a non-place result from a PoiItem. The row shows a title with type text,
 * distance, address, a flag icon for two view types, a favourite marker, a sub-POI block and a
 * hint for imprecise addresses. bindViews caches child views from the inflated row and must run
 * before bindItem, which calls one small binder for each part. Each binder that bindItem calls
 * sets both the shown and the hidden state, so a reused row shows nothing stale. The sub-POI part
 * goes to a SubPoiViewHolder that is created on first need and kept for the life of this holder.
 */
package com.baidu.baidumaps.poi.adapter;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.place.PoiItem;
import com.baidu.mapframework.widget.AsyncImageView;

class NonPlaceViewHolder extends PoiListAdapter {
    AsyncImageView itemImage;
    TextView distanceText;
    TextView titleText;
    TextView titleNumText;
    ImageView secondaryIcon;
    ImageView tertiaryIcon;
    ImageView quaternaryIcon;
    ImageView favoriteIcon;
    RatingBar ratingBar;// 普通评分样式的星级评分
    Button actionButton;
    TextView floorText;
    TextView addressText;
    SubPoiViewHolder subPoiHolder;
    private TextView preciseHint;//门址不精确提示文字
    private ImageView flagIcon;

    /**
     * Tags this holder as a NON_PLACE_VIEW row of the given adapter.
     */
    NonPlaceViewHolder(PoiListAdapter2 adapter) {
        viewType = ViewType.NON_PLACE_VIEW;
        listAdapter = adapter;
    }

    View createView(LayoutInflater mInflater) {
        return super.createView(mInflater, R.layout.poi_list_item_non_place);
    }

    /**
     * Looks up only the views that the binders use. It must run before bindItem, or those fields
     * are null.
     */
    void bindViews(View view) {
        itemImage = (AsyncImageView) view.findViewById(R.id.ItemImage);
        floorText = (TextView) view.findViewById(R.id.text_floor);
        distanceText = (TextView) view.findViewById(R.id.ItemDistance);
        titleText = (TextView) view.findViewById(R.id.ItemTitle);
        ratingBar = (RatingBar) view.findViewById(R.id.place_ratingbar);
        addressText = (TextView) view.findViewById(R.id.address);
        favoriteIcon = (ImageView) view.findViewById(R.id.favorite_icon);
        titleNumText = (TextView) view.findViewById(R.id.title_num);
        flagIcon = (ImageView) view.findViewById(R.id.icon_flag_view_type);
        preciseHint = (TextView) view.findViewById(R.id.poiaddr_unprecise);
    }

    /**
     * The item image and rating bar are always hidden for this row kind.
     */
    public void bindItem(PoiItem item, int number) {
        itemImage.setVisibility(View.GONE);
        // Null type text becomes "" so the title does not end in the word "null". For example,
        // name "Bank" with null type text gives "Bank", not "Banknull".
        String typeText = item.poi_type_text == null ? "" : item.poi_type_text;
        // Parsed as HTML, so markup in the name or type text shows as styled text.
        Spanned text = Html.fromHtml(item.name + typeText);
        titleText.setText(text);
        bindDistance(item);
        ratingBar.setVisibility(View.GONE);
        bindAddress(item);
        bindFlagIcon(item);
        bindFavorite(item.isFavorite);
        bindSubPois(item, number);

        // Only viewType 12 can show preciseHint; rows of other types always hide it.
        if(item.viewType == 12){
            if(item.isAddrPrecise){
                preciseHint.setVisibility(View.GONE);
            }else{
                preciseHint.setVisibility(View.VISIBLE);
            }
        }else{
            preciseHint.setVisibility(View.GONE);
        }
    }

    private void bindFloor(PoiItem item) {
        if (item != null && !TextUtils.isEmpty(item.floorId)) {
            floorText.setVisibility(View.VISIBLE);
            floorText.setText(item.floorId);
        } else {
            floorText.setVisibility(View.GONE);
        }
    }

    private void bindFlagIcon(PoiItem item) {
        // Hidden first, then shown only for view types 1 and 2, each with its own background.
        flagIcon.setVisibility(View.GONE);
        switch (item.viewType) {
            case 1:
                flagIcon.setBackgroundResource(R.drawable.button_bank);
                flagIcon.setVisibility(View.VISIBLE);
                break;
            case 2:
                flagIcon.setBackgroundResource(R.drawable.button_atm);
                flagIcon.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void bindDistance(PoiItem item) {
        String distance = item.distance;
        // A null or empty distance hides the view instead of showing a blank.
        if (!TextUtils.isEmpty(distance)) {
            distanceText.setText(distance);
            distanceText.setVisibility(View.VISIBLE);
        } else {
            distanceText.setVisibility(View.GONE);
        }
    }

    private void bindAddress(PoiItem item) {
        String address = item.addr;
        if (!TextUtils.isEmpty(address)) {
            addressText.setText(address);
            addressText.setVisibility(View.VISIBLE);
        } else {
            addressText.setVisibility(View.GONE);
        }
    }

    private void bindFavorite(boolean isFavorite) {
        if (isFavorite) {
            favoriteIcon.setVisibility(View.VISIBLE);
        } else {
            favoriteIcon.setVisibility(View.GONE);
        }
    }



    /**
     * The holder is created only when the first item with a non-empty uid arrives. After that it
     * is reused for every item, even ones whose uid is empty. The padding view is shown exactly
     * when the sub-POI container is hidden.
     */
    private void bindSubPois(PoiItem item, int poiIndex) {
        String uid = item.uid;
        if (subPoiHolder == null && !TextUtils.isEmpty(uid)) {
            subPoiHolder = new SubPoiViewHolder();
        }
        // rootView comes from the base class and must already be set.
        LinearLayout subPoiContainer = (LinearLayout) rootView.findViewById(R.id.sub_poi_container);
        View view = rootView.findViewById(R.id.sub_poi_padding);
        if (subPoiHolder != null) {
            subPoiHolder.bindChildItems(uid,item,null);
            if (subPoiHolder.hasChildItems()) {
                subPoiContainer.setVisibility(View.VISIBLE);
                subPoiHolder.bindExpandable(subPoiContainer,item);
                view.setVisibility(View.GONE);
            } else {
                subPoiContainer.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
            }
        } else {
            subPoiContainer.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
        }
    }
}
