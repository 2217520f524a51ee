/*
 * Extends SimpleAdapter so that, after the base class has bound each row's strings, the bound text
 * is read back from four optional views. Item text and title are re-rendered as HTML, and item
 * text, distance and direction are hidden when empty. A view missing from the row layout is
 * skipped.
 */
package com.baidu.baidumaps.route.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SimpleItemAdapter extends SimpleAdapter {

    public SimpleItemAdapter(
            Context context,
            ArrayList<HashMap<String, Object>> listItem,
            int listItems,
            String[] from,
            int[] to) {
        super(context, listItem, listItems, from, to);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The super call first binds the map values into the views, so the text read below is the
        // already bound string.
        View view = super.getView(position, convertView, parent);
        TextView text = (TextView) view.findViewById(R.id.ItemText);
        TextView title = (TextView) view.findViewById(R.id.ItemTitle);
        TextView distance = (TextView) view.findViewById(R.id.ItemDistance);
        TextView direction = (TextView) view.findViewById(R.id.ItemDirection);
        if (text != null) {
            String value = text.getText().toString();
            // A bound value of "null" counts as empty along with a blank one, so rows without a
            // value hide the line instead of showing that word.
            if ((value == null) || (value.equals("null")) || TextUtils.isEmpty(value)) {
                text.setVisibility(View.GONE);
            } else {
                text.setText(Html.fromHtml(value));
                text.setVisibility(View.VISIBLE);
            }
        }
        if (title != null) {
            String titleStr = title.getText().toString();
            // A title is only HTML-rendered and is never hidden, even when empty.
            if (!TextUtils.isEmpty(titleStr)) {
                title.setText(Html.fromHtml(titleStr));
            }
        }

        // Distance and direction are shown as bound, without HTML rendering; only their visibility
        // depends on whether they are empty.
        if (distance != null) {
            String dist = distance.getText().toString();
            if (TextUtils.isEmpty(dist)) {
                distance.setVisibility(View.GONE);
            } else {
                distance.setVisibility(View.VISIBLE);
            }
        }

        if (direction != null) {
            String dirct = direction.getText().toString();
            if (TextUtils.isEmpty(dirct)) {
                direction.setVisibility(View.GONE);
            } else {
                direction.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }
}
