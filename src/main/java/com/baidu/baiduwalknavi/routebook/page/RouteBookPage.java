package com.baidu.baiduwalknavi.routebook.page;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baiduwalknavi.routebook.model.RouteSummary;
import com.baidu.baiduwalknavi.routebook.sync.RouteBookSyncQueue;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The route-book home: make a new route book, see the user's books, browse the cities that
 * have route books, or search the user's books.
 */
public class RouteBookPage extends BasePage implements View.OnClickListener {
    private static final String[] TITLES = {"路书", "新建路书", "我的路书", "城市路书", "搜索路书"};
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

    /** A city picked on the city page: its classic books, from the route-book server, in a list. */
    @Override
    public void onBackFromOtherPage(Bundle args) {
        super.onBackFromOtherPage(args);
        if (args == null || !args.containsKey("rb_cityid_key")) {
            return;
        }
        final int cityId = args.getInt("rb_cityid_key");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject answer = RouteBookSyncQueue.request("act=classic&city=" + cityId);
                JSONArray books = answer == null ? null : answer.optJSONArray("books");
                final ArrayList<RouteSummary> list = new ArrayList<RouteSummary>();
                for (int i = 0; books != null && i < books.length(); i++) {
                    JSONObject book = books.optJSONObject(i);
                    RouteSummary summary = new RouteSummary();
                    summary.sid = book.optString("sid");
                    summary.cid = book.optString("cid");
                    summary.name = book.optString("name");
                    summary.title = book.optString("title");
                    summary.distance = book.optInt("distance");
                    summary.type = book.optInt("type");
                    summary.sourceType = book.optInt("sourceType");
                    summary.imageUrl = book.optString("imageUrl");
                    list.add(summary);
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (answer == null || getActivity() == null) {
                            MToast.show(AppContextHolder.getContext(), R.string.rb_no_network);
                            return;
                        }
                        Bundle param = new Bundle();
                        param.putSerializable("rb_brief_list_key", list);
                        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), RouteBookListPage.class.getName(), param);
                    }
                });
            }
        }).start();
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
            case 4:
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), SearchBookPage.class.getName(), new Bundle());
                break;
            default:
                break;
        }
    }
}
