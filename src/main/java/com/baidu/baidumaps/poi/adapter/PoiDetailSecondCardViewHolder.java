/*
 * Fills the second card of a POI detail page from one of three data sources. bindData asks
 * getDataType which source the PoiStateHolder calls for, copies the matching object's fields into
 * a PoiCardData and, for list contents or Inf data, decodes any bar template bytes. bindViews then
 * caches the card's views and renders either the bar template through bindBarTemplate or the
 * PoiCardData through updateCardView. bindData therefore has to run before bindViews. The holder
 * bindData receives is both read and written, because the business-V flag and level are stored on
 * it.
 */
package com.baidu.baidumaps.poi.adapter;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.poi.item.PoiStateHolder;
import com.baidu.baidumaps.poi.search.PoiDetailMapController;
import com.baidu.entity.pb.Bartemplate;
import com.baidu.entity.pb.Inf;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.place.PoiResultIconMapping;
import com.baidu.platform.basic.BMExecutorsManager;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comapi.util.NamedThreadFactory;
import com.google.protobuf.micro.ByteStringMicro;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * 地图poi详情引擎poi详情页第二个card
 *
 * 根据页面数据构建，填充新poi详情页中的第二个card的信息执行数据和显示之间的转换
 */
public class PoiDetailSecondCardViewHolder {

    /**
     * The executor is static, so every instance shares one pool of POOL_SIZE threads.
     */
    public static final int POOL_SIZE = 4;
    private static final ExecutorService EXECUTOR = BMExecutorsManager
            .newFixedThreadPool(POOL_SIZE, new NamedThreadFactory(
                    "PoiDetailSecondCardViewHolder"));

    /**
     * Holds a flat copy of the card fields; the fill methods write it and updateCardView reads it.
     */
    private PoiCardData cardData = new PoiCardData();
    /**
     * poiDetail and contents are kept for isPano, which checks contents before poiDetail.
     */
    public Inf poiDetail;
    public PoiResult.Contents contents;
    /**
     * The rating bar is pinned to this value. The change listener puts the bar back to it, so it
     * must be assigned before any setRating call that should stick.
     */
    float rating;
    /**
     * 第二个card的根view
     */
    private View rootView;

    private TextView titleView;

    private TextView labelView;

    private RatingBar ratingBar;

    private TextView ratingText;

    /**
     * 用来填充描述信息
     */
    private TextView rateView;

    private TextView priceView;

    private TextView reserveText;

    private LinearLayout ratePriceLayout;

    private TextView tagView;

    private View businessVView;

    private TextView businessVText;

    public PoiStateHolder stateHolder;

    /**
     * Set by parseBarTemplate; when it is non-null, bindViews renders from it instead of from
     * cardData.
     */
    private Bartemplate barTemplate;

    //标签icon层
    private LinearLayout iconLayout;
    private boolean loaded = false;
    /**
     * Maps an icon id to its drawable; the map is filled on the first createIconView call.
     */
    private Map<Integer, Drawable> iconDrawables = new HashMap<>();

    private ImageView businessVImage;

    public void bindViews(View rootView) {
        this.rootView = rootView;

        titleView = (TextView) rootView.findViewById(R.id.tv_second_card_title);
        rateView = (TextView) rootView.findViewById(R.id.tv_second_card_rate);
        priceView = (TextView) rootView.findViewById(R.id.tv_second_card_price);
        ratePriceLayout = (LinearLayout) rootView.findViewById(R.id.ll_rate_price);
        reserveText = (TextView) rootView.findViewById(R.id.tv_second_reserve_text);
        tagView = (TextView) rootView.findViewById(R.id.tv_second_card_tag);
        businessVView = rootView.findViewById(R.id.poi_business_v);
        businessVImage = (ImageView) rootView.findViewById(R.id.poi_business_v_img);
        businessVText = (TextView) rootView.findViewById(R.id.poi_business_v_txt);

        labelView = (TextView) rootView.findViewById(R.id.tv_second_card_label);
        ratingBar = (RatingBar) rootView.findViewById(R.id.rb_poidetail_rate);
        // Any rating change that differs from rating, including a user drag, is reset to rating,
        // which keeps the bar display-only.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float tmprating, boolean fromUser) {
                if (tmprating != rating) {
                    PoiDetailSecondCardViewHolder.this.ratingBar.setRating(rating);
                }
            }
        });
        ratingText = (TextView) rootView.findViewById(R.id.tv_second_card_ratestr);
        iconLayout = (LinearLayout) rootView.findViewById(R.id.ll_icon_or_desc);
        // Template rendering and cardData rendering are alternatives; the cardData path runs only
        // when no template was parsed.
        if (!bindBarTemplate()) {
            updateCardView();
        }

    }

    /**
     * Dispatches on getDataType and fills cardData only when data is of the class that type
     * expects. A mismatch, such as type 1 arriving with a PoiResult.Contents, leaves the card data
     * untouched. Type 3 data is not kept in a field, so isPano then relies on the state holder.
     */
    public void bindData(Object data, PoiStateHolder stateHolder) {
        this.stateHolder = stateHolder;
        int type = getDataType(stateHolder);
        switch (type) {
            case 1:
                if (data != null && data instanceof Inf) {
                    Inf poiDetailData = (Inf) data;
                    if (poiDetailData != null) {
                        this.poiDetail = poiDetailData;
                        fillFromInf(poiDetailData);
                    }
                }
                break;
            case 2:
                if (data != null && data instanceof PoiResult.Contents) {
                    PoiResult.Contents poiData = (PoiResult.Contents) data;
                    if (poiData != null) {
                        this.contents = poiData;
                        fillFromContents(poiData);
                    }
                }
                break;
            case 3:
                if (data != null && data instanceof PoiDetailInfo) {
                    PoiDetailInfo poiDetailinfo = (PoiDetailInfo) data;
                    if (poiDetailinfo != null) {
                        fillFromDetailInfo(poiDetailinfo);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The checks run in order. A list or map entry with entryTag 11 or 21 and list data gives 2
     * (Contents). Otherwise engine type 1 or the new engine, with an Inf whose content has a cloud
     * template, gives 1 (Inf) unless sourceType is 4. Everything else gives 3 (PoiDetailInfo).
     */
    private int getDataType(PoiStateHolder stateHolder) {
        if (stateHolder.fromResultList || stateHolder.fromResultMap) {
            if (stateHolder.entryTag == 11 || stateHolder.entryTag == 21) {
                if (stateHolder.hasListData) {
                    return 2;
                }
            }
        }
        Inf poiDetailData = PoiDetailMapController.getInfFromState(stateHolder);
        if ((stateHolder.engineType == 1 || stateHolder.useNewEngine) && (poiDetailData != null
                && poiDetailData.hasContent() && poiDetailData
                .getContent().hasCloudTemplate())) {
            if (!(stateHolder.sourceType == 4)) {
                return 1;
            }
        }
        return 3;
    }

    /**
     * Price, rating, tag, comment and corner icon are copied only when detail info exists;
     * otherwise they keep their earlier values.
     */
    private void fillFromContents(PoiResult.Contents contents) {
        cardData.uid = contents.getUid();
        cardData.name = contents.getName();
        if (contents.hasExt() && contents.getExt().hasDetailInfo()) {
            PoiResult.Contents.Ext.DetailInfo detailInfo = contents.getExt().getDetailInfo();
            cardData.priceText = detailInfo.getPriceText();
            cardData.overallRating = detailInfo.getOverallRating();
            cardData.tag = detailInfo.getTag();
            if (detailInfo.hasLbcBusinessVip()) {
                cardData.comment = detailInfo.getLbcBusinessVip().getComment();
            }

            // The business-V flag and level go onto the shared state holder, where updateCardView
            // reads them.
            if (detailInfo.hasMbc() && detailInfo.getMbc().hasMarkv()) {
                stateHolder.isBusinessV = true;
                stateHolder.businessVLevel = detailInfo.getMbc().getMarkv();
            }

            if (detailInfo.hasUpperleftcorner()) {
                cardData.leftIcon = PoiResultIconMapping.getInstance()
                        .getLeftIcon(detailInfo.getUpperleftcorner().getResourceId());
                cardData.leftIconUrl = detailInfo.getUpperleftcorner()
                        .getResourceUrl();
            } else {
                // -1 marks that there is no corner icon.
                cardData.leftIcon = -1;
            }
        }

        // Only a non-empty template is parsed, so an earlier barTemplate survives when this one is
        // empty.
        if (contents.hasBarTemplate() && contents.getBarTemplate().size() > 0) {
            parseBarTemplate(contents.getBarTemplate());
        }

    }
    /**
     * Uses the same mapping as fillFromContents, read from the Inf content; with no content,
     * nothing is copied.
     */
    private void fillFromInf(Inf poiDetailData) {
        if(poiDetailData.hasContent()){
            cardData.uid = poiDetailData.getContent().getUid();
            cardData.name = poiDetailData.getContent().getName();
            if (poiDetailData.getContent().hasExt() && poiDetailData.getContent().getExt().hasDetailInfo()){
                Inf.Content.Ext.DetailInfo detailInfo = poiDetailData.getContent().getExt().getDetailInfo();
                cardData.priceText = detailInfo.getPriceText();
                cardData.overallRating = detailInfo.getOverallRating();
                cardData.tag = detailInfo.getTag();
                if (detailInfo.hasLbcBusinessVip()) {
                    cardData.comment = detailInfo.getLbcBusinessVip().getComment();
                }

                if (detailInfo.hasMbc() && detailInfo.getMbc().hasMarkv()) {
                    stateHolder.isBusinessV = true;
                    stateHolder.businessVLevel = detailInfo.getMbc().getMarkv();
                }

                if (detailInfo.hasUpperleftcorner()) {
                    cardData.leftIcon = PoiResultIconMapping.getInstance()
                            .getLeftIcon(detailInfo.getUpperleftcorner().getResourceId());
                    cardData.leftIconUrl = detailInfo.getUpperleftcorner()
                            .getResourceUrl();
                } else {
                    cardData.leftIcon = -1;
                }
            }

            if (poiDetailData.getContent().hasBarTemplate() && poiDetailData.getContent().getBarTemplate().size() > 0) {
                parseBarTemplate(poiDetailData.getContent().getBarTemplate());
            }
        }

    }

    /**
     * Only uid, name and rating come from this source, so price, tag, comment and the business-V
     * flags are not set here.
     */
    private void fillFromDetailInfo(PoiDetailInfo poiDetailinfo) {
        cardData.uid = poiDetailinfo.uid;
        cardData.name = poiDetailinfo.name;
        cardData.overallRating = poiDetailinfo.overallRating;
        // When showAddressAsName is set and the address is non-empty, the address replaces the
        // name shown as the title.
        if (stateHolder != null && stateHolder.showAddressAsName && !TextUtils.isEmpty(poiDetailinfo.addr)) {
            cardData.name = poiDetailinfo.addr;
        }
    }

    /**
     * Null or empty input leaves barTemplate as it was, and a parse failure clears it so that
     * bindViews falls back to cardData.
     */
    private void parseBarTemplate(ByteStringMicro barTemplateStr) {
        if (barTemplateStr != null && barTemplateStr.size() > 0) {
            try {
                Bartemplate resultMessage = Bartemplate.parseFrom(barTemplateStr
                        .toByteArray());
                if (resultMessage instanceof Bartemplate) {
                    barTemplate = resultMessage;
                } else {
                    barTemplate = null;
                }
            } catch (IOException e) {
                barTemplate = null;
            }
        }
    }

    /**
     * Does nothing until bindViews has set rootView. stateHolder is read without a null check, so
     * bindData must have supplied it first.
     */
    private void updateCardView() {
        if (rootView != null) {
            titleView.setText(cardData.name);

            // The title's layout params are changed so that its width wraps the text.
            ViewGroup.LayoutParams lp = titleView.getLayoutParams();

            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;

            // The description line is hidden on this path; only bar templates fill it.
            rateView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(cardData.overallRating)) {
                ratingBar.setVisibility(View.VISIBLE);
                ratingText.setVisibility(View.VISIBLE);
                try {
                    rating = Float.valueOf(cardData.overallRating);
                    // A rating of "0", "0.0" or any other value parsing to 0 hides both the bar
                    // and its text. "4.5" sets the bar to 4.5 and the text to "4.5分". rating is
                    // assigned before setRating so the listener does not revert the bar.
                    if ("0".equals(cardData.overallRating) || rating == 0f) {
                        ratingBar.setVisibility(View.GONE);
                        ratingText.setVisibility(View.GONE);
                    } else {
                        ratingBar.setRating(rating);
                        ratingText.setText(cardData.overallRating + "分");
                    }

                } catch (Exception e) {
                }
            }

            // A price of "0" counts as no price; otherwise the HTML tags are stripped and the
            // plain text is shown.
            if (TextUtils.isEmpty(cardData.priceText) || "0".equals(cardData.priceText)){
                priceView.setVisibility(View.GONE);
            } else {
                priceView.setText(Html.fromHtml(cardData.priceText).toString());
                priceView.setVisibility(View.VISIBLE);
            }

            // Business-V replaces the tag line with the V block, and the level string chooses the
            // badge icon.
            if (stateHolder.isBusinessV) {
                tagView.setVisibility(View.GONE);
                businessVView.setVisibility(View.VISIBLE);
                int level = -1;
                if(!TextUtils.isEmpty(stateHolder.businessVLevel)){
                    try {
                        level = Integer.parseInt(stateHolder.businessVLevel);
                    } catch (Exception e) {

                    }
                }
                // Levels 2 and 3 each have their own icon. Any other value hides the image,
                // including an empty or unparsable level that stays at -1.
                switch (level){
                    case 2:
                        if(businessVImage!=null){
                            businessVImage.setVisibility(View.VISIBLE);
                            businessVImage.setImageResource(R.drawable.icon_poi_detail_v);
                        }
                        break;
                    case 3:
                        if(businessVImage!=null){
                            businessVImage.setVisibility(View.VISIBLE);
                            businessVImage.setImageResource(R.drawable.icon_poi_detail_v_hui);
                        }
                        break;
                    default:
                        if(businessVImage!=null){
                            businessVImage.setVisibility(View.GONE);
                        }
                        break;
                }
                businessVText.setText(cardData.comment);
            }

            // This step runs after the business-V block, so a non-empty tag makes tagView visible
            // again even when business-V hid it.
            if (!TextUtils.isEmpty(cardData.tag)) {
                // Empty pieces are skipped and each kept piece gets a leading space, so "a,,b"
                // becomes " a b".
                String[] arr = cardData.tag.split(",");
                String tag = "";
                if (arr != null && arr.length > 0) {
                    for (String item : arr) {
                        if (!TextUtils.isEmpty(item)) {
                            tag = tag + " " + item;
                        }
                    }
                }

                tagView.setText(tag);

                tagView.setVisibility(View.VISIBLE);
            } else {
                tagView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 用bar模板填充卡片。有图标的补充到图标层，没有图标时显示尾部描述。
     *
     * @return 没有bar模板时返回false
     */
    public boolean bindBarTemplate() {
        if (barTemplate == null) {
            return false;
        } else {
            // Head, middle and tail are first copied into a PoiDetailBulueBarCloud; missing parts
            // leave its defaults, so rate stays at -1.
            PoiDetailBulueBarCloud poiDetailBulueBarCloud = new PoiDetailBulueBarCloud();
            if (barTemplate.hasHead()) {
                poiDetailBulueBarCloud.title = barTemplate.getHead().getTitle();
                poiDetailBulueBarCloud.label = barTemplate.getHead().getLabel();
            }

            if (barTemplate.hasMiddle()) {
                // An unparsable rate keeps -1, which the rate > 0 test below treats as no rating.
                try {
                    poiDetailBulueBarCloud.rate = Float
                            .valueOf(barTemplate.getMiddle().getRate());
                } catch (NumberFormatException e) {
                }

                poiDetailBulueBarCloud.desc = barTemplate.getMiddle().getDesc();
                poiDetailBulueBarCloud.text = barTemplate.getMiddle().getText();
            }

            if (barTemplate.hasTail()) {
                poiDetailBulueBarCloud.tailDesc = barTemplate.getTail().getDesc();
                poiDetailBulueBarCloud.iconIds = barTemplate.getTail().getIconIdList();
            }
            // setTextIfNotEmpty only ever shows views, so an empty template field leaves the
            // view's text and visibility unchanged.
            setTextIfNotEmpty(poiDetailBulueBarCloud.title, titleView);
            setTextIfNotEmpty(poiDetailBulueBarCloud.label, labelView);

            // rating is updated before setRating so the change listener keeps the new value; for
            // example, rate 4.5 shows the bar at 4.5 with the text "4.5分".
            if (poiDetailBulueBarCloud.rate > 0) {
                rating = poiDetailBulueBarCloud.rate;
                ratingBar.setRating(poiDetailBulueBarCloud.rate);
                setTextIfNotEmpty(String.valueOf(poiDetailBulueBarCloud.rate + "分"), ratingText);
                ratingBar.setVisibility(View.VISIBLE);
            }
            setTextIfNotEmpty(poiDetailBulueBarCloud.desc, rateView);
            if (!TextUtils.isEmpty(poiDetailBulueBarCloud.text)) {
                setTextIfNotEmpty(poiDetailBulueBarCloud.text, reserveText);
            } else {
                reserveText.setVisibility(View.GONE);
            }

            //有图标时加到图标层并隐藏标签，否则显示尾部描述
            if (poiDetailBulueBarCloud.iconIds != null && poiDetailBulueBarCloud.iconIds.size() > 0){
                // Each id with a known drawable becomes an icon with a 3dp right margin, and
                // unknown ids are skipped. tagView is hidden once at least one icon is added.
                // tailDesc is used only when the id list is null or empty.
                for (int iconId : poiDetailBulueBarCloud.iconIds){
                    ImageView iv = createIconView(iconId);
                    if (iv != null){
                        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParam.setMargins(0,0,DisplayUtil.dipToPx(3, AppContextHolder.getContext()),0);
                        iconLayout.addView(iv, layoutParam);
                        tagView.setVisibility(View.GONE);
                    }
                }
            } else {
                setTextIfNotEmpty(poiDetailBulueBarCloud.tailDesc, tagView);
            }

            return true;
        }
    }

    /**
     * Uses contents if set, otherwise the Inf detail, otherwise the state holder's poiInfo or
     * backupPoiInfo, returning true when the source checked has pano 1. With no state holder at
     * all, it returns false.
     */
    public boolean isPano() {
        if (contents != null) {
            return contents.getPano() == 1;
        } else if (poiDetail != null) {
            return poiDetail.getContent().getPano() == 1;
        } else if (stateHolder == null || stateHolder.poiInfo == null) {
            return stateHolder != null && stateHolder.backupPoiInfo != null && stateHolder.backupPoiInfo.pano == 1;
        }
        return stateHolder.poiInfo.pano == 1 || (stateHolder.backupPoiInfo != null && stateHolder.backupPoiInfo.pano == 1);
    }

    public boolean hasDesc() {
        return !TextUtils.isEmpty(cardData.address) || !TextUtils.isEmpty(cardData.subtitle);
    }

    public String getTip() {
        return cardData.tip;
    }

    /**
     * Returns whether the text was set; an empty string leaves the view's text and visibility as
     * they were.
     */
    public boolean setTextIfNotEmpty(String string, TextView tv) {
        if (!TextUtils.isEmpty(string)) {
            tv.setText(Html.fromHtml(string));
            tv.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    /**
     * A plain field bag in which leftIcon uses -1 to mean no corner icon.
     */
    class PoiCardData {
        public String uid;
        public String name;
        public String address;
        public String subtitle;
        public String tip;
        public String overallRating;
        public String priceText;
        public String tag;
        public String comment;

        public int leftIcon;
        public String leftIconUrl;
    }

    /**
     * rate defaults to -1, so a missing or unparsable middle rate is treated as absent.
     */
    class PoiDetailBulueBarCloud {
        //头部
        public String title;
        public String label;
        //中部
        public float rate = -1;
        public String desc;
        public String text;
        //尾部
        public String tailDesc;
        public List<Integer> iconIds = null;

    }

    /**
     * 加载drawable
     */
    private void loadIconDrawables() {
        // Only ids 1 to 7 are mapped, so createIconView returns null for any other id.
        Resources res = AppContextHolder.getContext().getResources();
        iconDrawables.put(1, res.getDrawable(R.drawable.icon_bulue_bar_renzheng));
        iconDrawables.put(2, res.getDrawable(R.drawable.icon_bulue_bar_dairenzheng));
        iconDrawables.put(3, res.getDrawable(R.drawable.icon_bulue_bar_shuaka));
        iconDrawables.put(4, res.getDrawable(R.drawable.icon_bulue_bar_wifi));
        iconDrawables.put(5, res.getDrawable(R.drawable.icon_bulue_bar_tingche));
        iconDrawables.put(6, res.getDrawable(R.drawable.icon_bulue_bar_baoxiang));
        iconDrawables.put(7, res.getDrawable(R.drawable.icon_bulue_bar_newshop));

    }

    /**
     * The cache is filled on the first call, while the map is still empty. Each call returns a new
     * ImageView that shares the cached drawable.
     */
    public ImageView createIconView(int iconId){
        if(iconDrawables.size() == 0){
            loadIconDrawables();
        }
        Drawable drawable = iconDrawables.get(iconId);
        if (drawable != null){
            ImageView iv = new ImageView(AppContextHolder.getContext());
            iv.setImageDrawable(drawable);
            return iv;
        }
        return null;
    }

}
