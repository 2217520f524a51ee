/*
 * A LinearLayout row, inflated from toolmap_item_adpter, that shows a SlideBarModel's icon, name
 * and red dot. Each setter ignores a null model. Clicks are bound to the inner RelativeLayout, not
 * to the row itself. redNodeView is public so that SlideBarAdapter can hide the dot directly on
 * click.
 */
package com.baidu.baidumaps.slidebar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.slidebar.model.SlideBarModel;
import com.baidu.mapframework.widget.AsyncImageView;
import com.baidu.platform.comapi.util.config.MapSettings;

public class SlideBarItemView extends LinearLayout {
    private RelativeLayout itemLayout;
    private AsyncImageView iconImage;
    private TextView nameText;
    public ImageView redNodeView;

    private View rootView;

    public SlideBarItemView(Context context) {
        super(context);
        initViews();
    }


    private void initViews() {
        // Inflating with this view as root attaches the layout's children to this view, and the
        // call returns this, so rootView is the row itself.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.toolmap_item_adpter, this);
        itemLayout = (RelativeLayout) rootView.findViewById(R.id.rl_toollist_item);
        iconImage = (AsyncImageView) rootView.findViewById(R.id.iv_tool_layer);
        nameText = (TextView) rootView.findViewById(R.id.tv_tool_name);
        redNodeView = (ImageView) rootView.findViewById(R.id.iv_tool_rednode);
    }


    public void setName(SlideBarModel item) {
        if (item != null) {
            nameText.setText(item.getSkinName());
        }
    }


    public void setAsyncImage(SlideBarModel item) {
        if (item != null) {
            iconImage.setImageUrl(item.getIconUrl());
        }
    }


    public void setRedNodeView(SlideBarModel item) {
        if (item != null) {
            // The dot is shown only when the model flags it (redNode == 1) and MapSettings has not
            // recorded it as dismissed for that material id. Any other redNode value hides it.
            if (item.getRedNode() == 1 && MapSettings.getInstance().isRedNodeVisible(item.getMaterialId())) {
                //显示红点
                redNodeView.setVisibility(View.VISIBLE);
            } else {
                redNodeView.setVisibility(View.GONE);
            }
        }
    }


    public void bindClickListener(SlideBarModel item, View.OnClickListener listener) {
        if (item != null) {
            // The listener goes on itemLayout, so taps on parts of the row outside that
            // RelativeLayout are not handled.
            itemLayout.setOnClickListener(listener);
        }
    }


}
