package com.baidu.baidumaps.track.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Grid that also takes full-width header and footer views. It is a ListView whose rows each hold
 * numColumns cells of the grid adapter side by side (2 unless android:numColumns or
 * setNumColumns says otherwise), so headers and footers work as in a list. The grid adapter's
 * cells are laid out with equal widths; a row keeps the tallest cell's height. Row positions, not
 * cell positions, are what the list's own item listeners see, so cells handle their own clicks.
 */
public class GridViewWithHeaderAndFooter extends ListView {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private int numColumns = 2;
    private ListAdapter gridAdapter;
    private RowAdapter rowAdapter;
    /** The empty fillers of a last row that is not full. */
    private final java.util.WeakHashMap<View, Boolean> placeholders = new java.util.WeakHashMap<View, Boolean>();

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
        init();
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            numColumns = Math.max(1, attrs.getAttributeIntValue(ANDROID_NS, "numColumns", numColumns));
        }
        init();
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            numColumns = Math.max(1, attrs.getAttributeIntValue(ANDROID_NS, "numColumns", numColumns));
        }
        init();
    }

    private void init() {
        setDivider(null);
        setDividerHeight(0);
    }

    public int getNumColumns() {
        return numColumns;
    }

    public void setNumColumns(int columns) {
        numColumns = Math.max(1, columns);
        if (rowAdapter != null) {
            rowAdapter.notifyDataSetChanged();
        }
    }

    /** The grid adapter given to setAdapter. */
    public ListAdapter getGridAdapter() {
        return gridAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (rowAdapter != null) {
            rowAdapter.detach();
        }
        gridAdapter = adapter;
        rowAdapter = adapter == null ? null : new RowAdapter(adapter);
        super.setAdapter(rowAdapter);
    }

    /** Presents the grid adapter's cells as rows of numColumns cells. */
    private final class RowAdapter extends BaseAdapter {
        private final ListAdapter cells;
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        RowAdapter(ListAdapter cells) {
            this.cells = cells;
            cells.registerDataSetObserver(observer);
        }

        void detach() {
            cells.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            int count = cells.getCount();
            return (count + numColumns - 1) / numColumns;
        }

        @Override
        public Object getItem(int position) {
            return cells.getItem(position * numColumns);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row;
            if (convertView instanceof LinearLayout && convertView.getTag() == this
                    && ((LinearLayout) convertView).getChildCount() == numColumns) {
                row = (LinearLayout) convertView;
            } else {
                row = new LinearLayout(parent.getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setTag(this);
                for (int i = 0; i < numColumns; i++) {
                    View filler = new View(parent.getContext());
                    placeholders.put(filler, Boolean.TRUE);
                    row.addView(filler, new LinearLayout.LayoutParams(0,
                            ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                }
            }
            int count = cells.getCount();
            for (int column = 0; column < numColumns; column++) {
                int index = position * numColumns + column;
                View old = row.getChildAt(column);
                View cell;
                if (index < count) {
                    // A placeholder is not a cell view, so it is not handed back for reuse.
                    View recycled = old != null && !placeholders.containsKey(old) ? old : null;
                    cell = cells.getView(index, recycled, row);
                } else {
                    cell = old != null && placeholders.containsKey(old) ? old : new View(row.getContext());
                    placeholders.put(cell, Boolean.TRUE);
                    cell.setVisibility(INVISIBLE);
                }
                if (cell != old) {
                    ViewGroup.LayoutParams given = cell.getLayoutParams();
                    int height = given != null && given.height > 0 ? given.height : ViewGroup.LayoutParams.WRAP_CONTENT;
                    if (cell.getParent() instanceof ViewGroup) {
                        ((ViewGroup) cell.getParent()).removeView(cell);
                    }
                    row.removeViewAt(column);
                    row.addView(cell, column, new LinearLayout.LayoutParams(0, height, 1f));
                }
            }
            return row;
        }
    }
}
