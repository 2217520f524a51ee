/*
 * Lays out hot-word buttons in TableRows: group A from primaryWords, then group B from
 * normalWords. A new row starts when the running width weight of the buttons would pass weightSum,
 * which comes from TableC. Callers supply words through one of the setHotData overloads and set
 * the listeners before they call drawTable, because listeners are copied onto the buttons as they
 * are built. Each word button carries its HotWord under R.id.tag_hotword for the search listener.
 * When showMore is set, group B ends with a 更多 button wired to the more listener. The inherited
 * row and weight fields track the current row and how full it is.
 */
package com.baidu.baidumaps.nearby.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TableRow;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.hotword.HotWord;
import com.baidu.baidumaps.common.hotword.HotWordResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class TableAB extends TableC {
    private static final String primaryTitle = "热词";
    private static final String moreTitle = "更多";
    // 热词按钮左边距
    private static final int margin = 10;
    // 行上下内边距
    private static final int padding = 6;
    // 热词按钮高度
    private static final int buttonHeight = 26;

    public TableAB(Context context) {
        super(context);
    }

    public TableAB(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 按钮绑定监听器
    public OnClickListener mMoreOnClickListoner = null;

    @Override
    public void setOnNearbySearchListener(OnClickListener listener) {
        mNearbySearchListener = listener;
    }

    public void setBData(String btnTitle, int primarycolorId, ArrayList<Map<String, String>> arr) {
        this.btnTitle = btnTitle;
        this.primarycolorId = primarycolorId;
    }

    // 填充数据
    private Set<HotWord> primaryWords;
    private Set<HotWord> normalWords;
    private boolean showMore;

    /**
     * A null result keeps the previously stored word sets, but showMore is always replaced.
     */
    public void setHotData(HotWordResult result, boolean showMore) {
        if (result != null) {
            primaryWords = result.getPrimaryWords();
            normalWords = result.getNormalWords();
        }
        this.showMore = showMore;
    }

    /**
     * The sets are stored as given. drawTable skips a group that is null or empty.
     */
    public void setHotData(Set<HotWord> primaryWords, Set<HotWord> normalWords, boolean showMore) {
        this.primaryWords = primaryWords;
        this.normalWords = normalWords;
        this.showMore = showMore;
    }

    @Override
    public void drawTable() {
        // 同一条线的热词 A 必须在 B 的上方
        if (primaryWords != null && primaryWords.size() > 0) {
            // finishTable adds the A rows, so they are added to the table before any B rows.
            finishTable();
        }
        if (normalWords != null && normalWords.size() > 0) {
            prepareTable();
        }
        // Reset so that a later drawTable starts from an empty row. drawASecondTitle does not
        // reset weight itself.
        weight = 0;
    }

    private void prepareTable() {
        // 绘制 B 组热词
        drawBSecondTitle();
    }

    @Override
    protected void drawVline() {
    }

    private void finishTable() {
        drawASecondTitle();
    }

    @Override
    protected void drawHline() {

    }

    protected void drawAPrimaryTitle() {
        // Inflates a row layout, clears whatever children it came with, and makes it the current
        // row for group A.
        row = (TableRow) View.inflate(mContext, R.layout.table_row_poi, null);
        row.removeAllViews();
        addView(row);
    }

    // 主标题下的 A 组标签
    protected void drawASecondTitle() {
        drawAPrimaryTitle();
        Iterator<HotWord> second_iter = primaryWords.iterator();
        // 设置 padding
        if (primaryWords.size() > 0) {
            row.setPadding(0, dip2px(padding), 0, dip2px(padding));
        }
        for (; second_iter.hasNext(); ) {
            ButtonA second_button = new ButtonA(mContext);
            HotWord hotWord = second_iter.next();
            String textString = hotWord.getShowText();
            if (TextUtils.isEmpty(textString)) {
                textString = hotWord.getWord();
            }
            int textColor = hotWord.getTextColor();

            // 设置广告
            second_button.setAdv(hotWord.getAdv());
            second_button.setButtonHeight(buttonHeight);
            second_button.applyText(textString, textColor);
            second_button.setTag(R.id.tag_hotword, hotWord);
            second_button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            if (hotWord.isHot()) { // 大火热词
                second_button.setBackgroundResource(R.drawable.corner_hot_word2);

            } else {
                second_button.setBackgroundResource(R.drawable.corner_hot_word);
            }


            second_button.setOnClickListener(mNearbySearchListener);
            // Wrapping example with weightSum 4: buttons that measure 1, 2 and 2 take weight to 1,
            // then 3, then 5. Since 5 is more than 4, a fresh row is added, weight restarts at 2,
            // and the third button goes on the new row. A button that is wider than weightSum on
            // its own still gets a row by itself.
            weight += second_button.measureWeight(textString);
            if (weight > weightSum) {
                row = (TableRow) View.inflate(mContext, R.layout.table_row_poi, null);
                row.removeAllViews();
                row.setPadding(0, dip2px(padding), 0, dip2px(padding));
                weight = second_button.measureWeight(textString);
                addView(row);
            }
            MarginLayoutParams vmp = (MarginLayoutParams) second_button.getLayoutParams();
            // A left margin of 10dp goes between buttons, converted to pixels by dip2px.
            vmp.setMargins(dip2px(margin), 0, 0, 0);
            row.addView(second_button);
        }
    }

    // B 组标签
    protected void drawBSecondTitle() {
        // Group B opens its own row and resets weight, so it never shares a row with group A.
        row = (TableRow) View.inflate(mContext, R.layout.table_row_poi, null);
        row.removeAllViews();
        addView(row);
        weight = 0;
        Iterator<HotWord> b_iter = normalWords.iterator();
        // 设置 padding
        if (normalWords.size() > 0) {
            row.setPadding(0, dip2px(padding), 0, dip2px(padding));
        }
        int i = 0;
        boolean isAddMore = false;
        while (b_iter.hasNext()) {
            ButtonBC second_button = new ButtonBC(mContext);
            HotWord hotWord = b_iter.next();
            String textString = hotWord.getShowText();
            if (TextUtils.isEmpty(textString)) {
                textString = hotWord.getWord();
            }
            int textColor = hotWord.getTextColor();
            if (showMore) {
                // The last word is swapped for 更多 only when exactly one weight unit is left before
                // it is added. For example, with weightSum 4 and weight 3, the last word becomes
                // 更多 and the word itself is not shown.
                if (i == normalWords.size() - 1 && weight == weightSum - 1) {
                    textString = "更多";
                    second_button.setArrowText("更多");
                    second_button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    second_button.setMoreListener(mMoreOnClickListoner);
                    isAddMore = true;
                } else {
                    // 设置广告
                    second_button.setAdv(hotWord.getAdv());
                    second_button.setColoredText(textString, textColor);
                    second_button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    second_button.setTag(R.id.tag_hotword, hotWord);
                    second_button.setOnClickListener(mNearbySearchListener);
                }
            } else {
                second_button.setColoredText(textString, textColor);
                second_button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                second_button.setTag(R.id.tag_hotword, hotWord);
                second_button.setOnClickListener(mNearbySearchListener);
            }

            second_button.setButtonHeight(buttonHeight);
            weight += second_button.measureWeight(textString);
            // This wraps rows the same way as group A. On a wrap, weight restarts at this button's
            // own measure.
            if (weight > weightSum) {
                row = (TableRow) View.inflate(mContext, R.layout.table_row_poi, null);
                row.removeAllViews();
                row.setPadding(0, dip2px(padding), 0, dip2px(padding));
                weight = second_button.measureWeight(textString);
                addView(row);
            }
            second_button.setBackgroundResource(R.drawable.corner_hot_word);
            MarginLayoutParams vmp = (MarginLayoutParams) second_button.getLayoutParams();
            vmp.setMargins(dip2px(margin), 0, 0, 0);
            row.addView(second_button);
            i++;
        }
        // Appends 更多 when it was not substituted in the loop.
        if (showMore && !isAddMore) {
            // If the last row is exactly full, its last button is removed to make room. For
            // example, two buttons of weight 2 fill 4, so the second is dropped and 更多 takes its
            // place. The weight of the appended button is not added to weight.
            if (weight == weightSum) {
                int count = row.getChildCount();
                row.removeViewAt(count - 1);
            }
            ButtonBC second_button = new ButtonBC(mContext);
            second_button.setArrowText("更多");
            second_button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            second_button.setMoreListener(mMoreOnClickListoner);
            second_button.setButtonHeight(buttonHeight);
            second_button.measureWeight("更多");
            second_button.setBackgroundResource(R.drawable.corner_hot_word);
            MarginLayoutParams vmp = (MarginLayoutParams) second_button.getLayoutParams();
            vmp.setMargins(dip2px(margin), 0, 0, 0);
            row.addView(second_button);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * Must be set before drawTable, because the listener is copied onto the 更多 button when it is
     * built.
     */
    public void setMoreListener(OnClickListener mMoreOnClickListoner) {
        this.mMoreOnClickListoner = mMoreOnClickListoner;
    }

}
