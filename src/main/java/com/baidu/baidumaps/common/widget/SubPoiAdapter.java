package com.baidu.baidumaps.common.widget;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.entity.pb.SusvrResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells of the child places (gates, terminals, buildings) under a suggestion: one text cell each.
 */
public class SubPoiAdapter extends BaseAdapter {
    private final Context context;
    private final List<SusvrResponse.PoiElement.SubPoi> subPois;

    public SubPoiAdapter(Context context, List<SusvrResponse.PoiElement.SubPoi> subPois) {
        this.context = context;
        this.subPois = subPois == null ? new ArrayList<SusvrResponse.PoiElement.SubPoi>() : subPois;
    }

    @Override
    public int getCount() {
        return subPois.size();
    }

    @Override
    public SusvrResponse.PoiElement.SubPoi getItem(int position) {
        return subPois.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        String name = getItem(position).getPoiName();
        view.setText(name == null ? "" : Html.fromHtml(name));
        return view;
    }
}
