/*
 * List adapter for a bar's rows that binds each PoiBarinfo.Barinfo to a recycled row and tracks at
 * most one selected position. A click passes the row's action to BMBarRedirector with the level
 * and bound given through setLevel and setSearchBound, marks the row selected and logs the click.
 * In a scenery bar, clicking the selected row again clears the selection and the map overlay. A
 * selected row gets a pressed background chosen by its place in the list plus white text and icon.
 * Other rows get the normal text color and an icon from the local mapping or, failing that, from a
 * URL.
 */
package com.baidu.mapframework.common.mapview.action;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.entity.pb.PoiBarinfo;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.AsyncImageView;

import java.util.ArrayList;

/**
 * 景点底栏list适配器类
 */
public class BMBarSceneryAdapter extends BMBarAdapter {

	/**
	 * Value of selectedPosition when no row is selected.
	 */
	private static final int NO_POSITION = -1;

	private static final int TEXT_COLOR = 0xFF32302F;

	/**
	 * Text size in dip, applied only when the bar does not scroll.
	 */
	private static final float TEXT_SIZE3 = 9f;

	/**
	 * 图标大小
	 */
	private static final int ICON_SIZE = 24;

	/**
	 * 点击后底栏位置
	 */
	private int selectedPosition = NO_POSITION;
	/**
	 * Passed to BMBarRedirector on click; these keep the Java defaults (0 and null) until their
	 * setters are called.
	 */
	private int level;
	private String searchBound;

	public BMBarSceneryAdapter(ArrayList<PoiBarinfo.Barinfo> list) {
		super(list);
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setSearchBound(String searchBound) {
		this.searchBound = searchBound;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A null item yields no view for that position.
		final PoiBarinfo.Barinfo data = getItem(position);
		if (data == null) {
			return null;
		}
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.bm_bar_item_scenery, null);

			if (convertView != null) {
				// The click listener is attached to barItemLayout, not to the row root.
				convertView.setClickable(false);
			}

			holder = new ViewHolder();
			holder.mName = (TextView) convertView.findViewById(R.id.name);
			holder.mIcon = (AsyncImageView) convertView.findViewById(R.id.img);
			holder.barItem = convertView.findViewById(R.id.bar_item);
			holder.barItemLayout = convertView
					.findViewById(R.id.bar_item_layout);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (data == null) {
			return null;
		}
		addItemStyle(position, convertView, holder);

		// Action fields are refreshed on every bind because recycled rows move between items. The
		// holder is the tag of barItemLayout, which is where BarListener reads it from.
		holder.action = data.getAction();
		holder.actionType = data.getActionType();
		holder.barItem.setTag(holder);
		holder.barItemLayout.setTag(holder);
		
		// A new listener per bind captures the row's current position rather than the one it had
		// when first inflated.
		holder.barItemLayout.setOnClickListener(new BarListener(position));
		holder.mName.setText(data.getName());

		bindHolder(data, holder, position);
		return convertView;

	}

	/**
	 * Order matters: text size first, then content (which may return early when no icon exists),
	 * then icon size.
	 */
	private void bindHolder(PoiBarinfo.Barinfo data, ViewHolder holder, int position) {
		setUpTextSize(holder);
		bindItemContent(data, holder, position);
		adjustIconSize(holder);
	}
	
	private void adjustIconSize(ViewHolder holder){
		if (BMBarManager.INDOOR.equals(type) && !scrollble) {// 室内底栏图标大小为24dp
			int wid = DisplayUtil.dipToPxDefault(ICON_SIZE);
			int hei = DisplayUtil.dipToPxDefault(ICON_SIZE);
			ViewGroup.LayoutParams params = holder.mIcon.getmImageView().getLayoutParams();
			// The size changes when either dimension differs. The notifyDataSetChanged call
			// rebinds, finds the sizes equal and stops.
			if (wid != params.width || hei != params.height) {
				params.width = wid;
				params.height = hei;
				holder.mIcon.getmImageView().setLayoutParams(params);
				notifyDataSetChanged();
			}
		}
	}

	public class BarListener implements View.OnClickListener {

		private int position;

		public BarListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (v == null) {
				return;
			}
			// A repeat click on the selected row only deselects it in a scenery bar. For other bar
			// types it runs the action again.
			if(selectedPosition == position && BMBarManager.SCENERY.equals(type)){
				selectedPosition = -1;
				notifyDataSetChanged();
				BMBarManager.getInstance().clearOverlay();
			}else{
				Object o = v.getTag();
				PoiBarinfo.Barinfo info = getItem(position);
				// Rows whose tag is not a holder, or whose action or actionType is empty, are
				// ignored, and the selection stays as it was.
				if (o == null || !(o instanceof ViewHolder)) {
					return;
				}
				ViewHolder holder = (ViewHolder) o;

				if (holder == null || TextUtils.isEmpty(holder.action)
						|| TextUtils.isEmpty(holder.actionType)) {
					return;
				}

				// 跳转并记录选中位置
				BMBarRedirector.getInstance().redirect(holder, level, searchBound);
				// The selection is recorded after the redirect, and notifyDataSetChanged rebinds
				// all rows so the previously selected row loses its pressed style.
				selectedPosition = position;
				notifyDataSetChanged();
				// Arguments are added before addLog, which records them under the click event.
				ControlLogStatistics.getInstance().addArg("type", type);
				ControlLogStatistics.getInstance().addArg("uid", uid);
				ControlLogStatistics.getInstance().addArg("ext", ext);
				if(info != null){
					ControlLogStatistics.getInstance().addArg("text", info.getName());
				}
				ControlLogStatistics.getInstance().addLog("map_common_bar_click");
			}
		}
	}

	public void setUpTextSize(ViewHolder holder) {
		if(!scrollble){
			holder.mName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE3);
		}
	}

	private void bindItemContent(PoiBarinfo.Barinfo data, ViewHolder holder, int position) {
		// The pressed background depends on the row's place. With 3 rows and no scrolling, row 0
		// gets up, row 1 middle and row 2 down; with scrolling, all three get middle. A single row
		// gets the all-round background.
		if (selectedPosition == position) {
			// 背景
			if(getCount() == 1){
				holder.barItem.setBackgroundResource(R.drawable.bmbar_all_bac_press);
			}else if (position == 0) {
				if(scrollble){
					holder.barItem.setBackgroundResource(R.drawable.bmbar_middle_bac_press);
				}else{
					holder.barItem.setBackgroundResource(R.drawable.bmbar_up_bac_press);
				}
			} else if (position == getCount() - 1) {
				if(scrollble){
					holder.barItem.setBackgroundResource(R.drawable.bmbar_middle_bac_press);
				}else{
					holder.barItem.setBackgroundResource(R.drawable.bmbar_down_bac_press);
				}
			} else {
				holder.barItem.setBackgroundResource(R.drawable.bmbar_middle_bac_press);
			}
			// 图标
			Drawable drawable = holder.mIcon.getmImageView().getDrawable();
			// 文案
			holder.mName.setTextColor(0xffffffff);
			BitmapDrawable bd = (BitmapDrawable) drawable;
			if (bd != null) {
				Bitmap bitmap = bd.getBitmap();
				if (bitmap != null) {
					bitmap = AsyncImageView.getAlphaBitmap(bitmap, 0xffffffff);
					holder.mIcon.getmImageView().setImageBitmap(bitmap);
				}
			}

		} else {
			holder.mName.setTextColor(TEXT_COLOR);
			String icon = data.getIconId();
			// Cleared first so a recycled row does not keep the previous item's icon.
			holder.mIcon.setImageResNull();

			// An empty icon id maps to -1. A non-numeric id makes parseInt throw
			// NumberFormatException.
			int id = -1;
			if (!TextUtils.isEmpty(icon)) {
				id = Integer.parseInt(icon);
			}
			// A negative lookup means there is no local icon, so the icon URL is used instead;
			// with no URL either, the row stays without an icon.
			if (BMBarIconMapping.getInstance().getIcon(id) < 0) {// 没有本地Icon
				icon = data.getIconUrl();
				if (TextUtils.isEmpty(icon)) {
					holder.mIcon.setImageResNull();
					return;
				}
				holder.mIcon.setImageUrl(icon);
			} else {// 本地Icon
				holder.mIcon.setImageRes(BMBarIconMapping.getInstance()
						.getIcon(id));
			}
		}

	}
}
