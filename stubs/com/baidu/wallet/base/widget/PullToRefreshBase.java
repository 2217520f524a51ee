// Stand-in for the outside wallet SDK's pull-to-refresh list: a list view with a "refresh" and a
// "load more" row, which tell the listener as a pull down or up would.
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshBase extends LinearLayout {
    private final ListView listView;
    private OnRefreshListener listener;

    public interface OnRefreshListener {
        void onPullDownToRefresh(PullToRefreshBase refreshView);

        void onPullUpToRefresh(PullToRefreshBase refreshView);
    }

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TextView refresh = new TextView(context);
        refresh.setText("\u21bb");
        refresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPullDownToRefresh(PullToRefreshBase.this);
                }
            }
        });
        listView = new ListView(context);
        TextView more = new TextView(context);
        more.setText("\u2026");
        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPullUpToRefresh(PullToRefreshBase.this);
                }
            }
        });
        addView(refresh);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(more);
    }

    public ListView getRefreshableView() {
        return listView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void onRefreshComplete() {
    }
}
