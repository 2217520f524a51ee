/*
 * Builds a grid of quick-word cells from a QuickWordsResult: rows of TextViewAB cells split by
 * thin gray vertical lines, with a gray horizontal line added before each new row. Each cell is
 * tagged with a QuickWordCell holding the material id, the action, the plain-text name and its
 * 1-based row and column. The listener from setOnNearbySearchListener receives that tag on click.
 * Callers set the data and the listener, then call drawTable, which lays out at most maxCount
 * words.
 */
package com.baidu.baidumaps.nearby.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.quickword.QuickWordCell;
import com.baidu.baidumaps.common.quickword.QuickWordsResult;
import com.baidu.baidumaps.common.quickword.QuickWork;
import com.baidu.baidumaps.nearby.bar.model.NearbyTab;

import java.util.Iterator;
import java.util.Set;

public class TableD extends TableC {
    public TableD(Context context) {
        super(context);
    }

    public TableD(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OnClickListener searchListener = null;
    private Set<QuickWork> hotWords;
    private int maxCount = 12;

    // nearby按钮绑定监听器
    @Override
    public void setOnNearbySearchListener(OnClickListener listener) {
        // Stored here instead of in the TableC field. Cells copy it while drawing, so set it
        // before drawTable.
        searchListener = listener;
    }

    // nearby填充数据
    public void setSearchHotData(QuickWordsResult hotWordResult) {
        // A null result keeps the previous words.
        if (hotWordResult != null) {
            hotWords = hotWordResult.getNormalWords();
        }
    }

    @Override
    public void drawTable() {
        if (hotWords != null && hotWords.size() > 0) {
            finishTable();
        }
    }

    private void finishTable() {
        prepareTable();
    }

    // 绘制表格竖直分割线
    @Override
    protected void drawVline() {
        // The divider is 0.5dp wide. At density 1 this rounds to 1px, and at density 2 it is also
        // 1px. It is added to the current row.
        ImageView vertical = new ImageView(mContext);

        TableRow.LayoutParams vhparam = new TableRow.LayoutParams(dip2px(0.5f),
                LayoutParams.MATCH_PARENT);
        vhparam.gravity = Gravity.CENTER_VERTICAL;
        vertical.setBackgroundColor(this.getResources().getColor(R.color.vhline_gray));
        vertical.setLayoutParams(vhparam);
        row.addView(vertical);
    }

    protected void prepareTable() {
        row = (TableRow) View.inflate(mContext, R.layout.table_row_poi, null); //绘制表格第一行
        row.removeAllViews();
        addView(row);
        // Each draw starts counting from an empty first row.
        weight = 0;
        Iterator<QuickWork> second_iter = hotWords.iterator();
        int rol = 1;
        int col = 0;
        // Stops after 12 cells or at the end of the set, in the set's iteration order.
        for (int i = 0; second_iter.hasNext() && i < maxCount; ++i) {
            TextViewAB secondbutton = new TextViewAB(mContext);
            QuickWork quickWord = second_iter.next();
            // The tab name is parsed as HTML. Its plain text is used both for measuring and for
            // the cell name.
            Spanned textString = Html.fromHtml(quickWord.getTabName());
            int materielId = quickWord.getMaterielId();
            QuickWordCell viewmodel = new QuickWordCell();
            NearbyTab.Action action = quickWord.getAction();
            viewmodel.setMaterielId(materielId);
            viewmodel.setAction(action);
            viewmodel.setName(textString.toString()); // 关键词纯文本
            secondbutton.setTag(viewmodel);
            secondbutton.applyTitle(textString);
            secondbutton.setOnClickListener(searchListener);

            weight += secondbutton.applyLayoutParams(textString.toString());
            // On a wrap, drawHline adds the horizontal line to the table before the new row, so
            // the line sits between the two rows. weight restarts at this cell's own width.
            if (weight > weightSum) {
                row = (TableRow) View.inflate(mContext, R.layout.table_row_poi, null);
                row.removeAllViews();
                weight = secondbutton.applyLayoutParams(textString.toString());
                rol += 1;
                col = 0;
                drawHline();
                addView(row);
            }
            row.addView(secondbutton);
            // The column counts the cells placed so far in the current row, starting at 1.
            viewmodel.setCol(String.valueOf(++col));
            viewmodel.setRow(String.valueOf(rol));
            // A divider follows every cell unless the row is now exactly full. For example, widths
            // 1, 1 and 2 reach 4 on the third cell, so no divider is added after it. A cell that
            // leaves the row short still gets a trailing divider, even if the next cell wraps.
            if (weight != weightSum) {
                drawVline();
            }
        }
    }

    @Override
    protected void drawHline() {  //绘制表格横向分割线

        ImageView horizontal = new ImageView(mContext);
        TableLayout.LayoutParams hhparam = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, dip2px(0.5f));
        hhparam.gravity = Gravity.CENTER_HORIZONTAL;
        horizontal.setLayoutParams(hhparam);
        horizontal.setBackgroundColor(this.getResources().getColor(R.color.vhline_gray));
        addView(horizontal);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

}
