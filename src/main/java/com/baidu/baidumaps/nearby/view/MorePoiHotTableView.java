/*
 * Lays out hot words in a TableLayout in two sections: the primary set as ButtonA cells, and the
 * secondary set as ButtonBC cells, optionally ending in a MORE_TEXT button. Buttons are packed
 * into TableRows by the weight each reports from applyLayoutWeight, against the inherited
 * weightSum, with image dividers between cells and between rows. Callers set data with setData and
 * set the click listeners before calling drawTable, because each button captures its listener when
 * it is created.
 */
package com.baidu.baidumaps.nearby.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.hotword.HotWord;
import com.baidu.baidumaps.common.hotword.HotWordResult;

import java.util.Iterator;
import java.util.Set;

public class MorePoiHotTableView extends TableC {
    /**
     * Read only when showMore is set; the MORE_TEXT button gets this listener, never the hot-word
     * listener.
     */
    public View.OnClickListener moreListener = null;

    private static final String MORE_TEXT = "更多";
    private Set<HotWord> hotWords;
    private Set<HotWord> moreHotWords;
    private boolean showMore;

    public MorePoiHotTableView(Context context) {
        super(context);
    }

    public MorePoiHotTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnNearbySearchListener(View.OnClickListener listener) {
        // Stored in the inherited field that every hot-word button reads when drawTable creates
        // it.
        mNearbySearchListener = listener;
    }

    public void setData(HotWordResult data, boolean showModule) {
        // Null data keeps any previously set word sets, but showMore is always replaced.
        if (data != null) {
            hotWords = data.getHotWords();
            moreHotWords = data.getMoreHotWords();
        }
        showMore = showModule;
    }

    @Override
    public void drawTable() {
        // Each section is drawn only when its set is non-empty. The primary section goes first so
        // the secondary one can tell whether a separator line is needed.
        if (hotWords != null && hotWords.size() > 0) {
            drawPrimarySection();
        }
        if (moreHotWords != null && moreHotWords.size() > 0) {
            drawSecondarySection();
        }
    }

    private void drawSecondarySection() {
        drawSecondaryTable();
    }

    private void drawPrimarySection() {
        finishTable();
    }

    protected void prepareTable() {
        // The children defined in the row layout are removed, and weight restarts at 0, so packing
        // begins on an empty row.
        row = (TableRow) View.inflate(mContext, R.layout.table_row_poi, null);
        row.removeAllViews();
        addView(row);
        weight = 0;
    }

    protected void finishTable() {

        prepareTable();

        Iterator<HotWord> iterator = hotWords.iterator();

        while (iterator.hasNext()) {
            ButtonA secondButton = new ButtonA(mContext);
            HotWord hotWord = iterator.next();
            String textString = hotWord.getTitle();

            if (TextUtils.isEmpty(textString)) {
                textString = hotWord.getName();
            }
            int textColor = hotWord.getTextColor();
            secondButton.setTitleWithBackground(textString, textColor);
            secondButton.setTag(R.id.tag_hotword, hotWord);
            secondButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            secondButton.setOnClickListener(mNearbySearchListener);
            // Packing: the button's weight is added, and if the row would overflow, a new row
            // starts holding just this button. For example, with weightSum 4, words of weight 2, 1
            // and 2 give running totals 2, 3, then 5, which overflows, so the third word opens a
            // new row at weight 2.
            weight += secondButton.applyLayoutWeight(textString);
            if (weight > weightSum) {
                row = (TableRow) View.inflate(mContext, R.layout.table_row_poi,
                        null);
                row.removeAllViews();

                weight = secondButton.applyLayoutWeight(textString);
                addView(row);
            }
            row.addView(secondButton);
            // A divider follows every button except one that fills its row exactly.
            if (weight != weightSum) {
                drawVline();
            }
        }
    }

    protected void drawSecondaryTable() {

        row = (TableRow) View.inflate(mContext, R.layout.table_row_poi, null);
        row.removeAllViews();
        // A horizontal line separates the sections only when the primary section was drawn; it is
        // added before the first secondary row.
        if (hotWords != null && hotWords.size() > 0) {
            drawHline();
        }
        addView(row);
        weight = 0;

        Iterator<HotWord> iterator = moreHotWords.iterator();
        boolean isAddMore = false;
        int i = 0;

        while (iterator.hasNext()) {

            ButtonBC secondButton = new ButtonBC(mContext);
            HotWord hotWord = iterator.next();
            String textString = hotWord.getTitle();
            if (TextUtils.isEmpty(textString)) {
                textString = hotWord.getName();
            }
            int textColor = hotWord.getTextColor();
            // Without showMore, every secondary word becomes a normal tagged button. With it, the
            // last word is swapped for the MORE_TEXT button when one weight unit remains. That
            // two-character label gets weight 1, so it fills the row exactly.
            if (showMore) {
                // 最后一项恰好排在行末时以“更多”按钮替换
                if (i == moreHotWords.size() - 1 && weight == (weightSum - 1)) {
                    textString = MORE_TEXT;
                    secondButton.setArrowText(MORE_TEXT);
                    secondButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    secondButton.setMoreListener(moreListener);
                    isAddMore = true;
                } else {
                    secondButton.setColoredTitle(textString, textColor);
                    secondButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    secondButton.setTag(R.id.tag_hotword, hotWord);
                    secondButton.setOnClickListener(mNearbySearchListener);
                }
            } else {
                secondButton.setColoredTitle(textString, textColor);
                secondButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                secondButton.setTag(R.id.tag_hotword, hotWord);
                secondButton.setOnClickListener(mNearbySearchListener);
            }

            // For a swapped item, textString now holds MORE_TEXT, so the weight is measured on
            // that label.
            weight += secondButton.applyLayoutWeight(textString);
            if (weight > weightSum) {
                row = (TableRow) View.inflate(mContext, R.layout.table_row_poi,
                        null);
                row.removeAllViews();
                weight = secondButton.applyLayoutWeight(textString);
                drawHline();
                addView(row);
            }
            row.addView(secondButton);
            if (weight != weightSum) {
                drawVline();
            }
            i++;
        }

        // When no word was swapped, the MORE_TEXT button is appended after the loop instead.
        if (showMore && !isAddMore) {
            if (weight == weightSum) {
                int count = row.getChildCount();
                // A full row has no trailing divider, so its last child is the last word's button;
                // that button is removed to make room.
                row.removeViewAt(count - 1);
            }
            drawVline();
            ButtonBC secondButton = new ButtonBC(mContext);
            secondButton.setArrowText(MORE_TEXT);
            secondButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            secondButton.setMoreListener(moreListener);
            // The returned weight is not used; the call is made to set the button's TableRow
            // layout params.
            secondButton.applyLayoutWeight(MORE_TEXT);
            row.addView(secondButton);
        }
    }

    @Override
    protected void drawVline() {
        ImageView vLine = new ImageView(mContext);
        vLine.setBackgroundResource(R.drawable.table_line);
        row.addView(vLine);
    }

    @Override
    protected void drawHline() {

        ImageView hLine = new ImageView(mContext);
        // The line spans the full width and is added to the table itself, not to a row, so it sits
        // between rows.
        TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;

        hLine.setLayoutParams(params);
        hLine.setBackgroundResource(R.drawable.table_line);
        addView(hLine);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    public void setMoreListener(View.OnClickListener mMoreOnClickListoner) {
        this.moreListener = mMoreOnClickListoner;
    }
}
