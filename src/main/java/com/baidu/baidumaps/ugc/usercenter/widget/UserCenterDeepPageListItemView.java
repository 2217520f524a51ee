/*
 * A list row that inflates its own layout, caches its child views and exposes setters that show or
 * hide them: setSecondaryText also switches the row between two height dimensions, setType picks
 * which divider lines appear, and setStyle swaps the right arrow for a checkbox. Each setter
 * dereferences the cached views, so it relies on init having found them; with a null context init
 * returns early and they stay null.
 */
package com.baidu.baidumaps.ugc.usercenter.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.widget.BMCheckBox;

public class UserCenterDeepPageListItemView extends LinearLayout {
    private ImageView redPoint;
    private TextView leftText, secondaryText;
    private ImageView arrow;
    private BMCheckBox checkBox;
    private View divider, dividerTop, dividerBottom;

    public void setLeftText(String content) {
        leftText.setText(content);
    }

    public TextView getLeftText() {
        return leftText;
    }

    /**
     * Any visibility other than GONE shows the secondary text unless content is empty. The row
     * then gets new AbsListView.LayoutParams, the type an AbsListView needs from its children,
     * with full width and the double height when the text shows or the single height when it is
     * hidden, replacing any earlier params.
     */
    public void setSecondaryText(int visible, String content) {
        int layout_height_id = R.dimen.user_center_list_item_double_meizu;
        if (visible == GONE || TextUtils.isEmpty(content)) {
            secondaryText.setVisibility(GONE);
            layout_height_id = R.dimen.user_center_list_item_single_meizu;
        } else {
            secondaryText.setVisibility(VISIBLE);
            secondaryText.setText(content);
        }
        AbsListView.LayoutParams lp =
                new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        getContext().getResources().getDimensionPixelSize(layout_height_id));
        setLayoutParams(lp);
    }

    public enum ItemType {
        SINGLE,
        TOP,
        MIDDLE,
        BOTTOM,
        OTHER
    }

    public void setRedPointVisible(boolean visible) {
        if (visible) {
            redPoint.setVisibility(VISIBLE);
        } else {
            redPoint.setVisibility(GONE);
        }
    }

    /**
     * SINGLE shows only the top and bottom lines, TOP and MIDDLE show only the inner divider, and
     * BOTTOM and OTHER hide all three.
     */
    public void setType(ItemType type) {
        switch (type) {
            case SINGLE:
                divider.setVisibility(GONE);
                dividerTop.setVisibility(VISIBLE);
                dividerBottom.setVisibility(VISIBLE);
                break;
            case TOP:
                divider.setVisibility(View.VISIBLE);
                dividerTop.setVisibility(GONE);
                dividerBottom.setVisibility(GONE);
                break;
            case MIDDLE:
                divider.setVisibility(View.VISIBLE);
                dividerTop.setVisibility(GONE);
                dividerBottom.setVisibility(GONE);
                break;
            case BOTTOM:
                divider.setVisibility(View.GONE);
                dividerTop.setVisibility(View.GONE);
                dividerBottom.setVisibility(View.GONE);
                break;
            case OTHER:
                divider.setVisibility(GONE);
                dividerTop.setVisibility(GONE);
                dividerBottom.setVisibility(GONE);
                break;
        }
    }

    /**
     * @param style 0: normal style or 1: binary choice style
     */
    public void setStyle(int style) {
        // Values other than 0 and 1 leave both views as they are.
        switch (style) {
            case 0:
                arrow.setVisibility(VISIBLE);
                checkBox.setVisibility(GONE);
                break;
            case 1:
                arrow.setVisibility(GONE);
                checkBox.setVisibility(VISIBLE);
                break;
        }
    }

    public UserCenterDeepPageListItemView(Context context) {
        super(context);
        init(context);
    }

    public UserCenterDeepPageListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public UserCenterDeepPageListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        if (context == null) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout and returns this view, so the selector
        // background lands on the row itself. An exception is swallowed, and the lookups below
        // then find nothing.
        try {
            View itemView = inflater.inflate(R.layout.user_center_deep_page_item, this);
            itemView.setBackgroundResource(R.drawable.user_center_list_selector);
        } catch (Exception e) {
        }
        redPoint = findViewById(R.id.iv_red_point);
        leftText = findViewById(R.id.tv_left_text);
        arrow = findViewById(R.id.iv_right_arrow);
        secondaryText = findViewById(R.id.tv_left_text_secondary);
        divider = findViewById(R.id.vw_divider);
        dividerTop = findViewById(R.id.vw_divider_top);
        dividerBottom = findViewById(R.id.vw_divider_bottom);
        checkBox = findViewById(R.id.iv_right_checkBox);
    }

    /**
     * Ignored unless the checkbox is showing, that is after setStyle(1); a call made earlier does
     * not carry over.
     */
    public void setChecked(boolean ischeck) {
        if (checkBox.getVisibility() == VISIBLE) {
            checkBox.setChecked(ischeck);
        }
    }

    public View getDivider() {
        return divider;
    }

}
