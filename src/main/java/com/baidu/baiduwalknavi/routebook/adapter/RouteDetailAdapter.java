/*
 * Lists route nodes as rows made of an image, an image caption and a brief text. Each of the three
 * parts is shown only when its RouteNodeBean field has content, and is set to GONE otherwise.
 * Every branch sets visibility explicitly because a recycled row still carries the previous node's
 * visibility.
 */
package com.baidu.baiduwalknavi.routebook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baiduwalknavi.routebook.model.RouteNodeBean;
import com.baidu.mapframework.widget.AsyncImageView;

import java.util.List;

public class RouteDetailAdapter extends BaseAdapter {

	private List<RouteNodeBean> items;
	private LayoutInflater inflater;
	
	public RouteDetailAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}
	
	public void setItems(List<RouteNodeBean> beans) {
		items = beans;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? Integer.valueOf(0) : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		DetailViewHolder holder;
		if (convertView == null) {
			
			holder = new DetailViewHolder();
			convertView = inflater.inflate(R.layout.routebook_classic_detail_item, parent, false);
			holder.routeImage = (AsyncImageView) convertView.findViewById(R.id.iv_route_image);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_imgname);
			holder.briefText = (TextView) convertView.findViewById(R.id.tv_brief);
			convertView.setTag(holder);
		} else {
			holder = (DetailViewHolder) convertView.getTag();
		}
		
		// brief, imageUrl and imageName are read with length(), so each must be non-null.
		RouteNodeBean bean = items.get(position);
		
		//简介
		if (bean.brief.length() > 0) {
			holder.briefText.setText(bean.brief);
			holder.briefText.setVisibility(View.VISIBLE);
		} else {
			// The hidden branch leaves the old text in place; it is only out of sight.
			holder.briefText.setVisibility(View.GONE);
		}
		
		//图片
		if (bean.imageUrl.length() > 8) {
			// The URL must be longer than 8 characters to load. An empty string, or any string of
			// 8 characters or fewer, hides the image instead.
			holder.routeImage.setImageUrl(bean.imageUrl);
			holder.routeImage.setVisibility(View.VISIBLE);
		} else {
			holder.routeImage.setVisibility(View.GONE);
		}
		
		//图片名字
		if (bean.imageName.length() > 0) {
			holder.nameText.setText(bean.imageName);
			holder.nameText.setVisibility(View.VISIBLE);
		} else {
			holder.nameText.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	private final class DetailViewHolder {
		AsyncImageView routeImage;
		TextView nameText;
		TextView briefText;
	}
}
