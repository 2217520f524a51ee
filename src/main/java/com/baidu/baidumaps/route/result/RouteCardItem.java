/*
 * Base for entries on the route result card. Subclasses supply the text, icon, click action and
 * active state, while this class keeps the selected flag and the bound view per instance.
 */
package com.baidu.baidumaps.route.result;

import android.view.View;

public abstract class RouteCardItem {

	public abstract String getTitle();
	public abstract String getDescription();
	public abstract int getIconRes();
	public abstract View.OnClickListener getClickListener();
	public abstract boolean isActive();
	public abstract void setActive(boolean active);
	
	private boolean selected;
	
	public void setSelected(boolean flag)
	{
		this.selected = flag;
	}
	
	public boolean isSelected()
	{
		return selected;
	}
	
	/**
	 * The view bound to this item; it stays null until setView is called.
	 */
	private View view;
	
	public void setView(View view)
	{
		this.view = view;
	}
	
	public View getView()
	{
		return this.view;
	}
	
}
