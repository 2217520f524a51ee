/*
 * Shows a list of order sets, one row per set with its name and an icon that marks whether it is
 * selected. The caller supplies the list through setOrderSets, and getView binds rows as the list
 * asks for them. A position beyond the list gives no item and no view.
 */
package com.baidu.baidumaps.ugc.travelassistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.entity.pb.TaResponse;

import java.util.List;

public class OrderSetListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<TaResponse.OrderSet> orderSets;

    public OrderSetListAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Stores the reference only, so the list redraws only after the caller notifies the adapter of
     * the change.
     */
    public void setOrderSets(List<TaResponse.OrderSet> orderSets) {
        this.orderSets = orderSets;
    }

    @Override
    public int getCount() {
        return orderSets == null ? 0: orderSets.size();
    }

    @Override
    public Object getItem(int position) {
        return (orderSets == null || position >= orderSets.size()) ? null: orderSets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (orderSets == null || position >= orderSets.size()) {
            return null;
        }
        View view = null;
        TaResponse.OrderSet orderSet = orderSets.get(position);
        OrderHolder holder = new OrderHolder();

        // A recycled row already carries its holder in its tag, so the view lookups happen only
        // once, when the row is first inflated.
        if (convertView != null) {
            view = convertView;
            holder = (OrderHolder) view.getTag();
        } else {
            view = inflater.inflate(R.layout.ta_order_list_item, null);
            holder.titleView = (TextView) view.findViewById(R.id.text_title);
            holder.selectIcon = view.findViewById(R.id.icon_select);
            view.setTag(holder);
        }


        holder.titleView.setText(orderSet.getOrderName());
        // A status of 1 shows the selected icon; any other value, 0 included, shows the unselected
        // one.
        holder.selectIcon.setBackgroundResource(orderSet.getStatus() == 1 ?
                R.drawable.ta_order_select: R.drawable.ta_order_no_select);

        return view;
    }


    class OrderHolder {
        TextView titleView;
        View selectIcon;
    }
}
