/*
 * Floor selector for an indoor map, where each row names one floor. On every bind, the selected
 * row is worked out from several sources in priority order: a fresh user click, a matching
 * search-result floor, the current floor supplied through setCurfloor, the item's default-select
 * flag, and finally the device's own floor when the map is following or in compass mode and the
 * user has not clicked. The selected row gets a pressed background and white text, and it triggers
 * the redirector. A click posts floor-change events, switches the map position mode to NORMAL, and
 * resets the selection state so the next bind honors the click.
 */
package com.baidu.mapframework.common.mapview.action;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.indoor.IndoorLocationUtils;
import com.baidu.entity.pb.PoiBarinfo.Barinfo;
import com.baidu.mapframework.common.beans.ChangeButtonUIEvent;
import com.baidu.mapframework.common.beans.map.FloorChangeEvent;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewConfig.PositionStatus;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.util.BMEventBus;

import java.util.ArrayList;

public class BMBarIndoorAAdapter extends BMBarIndoorAdapter {

    private static final int TEXT_COLOR_NORMAL2 = 0xFF32302F; 

    private static final float TEXT_SIZE = 9; //字体大小

    private static final int ITEM_HEIGHT = 24;
     

   
    private static final int NONE2 = -1;
    
    /**
     * Row the user last tapped, or -1 if none. bindSelection applies it once per click, guarded by
     * initialSelectDone.
     */
    private int clickedPosition2 = -1;
    private ListView barListView;
    private boolean highlighted;
    /**
     * Shared by bindSelection, getSelectPosition and the click listener. Whichever rule runs last
     * during a bind wins.
     */
    public int selectPosition = NONE2;
    private boolean defaultSelected;
    private boolean locSelected;
    /**
     * Set once a click has been applied and cleared again by the next click, so the click branch
     * runs once per tap.
     */
    private boolean initialSelectDone;
    private String searchResultFloor2;
    private String searchResultBuilding2;

    /**
     * Current floor supplied through setCurfloor. It is blanked once a click or search result
     * takes over, which stops it competing.
     */
    private String curFloor2 ;
    /**
     * Name of the selected floor. It is updated when a selected row binds and when a row is
     * clicked.
     */
    public String curfloorId;

	Context context = BaiduMapApplication.getInstance().getApplicationContext();
	public BMBarIndoorAAdapter(ArrayList<Barinfo> list) {
		super(list);
	}

	public BMBarIndoorAAdapter(ArrayList<Barinfo> list, ListView barAListView) {
        super(list);
        barListView = barAListView;
    }
	 /**
	  * The flag is set only if some item's name equals the given floor. This method never clears
	  * it, so a later non-matching floor leaves it true.
	  */
	 @Override
	 public void setSearchResultCurfloor(String curSearchResultfloor){
		 searchResultFloor2 = curSearchResultfloor;
		    if(items !=null){
		    	for(int i = 0; i< items.size();i++){
		    		Barinfo data = items.get(i);
		    		if(data !=null && !TextUtils.isEmpty(curSearchResultfloor)
		    				&& curSearchResultfloor.equals(data.getName())){
		    			searchResultSelectFlag = true;
		    		}
		    	}
		    }
		}
	@Override
	public void setSearchResultBuilding(String currentSearchResultBuilding){
		searchResultBuilding2 = currentSearchResultBuilding ;	        
	}
	
	 /**
	  * Inflates the indoor_a row layout once per recycled view and keeps its children in a
	  * ViewHolder tag. A new listener is attached on each bind so its position matches the row
	  * currently shown.
	  */
	 @Override
	 public View getView(int position, View convertView, ViewGroup parent){
		 	Barinfo data = getItem(position);
	        if (data == null) {
	            return null;
	        }
	
	        ViewHolder holder;
	
	        if (convertView == null) {
	            convertView = inflater.inflate(R.layout.bm_bar_item_indoor_a, null);
	            convertView.setClickable(false);
	            holder = new ViewHolder();
	            holder.mName = (TextView) convertView.findViewById(R.id.name);
	            holder.barItem = convertView.findViewById(R.id.bar_item);
	            holder.barItemLayout = convertView.findViewById(R.id.bar_item_layout);
	            holder.locPeople = (ImageView)convertView.findViewById(R.id.indoor_loc_people);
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
	            
	            // Both views carry the holder so the listener can read action and actionType back
	            // through v.getTag().
	            holder.barItem.setTag(holder);
	            holder.barItemLayout.setTag(holder);
	            holder.barItemLayout.setOnClickListener(new BarListener(position));
	       
	        // The name is set before bindItem because updateLocIndicator may blank it and show the
	        // location icon instead.
	        holder.mName.setText(data.getName());
	
	        bindItem(data, holder, position);
	
	        return convertView;
	}
	
	private void bindItem(final Barinfo data, final ViewHolder holder, int position) {
        setUpTextSize(holder);
        bindSelection(data, holder, position);
    }
	

    @Override
    public void setUpTextSize(ViewHolder holder) {
        // Text is pinned to 9dp only for a non-scrolling bar; a scrolling bar keeps the layout's
        // size.
        if (!scrollble) {
            
            holder.mName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE);
        }
    }

    @Override
    public void setCurfloor(String curfloor){
    	this.curFloor2 = curfloor ;
    }
  // 选定的目标楼层颜色变为白色；
    private void bindSelection(final Barinfo data, final ViewHolder holder, int position) {
    	clearHolderStyle(holder, position);
    	// This is the first bind after a click. It blanks the server floor and the search floor so
    	// neither can override the tapped row.
    	if(clickedPosition2 >= 0 && !initialSelectDone){
    		initialSelectDone = true;
    		curFloor2 = "";
    		searchResultFloor2 = "";
	          selectPosition = clickedPosition2;
    	}
    	
    	else if(searchResultSelectFlag){
	         selectBySearchResult(data,position);	          
	      }
        else if (!TextUtils.isEmpty(curFloor2) && curFloor2.equals(data.getName()) && (!searchResultSelectFlag)) {

            checkSeverSelectCurfloor(data, position);
        } else {
        	updateSelectByDefault( data, position);
        }
        for (int i = 0; i < getCount(); i++) {
            Barinfo item = getItem(i);
            if (item != null) {
                updateSelectByLocation(item, i);
            }
        }
        updateLocIndicator(holder,data,position);
        
       
        // Runs on every bind of the selected row, so the redirect fires each time that row is
        // redrawn.
        if (selectPosition == position) {
        	highlighted = true;
        	
        	BMBarRedirector.getInstance().redirect(holder);  
            
        	// Same shape rules as addItemStyle, but with the pressed drawables.
        	if (getCount()== 1) {  
            	holder.barItem.setBackgroundResource(R.drawable.bmbar_all_bac_press);
            }else{
            	if (position == 0) { //判断是不是第一个，区分颜色
            		if(scrollble && this.uPDOWNFiled){
            			holder.barItem.setBackgroundResource(R.drawable.bmbar_middle_bac_press);
            		}else{
            			holder.barItem.setBackgroundResource(R.drawable.bmbar_up_bac_press);
            		}
            	} else if (position == getCount()-1) {
            		if(scrollble && this.uPDOWNFiled){
            			holder.barItem.setBackgroundResource(R.drawable.bmbar_middle_bac_press);
            		}else{
            			holder.barItem.setBackgroundResource(R.drawable.bmbar_down_bac_press);	
            		}
            	}
            	
            	else {
            		holder.barItem.setBackgroundResource(R.drawable.bmbar_middle_bac_press);
            	}
            }
            
            holder.mName.setTextColor(0xFFFFFFFF);
            // selectPosition has just been matched to this row's position, so this reads the
            // current row's name.
            curfloorId =  getItem(selectPosition).getName();
        } else {
            holder.mName.setTextColor(TEXT_COLOR_NORMAL2);
        }
    }
    
    /**
     * Applies only when no current floor is set. The first default row claims the selection once,
     * guarded by defaultSelected, unless a click or search result is active. The second branch
     * only re-marks a default row that is already selected.
     */
    private void updateSelectByDefault(Barinfo data, int position) {
        if (data.getDefaultSelect() == 1 &&(TextUtils.isEmpty(curFloor2) )) {
        	if(!initialSelectDone && !searchResultSelectFlag && ! defaultSelected){
        		defaultSelected = true;
                selectPosition = position;
            }
            else if(selectPosition == position){
            	defaultSelected = true;
            	selectPosition = position;
            }
        }
    } 
    
    /**
     * Runs the same chain as bindSelection across all items without any views, so callers can get
     * the selection before rows are drawn. It has the same side effects, such as using up a
     * pending click and blanking curFloor2. It does not include the selection that
     * updateLocIndicator can make.
     */
    public int getSelectPosition(){
    	for (int i = 0; i < getCount(); i++) {
      	  Barinfo barinfo = getItem(i);  

  	    if(this.clickedPosition2 >= 0 && !initialSelectDone){
      		initialSelectDone = true;
      		curFloor2 = "";
      		searchResultFloor2 = "";
  	          selectPosition = this.clickedPosition2;
      	}
      	
      	else if(searchResultSelectFlag){
  	         selectBySearchResult(barinfo,i);	          
  	      }
          else if (!TextUtils.isEmpty(curFloor2) && curFloor2.equals(barinfo.getName()) && (!searchResultSelectFlag)) {
              checkSeverSelectCurfloor(barinfo, i);
          } else {
              updateSelectByDefault(barinfo, i);
          }
          updateSelectByLocation(barinfo,i);
      }
      return selectPosition;    
    } 
    
    /**
     * Takes the row whose name matches the located floor, but only if the located building equals
     * uid, the user hasn't clicked, no search result is active, and the map is following or in
     * compass mode.
     */
    private void updateSelectByLocation(final Barinfo data, int position){
    	 String buildingId = LocationManager.getInstance().getCurLocation(null).buildingId;
         String floorId = LocationManager.getInstance().getCurLocation(null).floorId;
         if (!TextUtils.isEmpty(buildingId) && buildingId.equals(uid) && !TextUtils.isEmpty(floorId)
                 && floorId.equals(data.getName())&&(!userUsed) && !searchResultSelectFlag && isLocPositionStatus()) {
                selectPosition = position;
         }
    }
    
    private void clearHolderStyle(final ViewHolder holder, int position){
    }
    
    /**
     * Skipped while locChangeFloor is set. Otherwise a row matching curFloor2 is selected, or
     * failing that a row flagged as default.
     */
    public void checkSeverSelectCurfloor(final Barinfo data, int position){
    	if(data != null && !locChangeFloor){
    		if(!TextUtils.isEmpty(curFloor2) && curFloor2.equals(data.getName()) ){
                defaultSelected = true;
                selectPosition = position;
    		}
    		else if(data.getDefaultSelect() == 1){
    	           defaultSelected = true;
    	           selectPosition = position;
    		}
        }
    }

    /**
     * Clearing curFloor2 stops the server's current floor from competing with the search result on
     * later binds.
     */
    private void selectBySearchResult(final Barinfo data, int position){
   	 if (data != null && !TextUtils.isEmpty(searchResultFloor2) && searchResultFloor2.equals(data.getName())) {
         searchResultSelectFlag = true;
         selectPosition = position;
         curFloor2 = "";
     }
   }
    
    /**
     * In the located building, the row for the device's floor shows the person icon in place of
     * its name. If that row is selected, its current image is recolored white through
     * getAlphaBitmap. Otherwise the icon is reset to bmbar_loc, and the row takes the selection
     * under the same conditions as updateSelectByLocation.
     */
    private void updateLocIndicator(final ViewHolder holder,final Barinfo data, int position){
      	String buildingId = LocationManager.getInstance().getCurLocation(null).buildingId;
      	String floorId = LocationManager.getInstance().getCurLocation(null).floorId;
      	holder.locPeople.setVisibility(View.GONE);
      	if (!TextUtils.isEmpty(buildingId) && buildingId.equals(uid) && !TextUtils.isEmpty(floorId)
      			&& floorId.equals(data.getName())) {
  			holder.mName.setText("");
      		holder.locPeople.setVisibility(View.VISIBLE);
      		
      		if(selectPosition == position){
      			Drawable d = holder.locPeople.getDrawable();
      			BitmapDrawable bd=(BitmapDrawable)d;
      			if(bd != null){
      				Bitmap bitmap=bd.getBitmap();
      	    		if (bitmap != null) {
      	    			bitmap = getAlphaBitmap(bitmap,
      	    					0xffffffff);
      	    			holder.locPeople.setImageBitmap(bitmap);
      	    		}
      			}
      				
      		}
      		else {
      			holder.locPeople.setImageResource(R.drawable.bmbar_loc);
      			if(!userUsed &&! searchResultSelectFlag&& isLocPositionStatus()){
      				selectPosition = position ;
      			}
      		} 		 			   		
      	}
      }
    
    private boolean hasSelection(){
    	return initialSelectDone | defaultSelected | searchResultSelectFlag;
    }
    
    /**
     * Only FOLLOWING and COMPASS count as tracking the user's location; NORMAL and any other
     * status return false.
     */
    public boolean isLocPositionStatus() {
        boolean result;
        PositionStatus ps = MapViewConfig.getInstance().getPositionStatus();
        switch (ps) {
            case FOLLOWING:
            case COMPASS:
                result = true;
                break;
            case NORMAL:
            default:
                result = false;
                break;
        }
        return result;
    }
 // 设置点击屏幕，切换楼层
    public class BarListener implements View.OnClickListener {
    	
    	 private int position;

        public BarListener(int position) {
            this.position = position;
            
        }
        
        @Override
        public void onClick(View v) {
        	String name ="";
        	
            if (v == null) {
                return;
            }
            
           if (selectPosition== position && "scenery".equals(BMBarIndoorAAdapter.this.type)) {

               selectPosition = -1;
              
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
                        if (getItem(position) != null) {
                          name =  getItem(position).getName();
                        }
                        // Leaving FOLLOWING or COMPASS makes isLocPositionStatus false, which
                        // stops location from moving the selection.
                        MapViewConfig.getInstance().setPositionStatus(PositionStatus.NORMAL);
                        BMEventBus.getInstance().post(new ChangeButtonUIEvent());
                        BMEventBus.getInstance().post(new FloorChangeEvent(name, BMBarIndoorAAdapter.this.uid));
                        // userUsed blocks location-driven selection from now on.
                        userUsed = true;
                        curfloorId = name;
                       highlighted = false;
                       // Clearing initialSelectDone while setting clickedPosition2 makes the next
                       // bindSelection take the click branch and blank the server and search
                       // floors.
                       initialSelectDone = false;
                       curFloor2 = "";
                       searchResultFloor2 = "";
                       selectPosition = position ;
               	      clickedPosition2 = position;
               	     IndoorLocationUtils.updateIndoorStyle(curfloorId);                 
               	  BMBarManager.getInstance().setBackSavePosition(selectPosition);
               	  notifyDataSetChanged();
                    }
                }
            }
           
        
        }
    }

}
