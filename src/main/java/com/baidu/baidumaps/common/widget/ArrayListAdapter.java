/*
 * Holds the backing list for a list-view adapter. Count, item lookup and emptiness all treat a
 * null list as empty, and each position is also used as its stable id. Subclasses supply the
 * views.
 */
package com.baidu.baidumaps.common.widget;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class ArrayListAdapter<T> extends BaseAdapter {
	protected ArrayList<T> items = null;

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public T getItem(int position) {
		return items != null && items.size() > position ? items.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return (long) position;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
    public boolean isEmpty() {
    	return items == null ? true : items.isEmpty();
    }
	
	public ArrayListAdapter(Context context) {

	}

	public void setItems(ArrayList<T> items) {
		// A null argument is ignored, so the previous list and its views stay as they were.
		if (items != null) {
			this.items = items;
			this.notifyDataSetChanged();
		}
	}

	public ArrayList<T> getItems() {
		return items;
	}

}
