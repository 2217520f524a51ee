/*
 * Backs a list of shops at a subway station, one row per StationExitViewModel. Each row shows the
 * shop's name, its type and up to two exit buttons parsed from the comma-separated exit name. The
 * list set by setShops is held as given, and every item becomes a row, with no cap. getView
 * inflates a row only when no recycled view is offered; otherwise it reuses the ShopViewHolder
 * kept in the view's tag.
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
import com.baidu.baidumaps.poi.model.StationExitViewModel;

import java.util.List;

public class SubwayShopAdapter extends BaseAdapter{
	
	public static class ShopViewHolder{
		public TextView shopName;
		public TextView shopType;
		public Button firstExitButton;
		public Button secondExitButton;
	}
	
	private Context context;
	LayoutInflater inflater = null;
	List<StationExitViewModel> shops = null;
		
	public SubwayShopAdapter(Context ctx){
		this.context = ctx;
		inflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
	}
	
	public void setShops(List<StationExitViewModel> shopList){
		shops = shopList;
	}
	
	@Override
	public int getCount() {		
		// A null list counts as empty, so the list shows no rows before setShops is called.
		return (shops == null)? 0 : shops.size();
	}

	@Override
	public Object getItem(int position) {
		return (shops != null && shops.size() > position) ? shops.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Nothing is inflated while the list is null or empty.
		if(shops == null || shops.isEmpty()){
			return null;
		}
				
		View rowView = convertView;
		ShopViewHolder holder;
		
		if(rowView == null){
    		rowView = inflater.inflate(R.layout.list_item_subway_shop, null);
    		holder = new ShopViewHolder();
    		holder.shopName = (TextView)rowView.findViewById(R.id.subway_list_item_shop_name);
    		holder.shopType = (TextView)rowView.findViewById(R.id.subway_list_item_shop_type);
    		holder.firstExitButton = (Button)rowView.findViewById(R.id.subway_list_item_shop_first);
    		holder.secondExitButton = (Button)rowView.findViewById(R.id.subway_list_item_shop_second);
    		rowView.setTag(holder);
		}
		else{
			holder = (ShopViewHolder)rowView.getTag();
		}
		StationExitViewModel model = (StationExitViewModel)getItem(position);
				
		holder.shopName.setText(model.getName() != null ? model.getName() : "");
		holder.shopType.setText(model.getType() != null ? model.getType() : "");
		
		String tempExit = model.getExitName();
		if(tempExit != null && tempExit.length() > 0){
			// Parts are used untrimmed, so "A, B" gives " B口" on the first button and "A口" on the
			// second. Visibility is set on both buttons in each branch, since a reused row can
			// still carry the previous row's state.
			String[] exits = tempExit.split(",");
			switch(exits.length){
			case 1:				
				holder.firstExitButton.setText(exits[0] + "口");
				holder.firstExitButton.setVisibility(View.VISIBLE);
				holder.secondExitButton.setVisibility(View.GONE);
				break;
			case 2:
				holder.firstExitButton.setText(exits[1] + "口");
				holder.firstExitButton.setVisibility(View.VISIBLE);
				holder.secondExitButton.setText(exits[0] + "口");
				holder.secondExitButton.setVisibility(View.VISIBLE);
				break;
			}
		}
		else{
			// An empty or null exit name clears both buttons and hides them.
			holder.firstExitButton.setText("");
			holder.firstExitButton.setVisibility(View.GONE);
			holder.secondExitButton.setText("");
			holder.secondExitButton.setVisibility(View.GONE);
		}
				
		return rowView;
	}	
}
