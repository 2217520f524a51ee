/*
 * Lays out a single row of one to three clickable guide tags, split into thirds of the space
 * between two margins, and posts a label search when a tag is tapped. The constructor stores the
 * geometry and the content list, then builds the children for the given type. onLayout places each
 * child and fills its HTML text from guideContents at the same index. Each tap reads the entry at
 * its own index and sends it through postLabelSearch as a PoiLabelSearchEvent on BMEventBus.
 */
package com.baidu.baidumaps.poi.widget;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.poi.event.PoiLabelSearchEvent;
import com.baidu.entity.pb.PoiResult;
import com.baidu.platform.comapi.util.BMEventBus;

import java.util.ArrayList;
import java.util.List;

public class GuideTagView extends ViewGroup {

    /**
     * Children built by createTextViews, in left-to-right order; entry i here pairs with
     * guideContents entry i, and both onLayout and GuideClickListener rely on that pairing.
     */
    private ArrayList<TextView> textViews = new ArrayList<TextView>();

    /**
     * The constructor argument replaces this list. The one-argument constructor keeps this empty
     * list and leaves type at 0, so no child is ever created or read.
     */
    private List<PoiResult.GuideTag.GuideContent> guideContents = new ArrayList<PoiResult.GuideTag.GuideContent>();

    /**
     * Horizontal geometry in pixels: width is the whole row, and both margins are taken off before
     * the remaining width is split into thirds.
     */
    private int width, marginLeft, marginRight;

    /**
     * type decides how many children exist and where they go; location is copied unchanged into
     * every posted search event.
     */
    private int type, location;

    private int padding;

    private Context context;

    public GuideTagView(Context context) {
        super(context);
    }

    public GuideTagView(Context context, int location, int type, int marginLeft, int marginRight, int width, int padding,
                        List<PoiResult.GuideTag.GuideContent> poiGuideContents) {
        super(context);
        this.context = context;
        this.location = location;
        this.type = type;
        this.marginLeft = marginLeft;
        this.marginRight = marginRight;
        this.width = width;
        this.padding = padding;
        this.guideContents = poiGuideContents;
        // Children must exist before the first layout pass, because onLayout only fetches them
        // from textViews and never creates any.
        createTextViews(type);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // Usable width between the margins, for example 300 - 10 - 10 = 280; the examples below
        // use these numbers with padding 12.
        int mWidth = width - marginLeft - marginRight;
        // Every cell sits at top 0 and is 29dp tall. Each case also sets text, background and 4dp
        // vertical padding on every layout pass. guideContents must hold at least as many entries
        // as the case reads, or get() throws.
        switch (type) {
            // One cell a third of the width left after two gaps: the right edge is 10 + (280 - 24)
            // / 3 = 10 + 85 = 95.
            case 1:
                TextView t1_0 = textViews.get(0);
                t1_0.layout(marginLeft, 0, marginLeft + (mWidth - 2
                        * padding) / 3, DisplayUtil.dipToPx(29, context));
                t1_0.setText(Html.fromHtml(guideContents.get(0).getText()));
                t1_0.setBackgroundResource(R.drawable.input_edittext_bg);
                t1_0.setGravity(Gravity.CENTER);
                t1_0.setPadding(0, DisplayUtil.dipToPx(4, context), 0, DisplayUtil.dipToPx(4,
                        context));
                break;
            // One cell two thirds wide less a third of a gap. Integer math runs left to right, so
            // the right edge is 10 + 93 * 2 - 4 = 192.
            case 2:
                TextView t2_0 = textViews.get(0);
                t2_0.layout(
                        marginLeft,
                        0,
                        marginLeft + mWidth / 3
                                * 2 - padding / 3, DisplayUtil.dipToPx(29, context));
                t2_0.setBackgroundResource(R.drawable.input_edittext_bg);
                t2_0.setText(Html.fromHtml(guideContents.get(0).getText()));
                t2_0.setGravity(Gravity.CENTER);
                t2_0.setPadding(0, DisplayUtil.dipToPx(4, context), 0, DisplayUtil.dipToPx(4,
                        context));
                break;
            // One cell filling all the space between the two margins.
            case 3:
                TextView t3_0 = textViews.get(0);
                t3_0.layout(marginLeft, 0, width - marginRight, DisplayUtil.dipToPx(29,
                        context));
                t3_0.setBackgroundResource(R.drawable.input_edittext_bg);
                t3_0.setText(Html.fromHtml(guideContents.get(0).getText()));
                t3_0.setGravity(Gravity.CENTER);
                t3_0.setPadding(0, DisplayUtil.dipToPx(4, context), 0, DisplayUtil.dipToPx(4,
                        context));
                break;
            // Two third-width cells. The second starts one third in plus padding / 3, so it spans
            // 107 to 192, while the first ends at 95.
            case 11:
                TextView t11_0 = textViews.get(0);
                t11_0.layout(marginLeft, 0, marginLeft + (mWidth - 2
                        * padding) / 3, DisplayUtil.dipToPx(29, context));
                t11_0.setBackgroundResource(R.drawable.input_edittext_bg);
                t11_0.setText(Html.fromHtml(guideContents.get(0).getText()));
                t11_0.setGravity(Gravity.CENTER);
                t11_0.setPadding(0, DisplayUtil.dipToPx(4, context), 0, DisplayUtil.dipToPx(4,
                        context));
                TextView t11_1 = textViews.get(1);
                t11_1.layout(
                        marginLeft + mWidth / 3 + padding / 3,
                        0,
                        marginLeft + mWidth / 3
                                * 2 - padding / 3, DisplayUtil.dipToPx(29, context));
                t11_1.setBackgroundResource(R.drawable.input_edittext_bg);
                t11_1.setText(Html.fromHtml(guideContents.get(1).getText()));
                t11_1.setGravity(Gravity.CENTER);
                t11_1.setPadding(0, DisplayUtil.dipToPx(4, context), 0, DisplayUtil.dipToPx(4,
                        context));
                break;
            // A third-width cell, then one that starts at the same second-column edge (107) and
            // runs to the right margin (290).
            case 12:
                TextView t12_0 = textViews.get(0);
                t12_0.layout(marginLeft, 0, marginLeft + (mWidth - 2
                        * padding) / 3, DisplayUtil.dipToPx(29, context));
                t12_0.setBackgroundResource(R.drawable.input_edittext_bg);
                t12_0.setText(Html.fromHtml(guideContents.get(0).getText()));
                t12_0.setGravity(Gravity.CENTER);
                t12_0.setPadding(0, DisplayUtil.dipToPx(4, context), 0, DisplayUtil.dipToPx(4,
                        context));
                TextView t12_1 = textViews.get(1);
                t12_1.layout(marginLeft + mWidth / 3 + padding / 3, 0,
                        width - marginRight, DisplayUtil.dipToPx(29, context));
                t12_1.setBackgroundResource(R.drawable.input_edittext_bg);
                t12_1.setText(Html.fromHtml(guideContents.get(1).getText()));
                t12_1.setGravity(Gravity.CENTER);
                t12_1.setPadding(0, DisplayUtil.dipToPx(4, context), 0, DisplayUtil.dipToPx(4,
                        context));
                break;
            // A two-thirds cell, then a last cell starting at two thirds plus 2 * padding / 3: 10
            // + 186 + 8 = 204 to 290.
            case 21:
                TextView t21_0 = textViews.get(0);
                t21_0.layout(
                        marginLeft,
                        0,
                        marginLeft + mWidth / 3
                                * 2 - padding / 3, DisplayUtil.dipToPx(29, context));
                t21_0.setBackgroundResource(R.drawable.input_edittext_bg);
                t21_0.setText(Html.fromHtml(guideContents.get(0).getText()));
                t21_0.setGravity(Gravity.CENTER);
                t21_0.setPadding(0, DisplayUtil.dipToPx(4, context), 0, DisplayUtil.dipToPx(4,
                        context));
                TextView t21_1 = textViews.get(1);
                t21_1.layout(
                        marginLeft + mWidth / 3
                                * 2 + padding / 3 * 2, 0,
                        width - marginRight, DisplayUtil.dipToPx(29, context));
                t21_1.setBackgroundResource(R.drawable.input_edittext_bg);
                t21_1.setText(Html.fromHtml(guideContents.get(1).getText()));
                t21_1.setPadding(0, DisplayUtil.dipToPx(4, context), 0, DisplayUtil.dipToPx(4,
                        context));
                t21_1.setGravity(Gravity.CENTER);
                break;
            // Three columns: the first two are placed as in case 11, and the third spans 204 to
            // marginLeft + mWidth, which equals width - marginRight (290).
            case 111:
                TextView t111_0 = textViews.get(0);
                t111_0.layout(marginLeft, 0, marginLeft + (mWidth - 2
                        * padding) / 3, DisplayUtil.dipToPx(29, context));
                t111_0.setText(Html.fromHtml(guideContents.get(0).getText()));
                t111_0.setBackgroundResource(R.drawable.input_edittext_bg);
                t111_0.setPadding(0, DisplayUtil.dipToPx(4, context), 0, DisplayUtil.dipToPx(4,
                        context));
                t111_0.setGravity(Gravity.CENTER);
                TextView t111_1 = textViews.get(1);
                t111_1.setGravity(Gravity.CENTER);
                t111_1.layout(
                        marginLeft + mWidth / 3 + padding / 3,
                        0,
                        marginLeft + mWidth / 3
                                * 2 - padding / 3, DisplayUtil.dipToPx(29, context));
                t111_1.setText(Html.fromHtml(guideContents.get(1).getText()));
                t111_1.setBackgroundResource(R.drawable.input_edittext_bg);
                t111_1.setPadding(0, DisplayUtil.dipToPx(4, context), 0, DisplayUtil.dipToPx(4,
                        context));
                TextView t111_2 = textViews.get(2);
                t111_2.layout(
                        marginLeft + mWidth / 3
                                * 2 + padding / 3 * 2, 0,
                        marginLeft + mWidth, DisplayUtil.dipToPx(29, context));
                t111_2.setText(Html.fromHtml(guideContents.get(2).getText()));
                t111_2.setGravity(Gravity.CENTER);
                t111_2.setPadding(0, DisplayUtil.dipToPx(4, context), 0, DisplayUtil.dipToPx(4,
                        context));
                t111_2.setBackgroundResource(R.drawable.input_edittext_bg);
                break;
            // Other types lay nothing out, which matches createTextViews adding no children for
            // them.
            default:
                break;
        }
    }

    /**
     * Adds one, two or three TextViews depending on type, each given a listener bound to its
     * position. Any other type leaves the view with no children.
     */
    private void createTextViews(int type) {
        // Only the list is cleared; views already attached with addView stay as children.
        textViews.clear();
        switch (type) {
            case 1:
            case 2:
            case 3:
                for (int i = 0; i < 1; i++) {
                    TextView textView = new TextView(context);
                    textView.setOnClickListener(new GuideClickListener(i));
                    textViews.add(textView);
                    addView(textView);
                }
                break;
            case 11:
            case 12:
            case 21:
                for (int i = 0; i < 2; i++) {
                    TextView textView = new TextView(context);
                    textView.setOnClickListener(new GuideClickListener(i));
                    textViews.add(textView);
                    addView(textView);
                }
                break;
            case 111:
                for (int i = 0; i < 3; i++) {
                    TextView textView = new TextView(context);
                    textView.setOnClickListener(new GuideClickListener(i));
                    textViews.add(textView);
                    addView(textView);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds a fixed index, so a tap always reports the guideContents entry at that position, read
     * at the moment of the tap.
     */
    class GuideClickListener implements OnClickListener {

        int index;

        public GuideClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {

            postLabelSearch(guideContents.get(index));
        }
    }

    /**
     * Copies whichever fields the tag carries into a new event and posts it on the app event bus.
     * A null tag posts nothing, and absent fields keep the event's defaults.
     */
    private void postLabelSearch(PoiResult.GuideTag.GuideContent guideCon) {

        if (guideCon != null) {
            PoiLabelSearchEvent poiLabelSearchEvent = new PoiLabelSearchEvent();
            if (guideCon.hasText()) {
                poiLabelSearchEvent.text = guideCon.getText();
            }
            if (guideCon.hasQt()) {
                poiLabelSearchEvent.qt = guideCon.getQt();
            }
            // X and Y arrive as strings. Integer.parseInt throws NumberFormatException if one is
            // not a plain integer, and then no event is posted.
            if (guideCon.hasX()) {
                poiLabelSearchEvent.x = Integer.parseInt(guideCon.getX());
            }
            if (guideCon.hasY()) {
                poiLabelSearchEvent.y = Integer.parseInt(guideCon.getY());
            }
            // location comes from the constructor, not from the tag, so every cell of one view
            // posts the same value.
            poiLabelSearchEvent.location = location;
            BMEventBus.getInstance().post(poiLabelSearchEvent);
        }

    }
}
