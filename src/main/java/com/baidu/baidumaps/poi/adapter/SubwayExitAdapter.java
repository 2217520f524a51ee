/*
 * Backs a list of subway exits, one row per ExitModel, showing the shop name and up to two exit
 * buttons built from the model's comma-separated exit names. The list comes from setExits and is
 * held as given, not copied. setShowAll switches between a capped and a full row count. Rows are
 * inflated once and reused through an ExitViewHolder stored as the row's tag.
 */
package com.baidu.baidumaps.poi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.poi.model.ExitModel;

import java.util.List;

public class SubwayExitAdapter extends BaseAdapter{
	
	/**
	 * Caches the three child views of a row so that a recycled row skips the findViewById lookups.
	 */
	public static class ExitViewHolder{
		public TextView exitName;
		public Button firstButton;
		public Button secondButton;
	}
	
	private Context context;
	private LayoutInflater inflater = null;
	private List<ExitModel> exits = null;
	private boolean showAll = false;
	
	public static final int MODE_COLLAPSED = 1;
	public static final int MODE_EXPANDED = 2;
	public final int collapsedCount = 5;
	
	public SubwayExitAdapter(Context ctx){
		this.context = ctx;
		// "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE, so this yields the
		// system LayoutInflater used by getView.
		inflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
	}
	
	public void setExits(List<ExitModel> exitList){
		exits = exitList;
	}
	
	public void setShowAll(boolean show){
		showAll = show;
	}
	
	@Override
	public int getCount() {
		//note: show at most five exits unless showAll is set
		if(exits == null){
			return 0;
		}else if(showAll){
			return exits.size();
		}else{
			// Collapsed mode caps the rows at five: 8 exits give 5 rows, while 3 exits give 3.
			return (exits.size() > 5)? 5 : exits.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return (exits != null && exits.size() > position) ? exits.get(position) : null;
	}

	@Override
	public long getItemId(int position) {		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(exits == null || exits.isEmpty()){
			return null;
		}
		
		View rowView = convertView;
		ExitViewHolder holder;
		if(rowView == null){
			rowView = inflater.inflate(R.layout.list_item_subway_exit, null);
			holder = new ExitViewHolder();
			holder.exitName = (TextView)rowView.findViewById(R.id.subway_list_item_exit_name);
			holder.firstButton = (Button)rowView.findViewById(R.id.subway_list_item_exit_first);
			holder.secondButton = (Button)rowView.findViewById(R.id.subway_list_item_exit_second);
			rowView.setTag(holder);
		}
		else{
			// A recycled row already carries its holder in the tag, which was set when the row was
			// inflated above.
			holder = (ExitViewHolder)rowView.getTag();
		}
		
		ExitModel model = (ExitModel)getItem(position);		
		holder.exitName.setText(model.getShopName() != null ? model.getShopName() : "");
		String tempExit = model.getExitName();
		if(tempExit != null && tempExit.length() > 0){
			// Parts are trimmed and given the suffix 口. With two parts the order flips, so "A, B"
			// puts "B口" on the first button and "A口" on the second.
			String[] exitArray = tempExit.split(",");
			switch(exitArray.length){
			case 1:
				holder.firstButton.setText(exitArray[0].trim() + "口");
				holder.secondButton.setVisibility(View.GONE);
				break;
			case 2:
				holder.firstButton.setText(exitArray[1].trim() + "口");
				holder.secondButton.setText(exitArray[0].trim() + "口");
				holder.secondButton.setVisibility(View.VISIBLE);
				break;
			}
		}else{
			holder.firstButton.setText("");
			holder.secondButton.setVisibility(View.GONE);
		}
				
		return rowView;
	}	
}
