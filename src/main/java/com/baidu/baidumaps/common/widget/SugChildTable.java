package com.baidu.baidumaps.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A small table of equal cells (three a row) built from an adapter, for the child places under a
 * suggestion row. Not scrollable: it is as tall as its rows.
 */
public class SugChildTable extends LinearLayout {
    private static final int COLUMNS = 3;

    public interface OnItemClickListener {
        void onItemClick(SugChildTable view, int position);
    }

    private ListAdapter adapter;
    private OnItemClickListener listener;

    public SugChildTable(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public SugChildTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        listener = itemClickListener;
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ListAdapter listAdapter) {
        adapter = listAdapter;
        removeAllViews();
        if (adapter == null) {
            return;
        }
        LinearLayout row = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            View cell = adapter.getView(i, null, row);
            final int position = i;
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(SugChildTable.this, position);
                    }
                }
            });
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        // The last row keeps equal cell widths with empty fillers.
        if (row != null) {
            for (int i = adapter.getCount() % COLUMNS; i > 0 && i < COLUMNS; i++) {
                row.addView(new View(getContext()), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
        }
    }
}
