/*
 * Indoor bar adapter whose rows show a name and an optional icon. The icon comes from
 * BMBarIconMapping by numeric iconId, falls back to iconUrl, and is hidden when neither is
 * present. A click on a row with an action and action type redirects and records the position, and
 * with the scenery type a second tap on the same row clears it. The public flags userUsed,
 * locChangeFloor and searchResultSelectFlag are read and written by BMBarIndoorAAdapter when it
 * picks its selected floor.
 */
package com.baidu.mapframework.common.mapview.action;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.entity.pb.PoiBarinfo.Barinfo;
import com.baidu.mapframework.widget.AsyncImageView;

import java.util.ArrayList;

public class BMBarIndoorAdapter extends BMBarAdapter {

    private static final int TEXT_COLOR_NORMAL = 0xFF32302F; 

    private static final float TEXT_SIZE2 = 9; //字体大小
     

    private static final int ITEM_HEIGHT2 = 24;
    private static final int NONE = -1;

    private String searchResultFloor;
    private String searchResultBuilding;
    private String curFloor;
    private int clickedPosition = -1;
    private int savedPosition = -1;
    /**
     * Set by BMBarIndoorAAdapter after a user click, where it blocks selection driven by location.
     */
    public boolean userUsed;
    /**
     * When true, BMBarIndoorAAdapter's checkSeverSelectCurfloor ignores the server's current
     * floor.
     */
    public boolean locChangeFloor;
    /**
     * Marks that a search-result floor matched an item. BMBarIndoorAAdapter then gives search
     * results priority over the server floor and location.
     */
    public boolean searchResultSelectFlag;
    

    public BMBarIndoorAdapter(ArrayList<Barinfo> list) {
        super(list);
    }
   
    public void setSearchResultCurfloor(String curSearchResultfloor){
    	searchResultFloor = curSearchResultfloor;
        
    }
    
     public void setSearchResultBuilding(String currentSearchResultBuilding){
    	 searchResultBuilding = currentSearchResultBuilding ;	        
     }
    

     /**
      * Inflates the indoor row layout once per recycled view, caches its children in the tag, and
      * attaches a fresh listener to barItem on every bind.
      */
     @Override
     public View getView(int position, View convertView, ViewGroup parent){
    	 	Barinfo data = getItem(position);
	        if (data == null) {
	            return null;
	        }
	
	        ViewHolder holder;
	
	        if (convertView == null) {
	            convertView = inflater.inflate(R.layout.bm_bar_item_indoor, null);
	            convertView.setClickable(false);
	            holder = new ViewHolder();
	            holder.mName = (TextView) convertView.findViewById(R.id.name);
	            holder.mIcon = (AsyncImageView) convertView.findViewById(R.id.img);
	            holder.barItem = convertView.findViewById(R.id.bar_item);
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
	
	        if (data == null) {
	            return null;
	        }
	
	
	        addItemStyle(position, convertView, holder);
	        
	            holder.action = data.getAction();
	            holder.actionType = data.getActionType();
	            
	            holder.barItem.setTag(holder);
	            holder.barItem.setOnClickListener(new BarListener(position));
	       
	        holder.mName.setText(data.getName());
	
	        bindItem(data, holder, position);
	
	        return convertView;    	 
     }
     
	
	private void bindItem(final Barinfo data, final ViewHolder holder, int position) {
        setUpTextSize(holder);
        bindIcon(data, holder);
    }
	
	/**
	 * Example: iconId "3" shows the mapped food drawable. An empty iconId becomes -1, a miss, so
	 * iconUrl is used if it is set. A non-numeric iconId makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	private void bindIcon (final Barinfo data, final ViewHolder holder) {
	        // Hidden first, so a recycled view never keeps the previous row's icon, and rows of
	        // other types stay iconless.
	        holder.mIcon.setVisibility(View.GONE);
			if ("indoor".equals(this.type)) {
	            String icon = data.getIconId();
	            final int id;
	            if (TextUtils.isEmpty(icon)) {
	                id = -1;
	            } else {
	                id = Integer.parseInt(icon);
	            }
	            if (BMBarIconMapping.getInstance().getIcon(id) < 0) {
	                icon = data.getIconUrl();
	                if (TextUtils.isEmpty(icon)) {
	                    holder.mIcon.setVisibility(View.GONE);
	                    holder.mIcon.setImageResNull();
	                } else {
	                    holder.mIcon.setVisibility(View.VISIBLE);
	                    holder.mIcon.setImageUrl(icon);
	                }
	            } else {
	                holder.mIcon.setVisibility(View.VISIBLE);
	                holder.mIcon.setImageRes(BMBarIconMapping.getInstance().getIcon(id));
	            }
	        }
	}

    public void setUpTextSize(ViewHolder holder) {
        if (!scrollble) {
            
            holder.mName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE2);
        }
    }


    public void setCurfloor(String curfloor){
    	this.curFloor = curfloor ;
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
            
           // A second tap on the same scenery row resets clickedPosition and clears the overlay
           // instead of redirecting again.
           if (clickedPosition== position && "scenery".equals(BMBarIndoorAdapter.this.type)) {

              clickedPosition= -1;
              
              notifyDataSetChanged();
                BMBarManager.getInstance().clearOverlay();
            }

            else {
                Object obj = v.getTag();
                if (obj != null && obj instanceof ViewHolder) {
                    ViewHolder holder = (ViewHolder) obj;
                    if (holder != null && !TextUtils.isEmpty(holder.action)
                            && !TextUtils.isEmpty(holder.actionType)) {
                        BMBarRedirector.getInstance().redirect(holder);
                       // Recorded only after a successful redirect, so rows without an action
                       // never become the clicked position.
                       clickedPosition= position ;
                       savedPosition = position;
                      
                       notifyDataSetChanged();
                    }
                }
            }
        }
    }

}
