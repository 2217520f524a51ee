/*
 * Shows travel messages, each as a title, update time and detail text, from a list handed over
 * through setInfos. setInfos only stores the reference, so it must run before the list first asks
 * for the count, and the caller refreshes the list itself after replacing the data.
 */
package com.baidu.baidumaps.ugc.usercenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.entity.pb.Travel.Infomation.Info;

import java.util.List;

public class TravelMsgAdapter extends BaseAdapter {
	protected List<Info> infos;
	protected Context context;
	protected LayoutInflater inflater;
	public TravelMsgAdapter(Context context){
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored, so the margin change
		// below cannot carry over to other rows; a missing list or an out-of-range position
		// returns null.
		View view = null;
		if(infos != null && infos.size() > position){
			Info info = infos.get(position);
			TravelMsgViewHolder holder = new TravelMsgViewHolder();
			view = inflater.inflate(R.layout.page_travel_msg_item, null);
			holder.titleView = (TextView) view.findViewById(R.id.travel_msg_item_title);
			holder.timeView = (TextView) view.findViewById(R.id.travel_msg_item_time);
			holder.contentView = (TextView) view.findViewById(R.id.travel_msg_item_content);
			holder.titleView.setText(info.getTitle());
			holder.timeView.setText(info.getUpdate());
			holder.contentView.setText(info.getDetail());
			// Only the last message gets an 18 dp top margin above its content.
			if(position == (infos.size() - 1)){
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)holder.contentView.getLayoutParams();
				int paddingBottom = DisplayUtil.dipToPx(18, context);
				params.setMargins(0, paddingBottom, 0, 0);
				holder.contentView.setLayoutParams(params);
			}
			view.setTag(holder);
		}
		return view;
	}

	public void setInfos(List<Info> infos){
		this.infos = infos;
	}

	private class TravelMsgViewHolder {
		TextView titleView;
		TextView timeView;
		TextView contentView;
	}
}
