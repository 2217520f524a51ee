package com.baidu.baiduwalknavi.routebook.page;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

/**
 * The route-book home: make a new route book, see the user's books, or browse the cities that
 * have route books.
 */
public class RouteBookPage extends BasePage implements View.OnClickListener {
    private static final String[] TITLES = {"路书", "新建路书", "我的路书", "城市路书"};
    private static final int ROW_PADDING_DP = 16;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Context context = inflater.getContext();
        int padding = (int) (ROW_PADDING_DP * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < TITLES.length; i++) {
            TextView row = new TextView(context);
            row.setText(TITLES[i]);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, i == 0 ? 18 : 16);
            row.setPadding(padding, padding, padding, padding);
            row.setTag(i);
            row.setOnClickListener(this);
            root.addView(row);
        }
        return root;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (!(tag instanceof Integer)) {
            return;
        }
        switch ((Integer) tag) {
            case 0:
                goBack();
                break;
            case 1:
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), RBMyRouteDetailPage.class.getName(), new Bundle());
                break;
            case 2:
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), MyRouteBookPage.class.getName(), new Bundle());
                break;
            case 3:
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), RBSelectHotCityPage.class.getName(), new Bundle());
                break;
            default:
                break;
        }
    }
}
