/*
 * Fills one list row from a server-supplied table template (the vtable) with up to eight rows of
 * optional cells, plus an upper-left flag. bindViews must run first, because it caches the cell
 * widgets by id and bindData uses them without null checks. bindData then works through the
 * template row by row, showing each widget that has content and hiding the rest. Every text cell
 * passes through setRichText, which takes either a field mapped from the POI data or a literal
 * value, and parses it as HTML. Label views are cached in labelViews across binds and reused when
 * an equal RichText returns. The sub-POI and extended-POI sections and the corner flag are bound
 * last.
 */
package com.baidu.baidumaps.poi.adapter;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.poi.utils.HtmlImageGetter;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.Template;
import com.baidu.mapframework.place.PoiItem;
import com.baidu.mapframework.place.PoiResultIconMapping;
import com.baidu.mapframework.place.PoiResultMapping;
import com.baidu.mapframework.widget.AsyncImageView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PoiVtableViewHolder extends PoiListAdapter {
    private static String TAG = "VtableViewHolder";

    /**
     * Number of values placed side by side in each row of the extended-POI grid built by
     * bindSubExPoi.
     */
    private static int COLUMNS = 3;

    /**
     * 业务描述：参照消息对象Vtable的定义
     */
    Template.VtableTemplate vtable;

    // ============ 以下UI控件 ===============
    AsyncImageView leftImage;
    AsyncImageView flagImage;
    TextView row1Text;
    PoiListIcons row1Icons;
    TextView row2Text;
    ViewGroup row3Layout;
    /**
     * Row 3 has three optional cells: a rating bar with text, icons with text, and an original
     * price with a current price. Each widget in a cell is shown or hidden on its own.
     */
    RatingBar ratingBar;
    TextView ratingText;
    PoiListIcons row3Icons;
    TextView row3Text;
    TextView oriPriceText;
    TextView valPriceText;
    ViewGroup row4Layout;
    TextView row4Text1;
    TextView row4Text2;

    ViewGroup labelLayout;
    /**
     * Kept across binds and never emptied here: each bindLabels call hides every cached view
     * first, then shows only the labels in the current list.
     */
    HashMap<Template.RichText, View> labelViews; //key: richtext value:view

    TextView shortText;
    TextView longText;

    /**
     * Created lazily the first time a POI with a non-empty uid is bound, then kept and used for
     * every later bind.
     */
    SubPoiViewHolder subPoiManager; //关联子POI管理器

    /**
     * Passed as the tag-handler argument (the third one) of every Html.fromHtml call in
     * setRichText.
     */
    HtmlImageGetter htmlTagHandler; //html标签解析

    /**
     * The adapter's activity is used later to create label views, convert dp to pixels and inflate
     * the extended-POI rows.
     */
    public PoiVtableViewHolder(PoiListAdapter2 adapter) {
        viewType = ViewType.VTABLE_VIEW;
        listAdapter = adapter;
        htmlTagHandler = new HtmlImageGetter();
    }

    @Override
    public View createView(LayoutInflater inflater) {
        return super.createView(inflater, R.layout.poi_result_vtable_template);
    }

    /**
     * Caches every cell widget once by id, so that bindData can switch them on and off without
     * repeated lookups.
     */
    @Override
    /**
     * 业务描述：参照结构Vtable各个单元的定义
     */
    void bindViews(View view) {
        // Row 1
        leftImage = (AsyncImageView) view.findViewById(R.id.r1c1);
        flagImage = (AsyncImageView) view.findViewById(R.id.flag_on_left_img); //左上角标识图
        row1Text = (TextView) view.findViewById(R.id.r1c2);
        row1Icons = (PoiListIcons) view.findViewById(R.id.r1c3);

        // Row 2
        row2Text = (TextView) view.findViewById(R.id.r2c1);

        // Row 3
        row3Layout = (ViewGroup) view.findViewById(R.id.r3);
        // Star Rating是r3的第一列，如果不存在则把第一列里的所有控件全部置为不可见
        ratingBar = (RatingBar) view.findViewById(R.id.r3c1_star);
        ratingText = (TextView) view.findViewById(R.id.r3c1_text);
        // 表示图标是r3的第二列，如果不存在就把第二列的所有控件全部置为不可见
        row3Icons = (PoiListIcons) view.findViewById(R.id.r3c2_icons);
        row3Text = (TextView) view.findViewById(R.id.r3c2_text);
        // 表示价格是r3的第三列，如果不存在就把第三列的所有控件全部置为不可见
        oriPriceText = (TextView) view.findViewById(R.id.r3c3_ori);
        valPriceText = (TextView) view.findViewById(R.id.r3c3_val);

        // Row 4
        row4Layout = (ViewGroup) view.findViewById(R.id.r4);
        row4Text1 = (TextView) view.findViewById(R.id.r4c1);
        row4Text2 = (TextView) view.findViewById(R.id.r4c2);

        // Row 5
        labelLayout = (ViewGroup) view.findViewById(R.id.r5);

        // Row 6
        shortText = (TextView) view.findViewById(R.id.r6_short);
        longText = (TextView) view.findViewById(R.id.r6_long);

    }

    /**
     * 业务描述：参照Vtable属性的解析说明
     */
    public void bindData(final PoiItem poi, int position) {

        // With no vtable the method returns before touching any widget, so the row keeps whatever
        // an earlier bind left in it.
        if(poi.template == null || !poi.template.hasVtable()){
            return;
        }

        vtable = poi.template.getVtable();

        // row 1
        // col 1
        if (vtable.hasR1C1()) {
            leftImage.enableRequest = false;
            String url = "";
            Template.Image tmpImage = vtable.getR1C1();
            // A positive oriValue is a key that PoiResultMapping resolves against this POI's data;
            // otherwise the template's literal link is used. An empty result from either path
            // clears the image.
            if(tmpImage.getOriValue() > 0){
                url = (String) PoiResultMapping.getInstance().getValue(tmpImage.getOriValue(), poi.poiData);
            }else{
                url = tmpImage.getLink();
            }
            if(!TextUtils.isEmpty(url)) {
                leftImage.setImageUrl(url);
            } else {
                leftImage.setImageResNull();
            }
        } else {
            // Clearing the image stops a previously bound POI's picture from staying in a reused
            // row.
            leftImage.setImageResNull();
        }

        // col 2
        if (vtable.hasR1C2()) {
            setRichText(row1Text, vtable.getR1C2(), poi.poiData);
        } else {
            // setRichText sets VISIBLE whenever it has text, so each bind resets the visibility
            // that an earlier bind may have set to GONE.
            row1Text.setVisibility(View.GONE);
        }

        // col 3
        row1Icons.removeAllViews();
        if (vtable.getR1C3Count() > 0) {
            row1Icons.setIcons(vtable.getR1C3List());
        }

        // row 2
        if (vtable.hasR2C1()) {
            setRichText(row2Text, vtable.getR2C1(), poi.poiData);
        } else {
            row2Text.setVisibility(View.GONE);
        }

        // row 3
        boolean hasDataInRow3 = false;
        // The rating cell is hidden entirely when it is absent or carries neither a star value nor
        // text.
        if (!vtable.hasR3C1() || (!vtable.getR3C1().hasVal() && !vtable.getR3C1().hasText())) {
            ratingBar.setVisibility(View.GONE);
            ratingText.setVisibility(View.GONE);
        } else {
            if (vtable.getR3C1().hasVal()) {
                ratingBar.setRating(vtable.getR3C1().getVal());
                hasDataInRow3 = true;
                ratingBar.setVisibility(View.VISIBLE);
            } else {
                ratingBar.setVisibility(View.GONE);
            }
            if (vtable.getR3C1().hasText()) {
                setRichText(ratingText, vtable.getR3C1().getText(), poi.poiData);
                hasDataInRow3 = true;
            } else {
                ratingText.setVisibility(View.GONE);
            }
        }
        if (vtable.hasR3C2()) {
            if (vtable.getR3C2().getResCount() > 0) {
                row3Icons.setIcons(vtable.getR3C2().getResList());
                hasDataInRow3 = true;
            } else {
                row3Icons.setVisibility(View.GONE);
            }
            if (vtable.getR3C2().hasText()) {
                setRichText(row3Text, vtable.getR3C2().getText(), poi.poiData);
                hasDataInRow3 = true;
            } else {
                row3Text.setVisibility(View.GONE);
            }
        } else {
            row3Icons.setVisibility(View.GONE);
            row3Text.setVisibility(View.GONE);
        }
        // The original and current prices are shown or hidden independently, so a row can show
        // either one alone.
        if (vtable.hasR3C3()) {
            if (vtable.getR3C3().hasOri()) {
                setRichText(oriPriceText, vtable.getR3C3().getOri(), poi.poiData);
                hasDataInRow3 = true;
            } else {
                oriPriceText.setVisibility(View.GONE);
            }
            if (vtable.getR3C3().hasVal()) {
                setRichText(valPriceText, vtable.getR3C3().getVal(), poi.poiData);
                hasDataInRow3 = true;
            } else {
                valPriceText.setVisibility(View.GONE);
            }
        } else {
            oriPriceText.setVisibility(View.GONE);
            valPriceText.setVisibility(View.GONE);
        }

        // row 4
        boolean hasDataInRow4 = false;
        if (vtable.hasR4C1()) {
            setRichText(row4Text1, vtable.getR4C1(), poi.poiData);
            hasDataInRow4 = true;
        } else {
            row4Text1.setVisibility(View.GONE);
        }

        if (vtable.hasR4C2()) {
            setRichText(row4Text2, vtable.getR4C2(), poi.poiData);
            hasDataInRow4 = true;
        } else {
            row4Text2.setVisibility(View.GONE);
        }

        // Both rows are reset to VISIBLE before the collapse rules run, because an earlier bind
        // may have left one of them GONE.
        row3Layout.setVisibility(View.VISIBLE);
        row4Layout.setVisibility(View.VISIBLE);
        // When row 2 is visible, a row with no data is collapsed if the other row has data. For
        // example, no row-3 data and some row-4 data hides row3Layout. If neither row has data,
        // both stay, with row4Text2 set INVISIBLE.
        if(row2Text.getVisibility() == View.VISIBLE) {
            if (!hasDataInRow3 && hasDataInRow4) {
                row3Layout.setVisibility(View.GONE);
            } else if (hasDataInRow3 && !hasDataInRow4) {
                row4Layout.setVisibility(View.GONE);
            } else if (!hasDataInRow3 && !hasDataInRow4) {
                row4Text2.setVisibility(View.INVISIBLE);
            }
        }else{
            // When row 2 is hidden, both rows are kept. An empty row gets one INVISIBLE child,
            // which unlike GONE still takes up layout space, so the row keeps its height.
            if(!hasDataInRow3) {
                oriPriceText.setVisibility(View.INVISIBLE);
            }
            if(!hasDataInRow4){
                row4Text2.setVisibility(View.INVISIBLE);
            }
        }

        // row 5
        if (vtable.getR5C1Count() > 0) {
            labelLayout.removeAllViews();
            labelLayout.setVisibility(View.VISIBLE);
            List<Template.RichText> tmplRichTexts = vtable.getR5C1List();
            bindLabels(tmplRichTexts, poi);
        } else {
            labelLayout.setVisibility(View.GONE);
        }

        // row 6
        if (vtable.hasR6C1() && vtable.getR6C1().hasStyle() && vtable.getR6C1().hasText()) {
            if (vtable.getR6C1().getStyle() == 1) {
                setRichText(shortText, vtable.getR6C1().getText(), poi.poiData);
            } else {
                shortText.setVisibility(View.GONE);
            }
            if (vtable.getR6C1().getStyle() == 2) {
                setRichText(longText, vtable.getR6C1().getText(), poi.poiData);
            } else {
                longText.setVisibility(View.GONE);
            }
        } else {
            shortText.setVisibility(View.GONE);
            longText.setVisibility(View.GONE);
        }

        //关联子POI列表Row R7C1
        bindSubPoi(poi, position, vtable);

        //扩展POI列表Row R8C1
        bindSubExPoi(poi, position, vtable);

        //左上角标（资源图片或者网络图片）
        bindSubFlag(vtable);
    }

    /**
     * The image is cleared first. A local resource from the icon mapping wins over the URL; -1
     * from getLeftIcon means no resource, and then the URL is tried.
     */
    private void bindSubFlag(Template.VtableTemplate vtable) {
        flagImage.setImageResNull();
        if (vtable.hasUpperleftcorner()) {
            int leftIcon = PoiResultIconMapping.getInstance().getLeftIcon(vtable.getUpperleftcorner().getResourceId());
            if (leftIcon != -1) {
                flagImage.setVisibility(View.VISIBLE);
                flagImage.setImageRes(leftIcon);
            } else {
                String url = null;
                if (vtable != null && vtable.getUpperleftcorner() != null) {
                    url = vtable.getUpperleftcorner().getResourceUrl();
                }
                if (!TextUtils.isEmpty(url)) {
                    flagImage.setVisibility(View.VISIBLE);
                    flagImage.setImageUrl(url);
                } else {
                    flagImage.setVisibility(View.GONE);
                }
            }
        } else {
            flagImage.setVisibility(View.GONE);
        }
    }

    /**
     * Hides every cached label, then shows and reuses or creates one view per RichText in list
     * order. Two equal RichTexts in one list resolve to the same view, which is added only once,
     * so only one label appears.
     */
    private void bindLabels(List<Template.RichText> labelList, PoiItem poi) {
        if (labelViews == null) {
            labelViews = new HashMap<Template.RichText, View>();
        } else {
            Iterator<Template.RichText> keyIte = labelViews.keySet().iterator();
            while (keyIte.hasNext()) {
                labelViews.get(keyIte.next()).setVisibility(View.GONE);
            }
        }

        for (int pos = 0; pos < labelList.size(); pos++) {
            Template.RichText content = labelList.get(pos);
            View yellowLabelView = getLabelView(labelViews, content, poi);
            if (yellowLabelView != null) {
                yellowLabelView.setVisibility(View.VISIBLE);
                // The map is keyed by the RichText, so an equal label in a later bind reuses this
                // view, and getLabelView sets its text again.
                labelViews.put(content, yellowLabelView);
                // A null parent means the view was detached by removeAllViews in bindData or was
                // just created, so it is added with a 6dp right margin.
                if (yellowLabelView.getParent() == null) {
                    LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layout_params.setMargins(0, 0, DisplayUtil.dipToPx(6, listAdapter.activity), 0);
                    labelLayout.addView(yellowLabelView, layout_params);
                }
            }
        }
    }

    private View getLabelView(HashMap<Template.RichText, View> yellowLabels, Template.RichText content, PoiItem poi) {
        View yellowLabel = null;
        if (yellowLabels == null || content == null) {
            return yellowLabel;
        }
        yellowLabel = yellowLabels.get(content);
        if (yellowLabel == null) {
            TextView tmp = new TextView(listAdapter.activity);
            tmp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            tmp.setMaxLines(1);
            tmp.setEllipsize(TextUtils.TruncateAt.END);
            tmp.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
            tmp.setBackgroundResource(R.drawable.search_label);
            tmp.setPadding(DisplayUtil.dipToPxDefault(7), DisplayUtil.dipToPxDefault(1), DisplayUtil.dipToPxDefault(7), DisplayUtil.dipToPxDefault(1));
            setRichText(tmp, content, poi.poiData);
            LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout_params.setMargins(0, 0, DisplayUtil.dipToPx(6, listAdapter.activity), 0);
            yellowLabel = tmp;
        } else {
            setRichText((TextView) yellowLabel, content, poi.poiData);
        }
        return yellowLabel;
    }

    /**
     * Null content, or content that resolves to an empty string, hides the view. Otherwise the
     * text is parsed as HTML with no image getter and shown. A positive oriValue means the text is
     * looked up in the POI data rather than taken from the literal value.
     */
    private void setRichText(TextView tv, Template.RichText richText, PoiResult.Contents poi) {
        if (richText == null) {
            tv.setVisibility(View.GONE);
        } else if (richText.getOriValue() > 0) {
            // The mapped value is cast to String, so a mapping that returns another type throws
            // ClassCastException here.
            String value = (String) PoiResultMapping.getInstance().getValue(richText.getOriValue(), poi);
            if (!TextUtils.isEmpty(value)) {
                Spanned spanned = Html.fromHtml(value, null, htmlTagHandler);
                tv.setText(spanned);
                tv.setVisibility(View.VISIBLE);
            } else {
                tv.setVisibility(View.GONE);
            }
        } else {
            if (TextUtils.isEmpty(richText.getValue())) {
                tv.setVisibility(View.GONE);
            } else {
                Spanned spanned = Html.fromHtml(richText.getValue(), null, htmlTagHandler);
                tv.setText(spanned);
                tv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 功能描述：
     * POI合并支持
     *
     */
    private void bindSubPoi(final PoiItem poi, final int poiIndex, Template.VtableTemplate template) {
        // An empty uid creates no manager, but once one exists it is used even for later POIs that
        // have no uid.
        String uid = poi.uid;
        if (subPoiManager == null && !TextUtils.isEmpty(uid)) {
            subPoiManager = new SubPoiViewHolder();
        }
        if (subPoiManager != null) {
            // Runs before the hasChildItems check below, for every bind that has a manager,
            // whether or not the template has R7C1.
            subPoiManager.bindChildItems(uid, poi, template.getR7C1());

            //关联子POI列表
            LinearLayout subPoiContainer = (LinearLayout) rootView.findViewById(R.id.sub_poi_container);
            ImageView subDividerLine = (ImageView) subPoiContainer.findViewById(R.id.sub_divider_child);
            View paddingView = rootView.findViewById(R.id.sub_poi_padding);
            // The section shows only when the template has R7C1 and the manager reports children.
            // Action defaults to 1 and the title to empty when the template omits them, and the
            // padding view is visible in both branches.
            if (template.hasR7C1() && subPoiManager.hasChildItems()) {
                subPoiContainer.setVisibility(View.VISIBLE);
                subDividerLine.setVisibility(View.GONE);
                Template.Fatherson fatherson = template.getR7C1();
                int action = 1;
                String title = "";
                if(fatherson != null && fatherson.hasAct()){
                    action = fatherson.getAct();
                }
                if(fatherson != null && fatherson.hasTitle()){
                    title = fatherson.getTitle();
                }
                subPoiManager.bindExpandable(subPoiContainer, poi, action, title);
                paddingView.setVisibility(View.VISIBLE);
            } else {
                subPoiContainer.setVisibility(View.GONE);
                paddingView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Fills the extended-POI section from the R8C1 composite: a title, an icon and a grid of
     * values with COLUMNS per row, all rebuilt from scratch on each bind.
     */
    private void bindSubExPoi(final PoiItem poi, final int poiIndex, Template.VtableTemplate template) {
        final LinearLayout subExPoiContainer = (LinearLayout) rootView.findViewById(R.id.sub_ex_poi_container);

        // An absent R8C1 or one with zero values hides the whole section and binds nothing else.
        if (!template.hasR8C1() || template.getR8C1().getValueCount() <= 0) {
            subExPoiContainer.setVisibility(View.GONE);
            return;
        }

        TextView titleTextView = (TextView) subExPoiContainer.findViewById(R.id.ex_title);
        ImageView imageView = (ImageView) subExPoiContainer.findViewById(R.id.ex_image);
        LinearLayout listLayout = (LinearLayout) subExPoiContainer.findViewById(R.id.ex_poi_list_layout);

        subExPoiContainer.setVisibility(View.VISIBLE);

        final Template.Composit composit = template.getR8C1();
        if (composit.hasTitle()) {
            titleTextView.setText(composit.getTitle());
        } else {
            titleTextView.setText("");
        }
        // A mapping result below zero means no icon, so the drawable is cleared rather than left
        // over from an earlier POI.
        int image = PoiResultIconMapping.getInstance().getGouwuViewIcon(composit.getIconId());
        if (image > -1) {
            imageView.setImageResource(image);
        } else {
            imageView.setImageDrawable(null);
        }

        if (listLayout != null) {
            listLayout.removeAllViews();
        }

        if (composit.getValueCount() > 0) {
            // (count - 1) / COLUMNS + 1 rounds count / 3 up. For example, 7 values give 6 / 3 + 1
            // = 3 rows: values 0 to 2, 3 to 5, and 6 alone.
            for (int i = 0; i < (composit.getValueCount() - 1) / COLUMNS + 1; i++) {
                LayoutInflater inflater = listAdapter.activity.getLayoutInflater();
                LinearLayout itemView = (LinearLayout) inflater.inflate(R.layout.expandable_ex_poi_item_view, null);
                if (itemView != null) {
                    TextView iv1 = (TextView) itemView.findViewById(R.id.sub_item_content_1);
                    TextView iv2 = (TextView) itemView.findViewById(R.id.sub_item_content_2);
                    TextView iv3 = (TextView) itemView.findViewById(R.id.sub_item_content_3);

                    // Each row covers offsets i*3 to i*3+2. Any offset past the last value hides
                    // its view, so in the 7-value example the third row shows only iv1.
                    int curOff = i * COLUMNS;
                    if (curOff < composit.getValueCount()) {
                        iv1.setText(composit.getValue(curOff));
                    } else {
                        iv1.setVisibility(View.GONE);
                    }

                    curOff++;
                    if (curOff < composit.getValueCount()) {
                        iv2.setText(composit.getValue(curOff));
                    } else {
                        iv2.setVisibility(View.GONE);
                    }

                    curOff++;
                    if (curOff < composit.getValueCount()) {
                        iv3.setText(composit.getValue(curOff));
                    } else {
                        iv3.setVisibility(View.GONE);
                    }

                    listLayout.addView(itemView);
                }
            }
        }

        // Replaced on every bind, so a click uses the poi and composit captured by the latest
        // bind. The tab id defaults to 0, and nothing happens when no listener is set.
        subExPoiContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onSubItemActionListener != null) {
                    int tabId = 0;
                    if(composit.hasTabId()){
                        tabId = composit.getTabId();
                    }
                    onSubItemActionListener.onSubItemAction(poi.indexToPoiResult, poi.indexToPoiResultArr, tabId);
                }
            }
        });
    }
}
