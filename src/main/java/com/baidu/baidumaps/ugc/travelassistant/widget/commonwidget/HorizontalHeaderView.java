/*
 * Shows a row of equally wide text tabs, each with an underline, and highlights the one the user
 * taps. setItemsWithSelection inflates one item per label, styles it by the chosen ColorSet and
 * records each item's position and label in two maps. onClick later reads those maps to report the
 * tapped item. Highlighting calls resetColor on every child and then setColor on the tapped one,
 * and both branch on the colorSet stored by the last setItems call, so items must be set before
 * any tap. A null colorSet matches no branch and leaves colors untouched.
 */
package com.baidu.baidumaps.ugc.travelassistant.widget.commonwidget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.ugc.travelassistant.util.TravelUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 头部选择控件
 */
public class HorizontalHeaderView extends LinearLayout implements View.OnClickListener{
	
	private Context context;
	
	private OnItemClickListener itemClickListener;
	
	private ColorSet colorSet;

	/**
	 * Keyed by the inflated item view. Filled in setItemsWithSelection and cleared there before
	 * each rebuild, so items from an earlier list never remain.
	 */
	private Map<View, Integer> viewIndexes = new HashMap<View, Integer>();

	private Map<View, String> viewLabels = new HashMap<View, String>();

	/*
	 * 枚举：字体、线的颜色组合
	 */
	public static enum ColorSet {
		COLOR_DEFAULT_SET,
		COLOR_TWO_SET,
		COLOR_THREE_SET
	}
	
	public HorizontalHeaderView(Context context) {
		super(context);
	}
	
	public HorizontalHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static interface OnItemClickListener {
		void onItemClick(View view, int index, String label);
	}
	
	/**
	 * Colors change only when a listener is set; without one, a tap leaves the highlight where it
	 * was.
	 */
	public void onClick(View v) {
		if (itemClickListener != null) {
			for (int i = 0; i < getChildCount(); i++) {
				resetColor(getChildAt(i));
			}
			setColor(v);
			
			itemClickListener.onItemClick(v, viewIndexes.get(v), viewLabels.get(v));
		}
	}
	
	/*
	 * 重置item的颜色
	 */
	public void resetColor(View view){
		TextView descView = (TextView) view.findViewById(R.id.item_desc);
		View imgView = view.findViewById(R.id.item_img);
		
		if(colorSet == ColorSet.COLOR_DEFAULT_SET){
			descView.setTextColor(TravelUtils.getColorById(R.color.trip_ways_default));
			imgView.setBackgroundResource(R.color.trip_ways_back); 
		}else if (colorSet == ColorSet.COLOR_TWO_SET || colorSet == ColorSet.COLOR_THREE_SET) {
			descView.setTextColor(TravelUtils.getColorById(R.color.trip_detail_default));
			imgView.setBackgroundColor(Color.TRANSPARENT);
		}
	}
	
	/*
	 * 设置item的颜色
	 */
	public void setColor(View view){
		TextView descView = (TextView) view.findViewById(R.id.item_desc);
		View imgView = view.findViewById(R.id.item_img);
		
		if(colorSet == ColorSet.COLOR_DEFAULT_SET){
			descView.setTextColor(TravelUtils.getColorById(R.color.trip_ways_selected));
			imgView.setBackgroundResource(R.color.trip_ways_selected); 
		}else if (colorSet == ColorSet.COLOR_TWO_SET || colorSet == ColorSet.COLOR_THREE_SET) {
			descView.setTextColor(TravelUtils.getColorById(R.color.trip_ways_back));
			imgView.setBackgroundResource(R.color.trip_ways_back);
		} 
	}
	
	/*
	 * 按选中索引初始化Item
	 */
	public void setItemsWithSelection(Context context, ColorSet colorSet, List<String> nameList, int selectIndex) {
			
		// Kept so the underline widths below can be computed from the screen size.
		this.context = context;
		this.colorSet = colorSet;
		
		removeAllViews();
		viewIndexes.clear();
		viewLabels.clear();
		
		for (int i = 0; i < nameList.size(); i++) {
			View tripView = LayoutInflater.from(context).inflate(R.layout.travel_assistant_header_item, null);
			
			// Width 0 with weight 1 gives every item an equal share of the row, e.g. three labels
			// in a 900 px row get 300 px each.
			LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
			tripView.setLayoutParams(params);
			
			TextView descView = (TextView) tripView.findViewById(R.id.item_desc);
			View imgView = tripView.findViewById(R.id.item_img);
			
			/*
			 * 按样式设置文字颜色和横线尺寸
			 */
			if(colorSet == ColorSet.COLOR_TWO_SET){
				
				descView.setTextColor(TravelUtils.getColorById(R.color.trip_detail_default));
				
				// The underline spans 60% of half the screen: on a 1080 px screen that is 1080/2 =
				// 540, times 0.6 = 324 px, and it is 4 dip high.
				imgView.getLayoutParams().width = (int)(DisplayUtil.getScreenWidth(this.context)/2 * 0.6);
				imgView.getLayoutParams().height = DisplayUtil.dipToPxDefault(4);
				imgView.setLayoutParams(imgView.getLayoutParams());
				
				imgView.setBackgroundColor(Color.TRANSPARENT);
				
			}else if(colorSet == ColorSet.COLOR_THREE_SET){
				
				descView.setTextColor(TravelUtils.getColorById(R.color.trip_detail_default));
				
				// A third of the screen width, e.g. 360 px on a 1080 px screen; the default set
				// keeps the layout's own underline size.
				imgView.getLayoutParams().width = DisplayUtil.getScreenWidth(this.context)/3;
				imgView.getLayoutParams().height = DisplayUtil.dipToPxDefault(4);
				imgView.setLayoutParams(imgView.getLayoutParams());
				
				imgView.setBackgroundColor(Color.TRANSPARENT);
			}
			
			// A selectIndex outside 0..size-1 leaves every item in its unselected colors.
			if (i == selectIndex) {
				if(colorSet == ColorSet.COLOR_DEFAULT_SET){
					/*
					 * 设置颜色
					 */
					descView.setTextColor(TravelUtils.getColorById(R.color.trip_ways_selected));
					imgView.setBackgroundResource(R.color.trip_ways_selected); 
					
				}else if (colorSet == ColorSet.COLOR_TWO_SET || colorSet == ColorSet.COLOR_THREE_SET) {
					/*
					 * 设置颜色
					 */
					descView.setTextColor(TravelUtils.getColorById(R.color.trip_ways_back));
					imgView.setBackgroundResource(R.color.trip_ways_back); 
				}
			}
			descView.setText(nameList.get(i));
			
			viewIndexes.put(tripView, i);
			viewLabels.put(tripView, nameList.get(i));
			
			tripView.setOnClickListener(this);
			addView(tripView);
			
		}
	}

	/*
	 * 初始化Item
	 */
	public void setItems(Context context, ColorSet colorSet, List<String> nameList) {
		// Always preselects the first item.
		setItemsWithSelection(context, colorSet, nameList, 0);
	}

	public void setItemClickListener(OnItemClickListener mOnClickListener) {
		this.itemClickListener = mOnClickListener;
	}
	
}
