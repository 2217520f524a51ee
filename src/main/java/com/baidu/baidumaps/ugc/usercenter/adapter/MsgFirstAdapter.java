package com.baidu.baidumaps.ugc.usercenter.adapter;

import android.content.Context;

import com.baidu.baidumaps.ugc.usercenter.goout.MessageCenter;
import com.baidu.baidumaps.ugc.usercenter.goout.MessageItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * First-level list with one row per category, showing that category's first message. It is
 * editable, so rows get "more" and unread dots.
 */
public class MsgFirstAdapter extends MsgCenterAdapter {

    public MsgFirstAdapter(Context context) {
        super(context);
        editable = true;
        pageTag = "msgFirstPG";
        loadData();
    }

    @Override
    public void refresh() {
        loadData();
        // With nothing to show, the controller is notified with 3 instead of the list being
        // redrawn.
        if (controller != null && (items == null || items.isEmpty())) {
            controller.notifyChange(3);
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    protected void onMoreClick(MessageItem item) {
        // Type name and category are set before notifyChange(1), so the controller has them when
        // notified.
        controller.setTypeName(item.typeName);
        controller.setCategory(item.category);
        controller.notifyChange(1);
    }

    private void loadData() {
        Map<String, List<MessageItem>> data = MessageCenter.getInstance()
                .getCategoryMap();
        // If the map is null, the previous items and flags stay.
        if (data != null) {
            items = new ArrayList<MessageItem>();
            for (Map.Entry<String, List<MessageItem>> entry : data.entrySet()) {
                List<MessageItem> list = entry.getValue();
                if (list != null && !list.isEmpty()) {
                    items.add(list.get(0));
                }
            }
            Collections.sort(items, new ItemComparator());
            // Rebuilt after sorting, so index i matches row i and flags whether that category has
            // unread messages.
            checkedStates = new boolean[items.size()];
            for (int i = 0; i < items.size(); i++) {
                MessageItem item = items.get(i);
                if (MessageCenter.getInstance().hasUnreadInCategory(item.category)) {
                    checkedStates[i] = true;
                } else {
                    checkedStates[i] = false;
                }
            }
        }
    }

    private class ItemComparator implements Comparator {

        @Override
        public int compare(Object o, Object t1) {
            return compareItems((MessageItem) o, (MessageItem) t1);
        }

        /**
         * The notice category sorts first. Other categories are ordered newest timestamp first.
         */
        public int compareItems(MessageItem lhs, MessageItem rhs) {
            if (MsgCenterAdapter.NOTICE_CATEGORY.equals(lhs.category)) {
                return -1;
            }
            if (MsgCenterAdapter.NOTICE_CATEGORY.equals(rhs.category)) {
                return 1;
            }
            return lhs.timestamp <= rhs.timestamp ? 1 : -1;
        }

    }
}
