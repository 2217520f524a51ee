/*
 * Base TableLayout for the nearby word tables. It holds the state that subclasses share: the
 * context, the current row, and the fill counter weight, measured against a row capacity weightSum
 * of 4. Its own drawTable runs the hooks in order (prepare, vertical line, finish), and the hooks
 * here do nothing. dip2px converts dp to pixels.
 */
package com.baidu.baidumaps.nearby.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.util.ArrayList;
import java.util.Map;

public class TableC extends TableLayout {
    public Context mContext;

    private ArrayList<Map<String, String>> dataList;
    public TableRow row;
    /**
     * Row capacity in the units that the buttons' measure methods return. A row wraps once the
     * running weight passes it.
     */
    public int weightSum = 4;
    public int weight = 0;
    public String btnTitle;
    public int primarycolorId;
    public View.OnClickListener mNearbySearchListener = null;

    public TableC(Context context) {
        super(context);
        mContext = context;
    }

    public TableC(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void drawTable() {
        prepareTable();
        drawVline();
        finishTable();
    }

    public void setOnNearbySearchListener(View.OnClickListener listener) {
        mNearbySearchListener = listener;
    }

    private void prepareTable() {

    }

    protected void drawVline() {  //绘制表格竖直分割线

    }

    private void finishTable() {  //收尾工作

    }

    protected void drawHline() {  //绘制表格横向分割线 

    }

    /**
     * Rounds to the nearest pixel for positive values. For example, 10dp at density 1.5 gives
     * 10*1.5+0.5 = 15.5, which becomes 15. 0.5dp at density 3 gives 2.
     */
    protected int dip2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
