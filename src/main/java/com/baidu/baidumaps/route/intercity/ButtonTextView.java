/*
 * A single-line, centred, end-ellipsized text button with two looks, Blue (white text on a blue
 * background) and Gray (black text on a gray background). Both constructors apply the Blue look
 * and 15 dip text through initView, and setStatus switches the look later. The static create
 * factory builds one on the application context with 104 x 40 dip GridLayout params and 4 dip side
 * padding, so the result is meant to be placed in a GridLayout.
 */
package com.baidu.baidumaps.route.intercity;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.route.util.RouteViewUtils;
import com.baidu.platform.comapi.AppContextHolder;

public class ButtonTextView extends TextView {
    public enum Status {
        Blue,
        Gray
    }

    public static ButtonTextView create() {
		ButtonTextView view = new ButtonTextView(
				AppContextHolder.getContext());
		GridLayout.LayoutParams params =
				new GridLayout.LayoutParams();
		params.width = DisplayUtil.dipToPxDefault(104);
		params.height = DisplayUtil.dipToPxDefault(40);
		view.setLayoutParams(params);

		view.setPadding(DisplayUtil.dipToPxDefault(4), 0, DisplayUtil.dipToPxDefault(4), 0);
		return view;
	}

    public ButtonTextView(Context context) {
        super(context);
        initView();
    }
    
    public ButtonTextView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	initView();
    }
    
    private void initView() {
        setStatus(Status.Blue);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        setGravity(Gravity.CENTER);
        setEllipsize(TextUtils.TruncateAt.END);
        setSingleLine();
    }
    
    public void setStatus(Status status){
        // Any status other than Blue, null included, gets the Gray look, because the test is
        // Blue.equals(status).
        if (Status.Blue.equals(status)) {
            setTextColor(Color.parseColor("#ffffff"));
            RouteViewUtils.setViewBackground(this, R.drawable.intercity_filter_back_blue);
        } else {
            setTextColor(Color.parseColor("#000000"));
            RouteViewUtils.setViewBackground(this, R.drawable.intercity_filter_back_gray);
        }
    }
}
