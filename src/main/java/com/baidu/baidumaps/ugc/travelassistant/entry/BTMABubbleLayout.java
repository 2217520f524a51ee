/*
 * Inflates a bubble view with three text lines, an icon and a background, and offers setters for
 * each. It also reports two rectangles, a content area and a close area, as Bundles keyed "l",
 * "r", "t" and "b" in pixels derived from the root view's measured size. Those rectangle values
 * depend on measurement, since measured width and height read as zero before the view is measured.
 */
package com.baidu.baidumaps.ugc.travelassistant.entry;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;

import java.util.ArrayList;

public class BTMABubbleLayout extends LinearLayout{

	private View rootView;
	private View backgroundView;
	private TextView line1Text;
	private TextView line2Text;
	private TextView line3Text;
	private View iconView;
	private Context context;

	public BTMABubbleLayout(Context context) {
		this(context, null);
	}

	public BTMABubbleLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressLint("NewApi")
	public BTMABubbleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The context must be stored before initViews runs, because initViews uses this field to
		// get the inflater.
		this.context = context;
		initViews();
	}
	
    private void initViews() {
    	LayoutInflater inflater = (LayoutInflater) context
    			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	// Inflating with this layout as a non-null root attaches the layout to it and returns this
    	// layout, so rootView and this are the same view.
    	rootView = inflater.inflate(R.layout.trip_bubble_big_layout, this);
    	line1Text = (TextView) rootView.findViewById(R.id.bubble_text_1);
    	line2Text = (TextView) rootView.findViewById(R.id.bubble_text_2);
    	line3Text = (TextView) rootView.findViewById(R.id.bubble_text_3);  
    	
    	iconView = rootView.findViewById(R.id.bubble_icon);
    	backgroundView = rootView.findViewById(R.id.bubble_bg);
	}
    
    
    public void setLine1Text(String text){
    	line1Text.setText(text);
    }
    
    public void setLine2Text(String text){
    	line2Text.setText(text);
    }
    
    public void setLine3Text(String text){
    	line3Text.setText(text);
    }
    
    public void setLine3Text(String text , int textSize){
    	line3Text.setText(text);
    	// setTextSize with a plain number uses scaled sp units.
    	line3Text.setTextSize(textSize);
    }
    
    public void setIcon(int resId){
    	iconView.setBackgroundResource(resId);
    }
    
    public void setBackground(int resId){
    	backgroundView.setBackgroundResource(resId);
    }
    
    public Bundle getContentSizeBundle() {
		Bundle bundle = new Bundle();
		bundle.putInt("l", 0);
		// With a measured width of 300 and dipToPx(60) giving 120, the right edge is 180, where
		// the close area begins.
		bundle.putInt("r", rootView.getMeasuredWidth()
				- DisplayUtil.dipToPx(60, getContext()));
		bundle.putInt("t", rootView.getMeasuredHeight());
		bundle.putInt("b", DisplayUtil.dipToPx(7, getContext()));
        return bundle;
	}
    
    public Bundle getCLoseSizeBundle(){
    	Bundle bundle = new Bundle();
		bundle.putInt("l", rootView.getMeasuredWidth()
				- DisplayUtil.dipToPx(60, getContext()));
		bundle.putInt("r", rootView.getMeasuredWidth());
		// With a measured height of 200 and a density of 2, top is 220 and bottom is 120.
		bundle.putInt("t", rootView.getMeasuredHeight() 
				+ DisplayUtil.dipToPx(10, getContext()));
		bundle.putInt("b", rootView.getMeasuredHeight()
				- DisplayUtil.dipToPx(40, getContext()));
        return bundle;
    }

    // Content area first, then the close area.
    public ArrayList<Bundle> getRectList(){
    	ArrayList<Bundle> reactList = new ArrayList<Bundle>();
    	reactList.add(getContentSizeBundle());
    	reactList.add(getCLoseSizeBundle());
    	return reactList;
    }

    /** Shows the traffic / tip line (the third line) at the given text size. */
    public void setTrafficBar(String text, int textSize) {
        setLine3Text(text, textSize);
    }
}
