/*
 * Inflates the mymapbubble layout into this LinearLayout, lets callers swap the background of its
 * mymap_bubble child, and reports two touch rectangles as Bundles keyed l, r, t and b. The
 * rectangles come from the measured size, so getTouchRegions gives useful values only after the
 * view has been measured; before that the measured width and height are 0.
 */
package com.baidu.baidumaps.bubble;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;

import java.util.ArrayList;

public class MyMapBubbleView extends LinearLayout {
    private Context context;
    private View bubbleView;
    private View bubbleContentView;

    public MyMapBubbleView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout and returns the root, so bubbleView
        // is this view itself and its measured size is the whole bubble's.
        bubbleView = inflater.inflate(R.layout.mymapbubble, this);
        bubbleContentView = bubbleView.findViewById(R.id.mymap_bubble);
    }

    public void setImage(int id) {
        if (context != null)
            bubbleContentView.setBackgroundResource(id);
    }

    /**
     * Order is fixed: index 0 is the content rectangle and index 1 the close rectangle.
     */
    public ArrayList<Bundle> getTouchRegions(View view) {
        ArrayList<Bundle> reactList = new ArrayList<>();
        reactList.add(getContentSize());
        reactList.add(getCloseSize());
        return reactList;
    }

    private Bundle getContentSize() {
        Bundle bundle = new Bundle();
        bundle.putInt("l", 0);
        bundle.putInt("r", bubbleView.getMeasuredWidth() - DisplayUtil.dipToPx(20, getContext()));
        bundle.putInt("t", bubbleView.getMeasuredHeight());
        bundle.putInt("b", 0);
        return bundle;
    }

    private Bundle getCloseSize() {
        Bundle bundle = new Bundle();
        // The close region is the rightmost 20 dp strip. At 300 px measured width and 2 px per dp,
        // content spans 0 to 260 and close spans 260 to 300.
        bundle.putInt("l", bubbleView.getMeasuredWidth() - DisplayUtil.dipToPx(20, getContext()));
        bundle.putInt("r", bubbleView.getMeasuredWidth());
        bundle.putInt("t", bubbleView.getMeasuredHeight() + DisplayUtil.dipToPx(10, getContext()));
        bundle.putInt("b", bubbleView.getMeasuredHeight() - DisplayUtil.dipToPx(33, getContext()));
        return bundle;
    }
}
