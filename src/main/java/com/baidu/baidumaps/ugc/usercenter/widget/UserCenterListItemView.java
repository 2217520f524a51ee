/*
 * A list row that inflates its layout into itself, keeps references to its children and updates
 * the left and right text, the icon and the red point on request; with a null context init returns
 * early and those references stay null.
 */
package com.baidu.baidumaps.ugc.usercenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;

public class UserCenterListItemView extends LinearLayout {
    private ImageView redPoint, icon;
    private TextView leftText, rightText, extraText;
    private View divider, dividerTop, dividerBottom;
    private Context context;

    public enum ItemType {
        SINGLE,
        TOP,
        MIDDLE,
        BOTTOM,
        OTHER
    }

    public void setLeftText(String content) {
        leftText.setText(content);
    }

    /**
     * visible goes straight to setVisibility, so it must be VISIBLE, INVISIBLE or GONE; the text
     * is set even when hidden.
     */
    public void setRightText(int visible, String content) {
        rightText.setVisibility(visible);
        rightText.setText(content);
    }

    public void setSubText(int visible, String content) {
    }

    public void setRedPointVisible(boolean visible) {
        if (visible) {
            redPoint.setVisibility(VISIBLE);
        } else {
            redPoint.setVisibility(GONE);
        }
    }

    /**
     * Takes a drawable resource id for the icon.
     */
    public void setImage(int resid) {
        icon.setImageResource(resid);
    }

    public void setType(ItemType type) {
    }

    public UserCenterListItemView(Context context) {
        super(context);
        init(context);
    }


    public UserCenterListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public UserCenterListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        if (context == null) {
            return;
        }
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflation errors are not caught here, so they propagate out of the constructor.
        inflater.inflate(R.layout.user_center_item, this);
        redPoint = (ImageView) findViewById(R.id.iv_red_point);
        leftText = (TextView) findViewById(R.id.tv_left_text);
        rightText = (TextView) findViewById(R.id.tv_right_text);
        divider = findViewById(R.id.vw_divider);
        dividerTop = findViewById(R.id.vw_divider_top);
        dividerBottom = findViewById(R.id.vw_divider_bottom);
        icon = (ImageView) findViewById(R.id.user_center_item_im);
    }

}
