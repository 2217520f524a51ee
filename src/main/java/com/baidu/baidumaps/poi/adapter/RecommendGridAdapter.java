/*
 * Adapts a list of RecommendHolder items into grid tiles. Each tile shows a name whose text size
 * shrinks as the name gets longer, and a checked or unchecked look taken from isChecked. The list
 * passed to the constructor is held by reference, so a change to an item's checked flag shows up
 * the next time its cell is bound. Cells are recycled through a RecommendViewHolder kept as the
 * view's tag.
 */
package com.baidu.baidumaps.poi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.poi.model.RecommendHolder;

import java.util.List;

public class RecommendGridAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private List<RecommendHolder> items;
	private Context context;
	public RecommendGridAdapter(Context context, List<RecommendHolder> datas) {
		inflater = LayoutInflater.from(context);
		// Stores the caller's list itself, not a copy.
		items = datas;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Expects a position within range; List.get throws for any other.
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every item reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecommendViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.griditem_recommand, null);
			viewHolder = new RecommendViewHolder();
			viewHolder.checkImage = (ImageView) convertView
					.findViewById(R.id.iv_check);
			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.background = convertView
					.findViewById(R.id.rl_griditem_bg);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (RecommendViewHolder) convertView
					.getTag();
		}
        // getView is reached only when getCount is above zero, so items is non-null here.
        RecommendHolder recommand = items.get(position);
        // A null item leaves a recycled cell showing whatever it held before.
        if (recommand != null) {
        	// The size is in sp and depends on the name's length: 4 characters give 13, 6 give 12,
        	// and 8 give 9.
        	if(recommand.getName().length()<=5){
        		viewHolder.nameText.setTextSize(13);
        		viewHolder.nameText.setText(recommand.getName());
        	} 
        	else if(recommand.getName().length()==6){
        		viewHolder.nameText.setTextSize(12);
        		viewHolder.nameText.setText(recommand.getName());
        	} 
        	else if(recommand.getName().length()>=7){
        		viewHolder.nameText.setTextSize(9);
        		viewHolder.nameText.setText(recommand.getName());
			} 
			else if (recommand.getName().length() >= 12) {
				viewHolder.nameText.setTextSize(9);
			}
            // Both branches set the image, the background and the text colour, so a recycled cell
            // never keeps the look of the item it showed before.
            if (recommand.isChecked()) { 
                viewHolder.checkImage.setImageResource(R.drawable.recommond_image_press);
                viewHolder.background.setBackgroundResource(R.drawable.recommond_grid_bk_press);
                viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.recommond_text_white));
            } else {
            	viewHolder.checkImage.setImageResource(R.drawable.recommon_image_nomal);
                viewHolder.background.setBackgroundResource(R.drawable.recommond_grid_bk_nomal);
                viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.recommond_text_black));
            }
        }

		return convertView;
	}

	private class RecommendViewHolder {
		ImageView checkImage;
		TextView nameText;
		View background;
	}
}
