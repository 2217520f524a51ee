package com.baidu.baidumaps.widget.pinnedheaderlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;

/**
 * A flat list of strings in which the positions listed in sectionPositions are section headers. As
 * a scroll listener it keeps the list's pinned header current.
 */
public abstract class SectionAdapter extends BaseAdapter implements
		AbsListView.OnScrollListener, Filterable, PinnedHeaderAdapter {

	public final static int TYPE_ITEM 	    = 0;
	public final static int TYPE_SECTION    = 1;
	protected final static int VIEW_TYPE_PINNED = 2;

	protected LayoutInflater inflater;
	protected Context context;
	protected ArrayList<String> items;						// 存放每一条item
	protected ArrayList<Integer> sectionPositions;			// 存放每一个section的起始位置
	protected int currentSection = 0;
	protected int nextSection = 0;

	/**
	 * SectionAdapter - Takes an array of data that contains sections and builds a list.
	 * <p>
	 * Assumes data is a list of Strings, where some strings are sections/categories
	 * and the rest are items.  
	 * <p>
	 * @param _context to use for LayoutInflater system service
	 * @param _list of items containing both Strings that represent sections AND items.
	 * @param _sectionPositions is a list of Integers, that should be in ascending order 
	 *    corresponding to the index positions of the Strings in _list that represent sections.
	 */
	public SectionAdapter(Context _context, ArrayList<String> _list, ArrayList<Integer> _sectionPositions) {
		this.context = _context;
		this.items = _list;
		this.sectionPositions = _sectionPositions;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	// method required for BaseAdapter 

	/**
	 * return the # of items in the list
	 */
	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * SectionAdapter contains all disabled views, so areAllItemEnabled return false
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * Board on disabled view, by sectionPositions
	 */
	@Override
	public boolean isEnabled(int position) {
		// Header rows are disabled, so they cannot be clicked or selected. contains() is a linear
		// scan on each call.
		return !sectionPositions.contains(position);
	}

	/**
	 * Two view type
	 */
	@Override
	public int getViewTypeCount() {
		// getItemViewType must return a value below this count, so VIEW_TYPE_PINNED is never
		// returned from it.
		return 2;
	}

	/**
	 * Check view type by position
	 */
	@Override
	public int getItemViewType(int position) {
		return sectionPositions.contains(position) ? TYPE_SECTION : TYPE_ITEM;
	}
	
	/**
	 * GetView 
	 * @param position
	 * @param convertView
	 * @param parent
	 */
	@Override
	abstract public View getView(int position, View convertView, ViewGroup parent);
	
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids come from the string's hash code, so equal strings share an id.
		return items.get(position).hashCode();
	}

	/**
	 * getHeaderState -- required for PinnedHeaderAdapter
	 * <p>
	 * Returns GONE for an empty list, a negative position or a section header.
	 * If the item is the last one before the next section, the existing header
	 * is pushed up (PUSHED_UP); otherwise VISIBLE is returned.
	 */
	@Override
	public int getHeaderState(int position) {
		// possible results
		// either GONE, VISIBLE or PUSHED_UP
		
		if (getCount() == 0 || position < 0) return PinnedHeaderAdapter.STATE_GONE;

		// A header row itself shows no pinned header.
		if (sectionPositions.indexOf(position) != -1) {
			// item is section header
			return PinnedHeaderAdapter.STATE_GONE;
		}

		// Both fields are overwritten on every call.
		currentSection = getSectionForPosition(position);
		nextSection = getNextSectionPosition(currentSection);

		// With sections at 0 and 5, position 4 is the last item before the next header, so the
		// header is pushed up.
		if (nextSection != -1 && position == nextSection-1) {
			// must be last element in a section if next section is at previous
			// position + 1;
			return PinnedHeaderAdapter.STATE_PUSHED_UP;
		}

		return PinnedHeaderAdapter.STATE_VISIBLE;
	}

	/**
	 * getNextSectionPosition - based on current section position, identify next section
	 * position in list.
	 * 
	 * @param currentSectionPosition
	 * @return int of next section position in list
	 */
	public int getNextSectionPosition(int currentSectionPosition) {
		// For the last section, this returns the section itself. Positions after it can then never
		// equal nextSection - 1. An unknown position gives index -1, which returns the first
		// section.
		int indexOf = sectionPositions.indexOf(currentSectionPosition);
		if ((indexOf+1) < sectionPositions.size() ) {
			return sectionPositions.get(indexOf+1);
		} else {
			return sectionPositions.get(indexOf);
		}
	}
	
	/**
	 * getSectionForPosition -- required for this PinnedHeaderAdapter
	 * <p>                             
	 * In this list, the section is the String part of the list data, and the only two types
	 * of list data items are Strings representing sections or other String objects.
	 * 
	 * @param position in list of getView()
	 */
 	abstract public int getSectionForPosition(int position);
 	
	/**
	 * onScroll to update header
	 * 
	 * @param view
	 * @param firstVisibleItem
	 * @param visibleItemCount
	 * @param totalItemCount
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// This runs only when the adapter is registered as the list's OnScrollListener.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView)view).configurePinnedHeader(firstVisibleItem);
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) { }
	
	/**
	 * configurePinnedHeader - abstract method that needs to be defined by the class that implements SectionAdapter.
	 * <p>
	 * The pinned header normally lays over the top of the first item in the list, however there are instances,
	 * where the pinned header needs to be pushed up by the next header.  
	 */
	@Override
	abstract public void configurePinnedHeader(View header, int position);
	
	/**
	 * getFilter method to support Filterable interface
	 */
	@Override
	abstract public Filter getFilter();

}
