/*
 * Builds one ItemLayerLayout per MapLayerModel into a parent ViewGroup, setting each row's icon,
 * text, checked and new flags from its model. updateViews rebuilds every row, while addView
 * appends a single one.
 */
package com.baidu.mapframework.common.mapview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class MapLayerAdapter {
	private Context context;
	private ArrayList<MapLayerModel> models = new ArrayList<MapLayerModel>();
	/**
	 * The caller's list is copied into this adapter's own list, so later changes to that list are
	 * not seen here.
	 */
	public MapLayerAdapter(ArrayList<MapLayerModel> models, Context context) {
		this.context = context;
		this.models.clear();
		this.models.addAll(models);
	}

	public int getCount() {
		return models.size();
	}
	
	public void addView(int position, ViewGroup parentView){
		// Positions at or past the end add nothing.
		if (models.size() > position ) {
			final ItemLayerLayout view = new ItemLayerLayout(context);
			final MapLayerModel model = models.get(position);
			view.setMapLayerModel(model);
			view.setLayerIcon(model.getmLayerIcon());
			view.setLayerText(model.getmLayerText());
			view.setLayerIsChecked(model.isLayerOnOff());
			view.setIsLayerNew(model.isLayerNewOnOff());
			view.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The check mark is set to the opposite of the model's value; the model itself
					// is not changed here.
					boolean isChecked = !model.isLayerOnOff();
					view.setLayerIsChecked(isChecked);					
				}
			});
			parentView.addView(view);
		}
	}
	
	public void updateViews(ViewGroup parentView){
		if (parentView != null) {
			// Clearing first keeps repeated calls from stacking duplicate rows.
			parentView.removeAllViews();
			for (int i = 0,count = getCount(); i < count; i++) {
				addView(i, parentView);
			}
		}
	}
	
	public void clearData(){
		models.clear();
		// After this, getCount, addView and updateViews must not be called, since models is null.
		models = null;
	}
}
