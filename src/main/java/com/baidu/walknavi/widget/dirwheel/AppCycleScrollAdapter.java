/*
 * Feeds a list of DirectInfo items to a CycleScrollView. Each item view is built from a layout,
 * and its text is set to the item's dir string.
 */
package com.baidu.walknavi.widget.dirwheel;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baidu.walknavi.R;

import java.util.List;

public class AppCycleScrollAdapter extends CycleScrollAdapter<DirectInfo> {

    public AppCycleScrollAdapter(List<DirectInfo> dataList, CycleScrollView<DirectInfo> cycleScrollView, Context context) {
        super(dataList, cycleScrollView, context);
    }

    @Override
    protected void initView(List<DirectInfo> dataList) {
        super.initView(dataList);
    }

    @Override
    public void bindView(View v, DirectInfo pi) {
    }

    @Override
    public View getView(DirectInfo pi, int index) {
        // A fresh view is inflated with no parent on every call, so no view is reused.
        View v = View.inflate(mContext, R.layout.wsdk_layout_view_item, null);
        TextView text = (TextView) v.findViewById(R.id.item_text);
        text.setText(pi.dir);
        return v;
    }

}
