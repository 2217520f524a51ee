package com.baidu.baidumaps.ugc.favourite;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapframework.favorite.FavoritePois;
import com.baidu.platform.comapi.favorite.FavSyncPoi;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker that lists the saved favourite places and hands the one tapped back to the caller
 * (started with startActivityForResult). The request carries a bundle under
 * {@link #EXTRA_REQUEST} whose "node_type" tells which field the caller fills; the reply is
 * RESULT_OK with a bundle under {@link #EXTRA_RESULT} holding "nearby_name", "center_pt_x",
 * "center_pt_y", "uid" and the echoed "node_type". Back, or a tap on a place without a point,
 * ends with RESULT_CANCELED.
 */
public class FavSelectTask extends Activity {

    public static final String EXTRA_REQUEST = "com.baidu.BaiduMap.FAV_SELECT_BUNDLE";
    public static final String EXTRA_RESULT = "com.baidu.BaiduMap.NEARBY_BUNDLE";

    private final List<FavSyncPoi> pois = new ArrayList<FavSyncPoi>();
    private int nodeType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Bundle request = getIntent() == null ? null : getIntent().getBundleExtra(EXTRA_REQUEST);
        if (request != null) {
            nodeType = request.getInt("node_type", -1);
        }
        loadPois();
        setContentView(buildContent());
    }

    private void loadPois() {
        pois.clear();
        FavoritePois favorites = FavoritePois.getPoiInstance();
        if (favorites == null) {
            return;
        }
        ArrayList<String> keys = favorites.getFavPoiValidGenInfo();
        if (keys == null) {
            return;
        }
        for (String key : keys) {
            FavSyncPoi poi = favorites.getFavPoiInfo(key);
            if (poi != null && poi.pt != null) {
                pois.add(poi);
            }
        }
    }

    private View buildContent() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout titleBar = new LinearLayout(this);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(12);
        titleBar.setPadding(padding, padding, padding, padding);
        TextView back = new TextView(this);
        back.setText("返回");
        back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        back.setTextColor(0xFF3385FF);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        titleBar.addView(back);
        TextView title = new TextView(this);
        title.setText("选择收藏点");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTextColor(0xFF333333);
        title.setGravity(Gravity.CENTER);
        titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        // Keeps the title centred against the back button.
        View spacer = new View(this);
        titleBar.addView(spacer, new LinearLayout.LayoutParams(dp(40), 1));
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        if (pois.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("暂无收藏点");
            empty.setTextColor(0xFF999999);
            empty.setGravity(Gravity.CENTER);
            root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            return root;
        }

        ListView list = new ListView(this);
        list.setAdapter(new PoiAdapter());
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(pois.get(position));
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    private void select(FavSyncPoi poi) {
        if (poi == null || poi.pt == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Bundle result = new Bundle();
        result.putString("nearby_name", displayName(poi));
        result.putInt("center_pt_x", poi.pt.getIntX());
        result.putInt("center_pt_y", poi.pt.getIntY());
        result.putString("uid", poi.poiId);
        result.putInt("node_type", nodeType);
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT, result);
        setResult(RESULT_OK, data);
        finish();
    }

    /** The name the user gave the place, else the place's own name. */
    static String displayName(FavSyncPoi poi) {
        if (!TextUtils.isEmpty(poi.extName)) {
            return poi.extName;
        }
        return poi.poiName == null ? "" : poi.poiName;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private class PoiAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return pois.size();
        }

        @Override
        public Object getItem(int position) {
            return pois.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(FavSelectTask.this);
            int padding = dp(14);
            view.setPadding(padding, padding, padding, padding);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            view.setTextColor(0xFF333333);
            FavSyncPoi poi = pois.get(position);
            String name = displayName(poi);
            if (!TextUtils.isEmpty(poi.content) && !poi.content.equals(name)) {
                view.setText(name + "\n" + poi.content);
            } else {
                view.setText(name);
            }
            return view;
        }
    }
}
