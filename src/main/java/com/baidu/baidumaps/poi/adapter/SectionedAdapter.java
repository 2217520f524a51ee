package com.baidu.baidumaps.poi.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Presents several child adapters as one flat list. A flat position is mapped to a child by
 * subtracting the row counts of earlier sections, in the order they were added.
 */
public abstract class SectionedAdapter extends BaseAdapter {
	
	class Section {
		String caption;
		Adapter adapter;

		Section(String caption, Adapter adapter) {
			this.caption = caption;
			this.adapter = adapter;
		}
	}

	protected abstract View getSectionView(String caption, int section, View convertView, ViewGroup parent);

	public List<Section> sections = new ArrayList<Section>();

	/**
	 * Adds a section to the list
	 * 
	 * @param caption
	 *            String which describes this section e.g.
	 *            "Entries starting with A"
	 * @param adapter
	 *            Adapter which has a list of entry for this section
	 */
	public void addSection(String caption, Adapter adapter) {
		sections.add(new Section(caption, adapter));
	}

	/**
	 * For example, with section sizes 3 and 4, position 5 skips the first section and becomes
	 * index 2 of the second. Positions past the total return null.
	 */
	public Object getItem(int position) {

		for (Section section : this.sections) {
			// get the size of the section's adapter
			int size = section.adapter.getCount();

			// check if position inside this section
			if (position < size) {
				return section.adapter.getItem(position);
			}

			// otherwise skip past this section
			position -= size;
		}
		return null;
	}

	/**
	 * The total is just the sum of the child counts. Captions add no rows here.
	 */
	public int getCount() {

		// total together all sections
		int total = 0;
		for (Section section : this.sections) {
			total += section.adapter.getCount();
		}
		return total;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		for (Section section : this.sections) {
			int size = section.adapter.getCount();
			// check if position inside this section
			if (position < size) {
				return section.adapter.getView(position, convertView, parent);
			}

			// otherwise skip past this section
			position -= size;
		}
		return null;
	}

	/**
	 * Ids are the flat position, not the child adapter's own ids.
	 */
	public long getItemId(int position) {
		return position;
	}

}
