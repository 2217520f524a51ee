/*
 * Shows a non-editable message-center list for one category, taking its items from MessageCenter's
 * category map and logging clicks under "msgSecondPG".
 */
package com.baidu.baidumaps.ugc.usercenter.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.baidumaps.ugc.usercenter.goout.MessageCenter;
import com.baidu.baidumaps.ugc.usercenter.goout.MessageItem;

import java.util.List;
import java.util.Map;

public class MsgSecondAdapter extends MsgCenterAdapter {

    private String category;

    public MsgSecondAdapter(Context context) {
        super(context);
        editable = false;
        pageTag = "msgSecondPG";
    }

    @Override
    public void refresh() {
        // After reloading, an empty list with a controller set triggers controller.notifyChange(3)
        // instead of a redraw.
        loadData();
        if (controller != null && (items == null || items.isEmpty())) {
            controller.notifyChange(3);
        } else {
            notifyDataSetChanged();
        }
    }

    private void loadData() {
        Map<String, List<MessageItem>> data = MessageCenter.getInstance()
                .getCategoryMap();
        // items stays as it was when no category is set or the map is empty; an unknown category
        // sets it to null.
        if (!TextUtils.isEmpty(category) && data != null && !data.isEmpty()) {
            items = data.get(category);
        }
    }

    /**
     * Loads the category's items at once but does not redraw; refresh does that.
     */
    public void setCategory(String category) {
        this.category = category;
        loadData();
    }
}
