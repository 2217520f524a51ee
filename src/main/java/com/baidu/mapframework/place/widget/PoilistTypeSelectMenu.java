/*
 * Builds a two-pane filter menu: a left list of group names and, when any group has children, a
 * right list of the children of the selected group. setGroupAndChildData stores the first data set
 * and builds the menu, while setSecondGroupAndChildData stores a second data set. initData copies
 * whichever set menuMode picks into leftItems and childrenByGroup, and buildMenu turns that into
 * adapters and click listeners. Each data set keeps its own selected and confirmed indices, and a
 * final pick in one resets the other's. The adapters read these indices to paint highlighted rows,
 * and updateView switches sets and rebuilds.
 */
package com.baidu.mapframework.place.widget;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.mapframework.widget.CustomListView;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 周边搜索结果过滤view
 */
public class PoilistTypeSelectMenu extends LinearLayout{
	/**
	 * Group names of the data set in use, refilled by initData; its row order is the index order
	 * used by every selected and confirmed index.
	 */
	private ArrayList<String> leftItems = new ArrayList<String>();
	private ArrayList<String> groupNames;
	private ArrayList<ArrayList<String>> childNames;
	private ArrayList<String> secondGroupNames;
	private ArrayList<ArrayList<String>> secondChildNames;
	/**
	 * Maps each group name in leftItems to its child list; because it is keyed by name, groups
	 * with equal names share the child list of the later one.
	 */
	private HashMap<String, ArrayList<String>> childrenByGroup = new HashMap<String, ArrayList<String>>();
	private ArrayList<String> groupIcons;
	private ArrayList<ArrayList<String>> childIcons;
	private ArrayList<String> secondGroupIcons;
	private ArrayList<ArrayList<String>> secondChildIcons;
	/**
	 * Row maps for the SimpleAdapters, each holding one string under the key CONTENT; rightData is
	 * refilled in place on a left tap so notifyDataSetChanged shows the new children.
	 */
	private ArrayList<HashMap<String, Object>> leftData = new ArrayList<HashMap<String, Object>>();
	private ArrayList<HashMap<String, Object>> rightData = new ArrayList<HashMap<String, Object>>();
	/**
	 * Receives final picks from the first data set, while secondLevelListener receives them from
	 * the second; both are called only through onTwoLevelItemChoosed.
	 */
	private TypeSelMenuOnClickInterface singleLevelListener;
	private TypeSelMenuOnClickInterface secondLevelListener;
	public CustomListView mRightlView;
	public CustomListView mLeftlView;
	public SimpleAdapter mLeftlistAdapter;//left adapter
	public SimpleAdapter mRightlistAdapter;// right adapter
	
	/**
	 * With zero width, these weights split the row 4:6, so the left list takes 40% and the right
	 * list 60%.
	 */
	public static final int LEFT_WEIGHT = 4;
	public static final int RIGHT_WEIGHT = 6;

	// 背景/字体 颜色
    public static final int LEFT_BACKGROUND_COLOR_NORMAL = 0xFFF2F2F2;
	public static final int LEFT_BACKGROUND_COLOR_SELECTED = 0xFFFAFAFA;
	public static final int LEFT_TEXT_COLOR_NORMAL = 0xFF959595;
	public static final int LEFT_TEXT_COLOR_SELECTED = 0xFF3385FF;
	public static final int RIGHT_TEXT_COLOR_NORMAL = 0xFF343434;    
    public static final int RIGHT_TEXT_COLOR_SELECTED = 0xFF343434;
	
	//在做view的时候用到的常量
	public static final int LIST_DIVIDER_HEIGHT_IN_PX = 1; // 分割线高度
	
	private Context context;
	
	/**
	 * Selected indices track the row last tapped per data set, and -1 for a right index means no
	 * child is chosen. Confirmed indices record which group the chosen child belongs to, so its
	 * mark is drawn only while that group is open.
	 */
	private int selectedLeftIndex = 0;
	private int selectedRightIndex = -1;
	private int selectedSecondLeftIndex = 0;
	private int selectedSecondRightIndex = -1;
	private int confirmedLeftIndex = 0;
	private int confirmedSecondLeftIndex = 0;
	
	/**
	 * Rows currently painted as selected, set both by the click listeners and by the adapters
	 * while binding, so the next tap can repaint them back to normal.
	 */
	private View selectedLeftView = null;
	private View selectedRightView = null;
	private boolean hasSecondLevel = false;
	
	/**
	 * FIRST_DATA or SECOND_DATA; the second set is used only when hasSecondLevel is also true.
	 */
	private int menuMode = 0;
	
	// 数据模式
	public static final int FIRST_DATA = 0;
	public static final int SECOND_DATA = 1;
	
	public interface TypeSelMenuOnClickInterface{
		void onOneLevelItemChoosed(int itemId);
		void onTwoLevelItemChoosed(int leftIndex, int rightIndex);
	}
	
	/**
	 * At construction no data set is stored, so initData returns false and no lists are created
	 * until setGroupAndChildData runs; any exception while building is discarded.
	 */
	public PoilistTypeSelectMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
        this.context = context;
        try {
        	if(initData())
        		buildMenu();
        } catch (Exception e) {
        }
	}
	
	public PoilistTypeSelectMenu(Context context) {
		super(context);
		this.context = context;

        try {
        	if(initData())
        		buildMenu();
        } catch (Exception e) {
        }
	}	

	@SuppressWarnings("deprecation")
	void buildMenu() {
		
		// Each list gets a fixed height of 70% of the usable height left after 50dp and 137dp are
		// removed; at density 3 with 1920px usable, (1920 - 150 - 411) * 7 / 10 = 951px.
		int realScreenHeight = DisplayUtil.getUsableHeight(context); // px
		int titleH = DisplayUtil.dipToPx(50, context); // px
		int fileterH = DisplayUtil.dipToPx(137, context); // px
		DisplayUtil.dipToPxDefault(380); // px
		int temp = realScreenHeight - titleH - fileterH;
		
		temp = temp * 7 / 10;

		// The two list views are created only on the first build; later builds reuse them and
		// replace only the adapters and listeners.
		if (mLeftlView == null) {

			mLeftlView = new CustomListView(context);
			int SDK_INT = Build.VERSION.SDK_INT;
			LinearLayout.LayoutParams pramastemp = null;
			if (SDK_INT >= Build.VERSION_CODES.FROYO) {
				pramastemp = new LinearLayout.LayoutParams(
						0, temp, LEFT_WEIGHT);
			} else {
				pramastemp = new LinearLayout.LayoutParams(
						0, temp, LEFT_WEIGHT);
			}	
			mLeftlView.setActivity(com.baidu.mapframework.app.fpstack.
					TaskManagerFactory.getTaskManager().getContainerActivity());
			mLeftlView.setLayoutParams(pramastemp);
			mLeftlView.setDivider(context.getResources().getDrawable(
					R.color.poilist_lv_divider_color));
			mLeftlView.setDividerHeight(1);
			mLeftlView.setVerticalScrollBarEnabled(false);
			mLeftlView.setBackgroundColor(LEFT_BACKGROUND_COLOR_NORMAL);
			addView(mLeftlView);
		}

		if (mRightlView == null) {

			mRightlView = new CustomListView(context);
	    	int SDK_INT = Build.VERSION.SDK_INT;
			LinearLayout.LayoutParams pramastemp = null;
			if(SDK_INT>=Build.VERSION_CODES.FROYO){
				pramastemp = new LinearLayout.LayoutParams(
						0, temp, RIGHT_WEIGHT);
			}else{
				pramastemp = new LinearLayout.LayoutParams(
						0, temp, RIGHT_WEIGHT);
			}
			
			mRightlView.setActivity(com.baidu.mapframework.app.fpstack.
					TaskManagerFactory.getTaskManager().getContainerActivity());
			mRightlView.setLayoutParams(pramastemp);
			mRightlView.setDivider(context.getResources().getDrawable(
					R.drawable.poi_filter_menu_divider));
			mRightlView.setDividerHeight(1);
			mRightlView.setVerticalScrollBarEnabled(false);
			mRightlView.setBackgroundColor(LEFT_BACKGROUND_COLOR_SELECTED);
			addView(mRightlView);
			
		}
		

		// 构造左侧ListView
		leftData.clear();
		for (int i = 0; i < leftItems.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CONTENT", leftItems.get(i));
			leftData.add(map);
		}
		mLeftlistAdapter = new LeftListViewAdapter(context, leftData,
				R.layout.poilist_type_left_tv, new String[] { "CONTENT" },
				new int[] { R.id.view });
		// 所有子列表都为空时只显示左侧一级列表
		boolean isNull = true;
		// The right pane is hidden and the left adapter switched to single-level styling only when
		// every list in childNames is empty; one non-empty child list is enough to show it.
		for (int i=0; i<childNames.size(); i++)
		{
			if (childNames.get(i).size() > 0)
			{
				isNull = false;
				break;
			}
		}
		if (isNull)
		{
			mRightlView.setVisibility(GONE);
			((LeftListViewAdapter)mLeftlistAdapter).setSingleLevel();
		}
		else
		{
			mRightlView.setVisibility(VISIBLE);
			((LeftListViewAdapter)mLeftlistAdapter).setMultiLevel();
		}
			
		mLeftlView.setAdapter(mLeftlistAdapter);
		
		
		
		// 构造右侧ListView
		rightData.clear();
		// The right list starts with the children of the group at selectedLeftIndex, and a group
		// without an entry in childrenByGroup leaves it empty.
		if (leftItems.size() != 0) {
			ArrayList<String> child = childrenByGroup.get(leftItems.get(selectedLeftIndex));
			if (child != null) {
				for (int i = 0; i < child.size(); i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("CONTENT", child.get(i));
					rightData.add(map);
				}
			}
		}
		
		mRightlistAdapter = new RightListViewAdapter(context, rightData,
				R.layout.poilist_type_right_tv, new String[] { "CONTENT" },
				new int[] { R.id.view });
		
		mRightlView.setAdapter(mRightlistAdapter);
		
		//设置左右item的点击监听器
		mLeftlView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// A tap first repaints the previous row to normal and the tapped row as selected, then
			// stores the position as the left index of the data set in use.
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id){
				//多级模式，还原之前选中的左view颜色
				if (selectedLeftView != null && !selectedLeftView.equals(view)) {
					TextView tv = (TextView) selectedLeftView.findViewById(R.id.view);
					tv.setBackgroundColor(LEFT_BACKGROUND_COLOR_NORMAL);
					tv.setTextColor(LEFT_TEXT_COLOR_NORMAL);
					selectedLeftView.findViewById(R.id.right_line).setVisibility(View.VISIBLE);
				}
				
				//多级模式
				TextView tv = (TextView) view.findViewById(R.id.view);
				tv.setBackgroundColor(LEFT_BACKGROUND_COLOR_SELECTED);
				tv.setTextColor(LEFT_TEXT_COLOR_SELECTED);
				view.findViewById(R.id.right_line).setVisibility(View.GONE);
				
				selectedLeftView = view;
				mLeftlistAdapter.notifyDataSetChanged();
				
				if(hasSecondLevel && menuMode != FIRST_DATA)
				    selectedSecondLeftIndex = pos;
				else
					selectedLeftIndex = pos;
				
				// A group with children only fills the right list and waits for a child tap. A
				// group without children is itself the final choice: it is reported as (group, 0)
				// and marked confirmed, and the other data set's selection is reset.
				ArrayList<String> child = childrenByGroup.get(leftItems.get(pos));
				rightData.clear();
				if (child != null && child.size() != 0) {
				    
				
    				// 更新右侧ListView
    				for (int i = 0; i < child.size(); i++) {
    					HashMap<String, Object> map = new HashMap<String, Object>();
    					map.put("CONTENT", child.get(i));
    					rightData.add(map);
    				}
				}
				else{
					// 只有一级列表, 设置右侧信息
					if (hasSecondLevel && menuMode != FIRST_DATA) {
						selectedSecondRightIndex = 0;
						confirmedSecondLeftIndex = selectedSecondLeftIndex;
						secondLevelListener.onTwoLevelItemChoosed(selectedSecondLeftIndex, selectedSecondRightIndex);
						resetLeftSelection();
					} else {
						selectedRightIndex = 0;
						confirmedLeftIndex = selectedLeftIndex;
						singleLevelListener.onTwoLevelItemChoosed(selectedLeftIndex, selectedRightIndex);
						resetSecondLevelSelection();
					}
					
				}
				
				mRightlistAdapter.notifyDataSetChanged();
				
			}
		});
		
		mRightlView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// A child tap repaints the rows, records the child index and its group as confirmed,
			// and reports (group, child) to the listener of the data set in use. It then resets
			// the other set's selection, so only one pick is shown across both sets.
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id){
				
				if (selectedRightView != null && !selectedRightView.equals(view)) {
					TextView tv = (TextView) selectedRightView.findViewById(R.id.view);
					tv.setTextColor(RIGHT_TEXT_COLOR_NORMAL);
					selectedRightView.findViewById(R.id.poi_list_menu_select).setVisibility(View.GONE);
				}
				
				TextView textView = (TextView)view.findViewById(R.id.view);
				textView.setTextColor(RIGHT_TEXT_COLOR_SELECTED);
				view.findViewById(R.id.poi_list_menu_select).setVisibility(View.VISIBLE);
				mRightlistAdapter.notifyDataSetChanged();
				selectedRightView = view;
				
				if(hasSecondLevel && menuMode != FIRST_DATA) {
	                selectedSecondRightIndex = pos;
	                confirmedSecondLeftIndex = selectedSecondLeftIndex;
    				secondLevelListener.onTwoLevelItemChoosed(selectedSecondLeftIndex, pos);
    				resetLeftSelection();
				} else {
				    selectedRightIndex = pos;
				    confirmedLeftIndex = selectedLeftIndex;
				    singleLevelListener.onTwoLevelItemChoosed(selectedLeftIndex, pos);
				    resetSecondLevelSelection();
				}
			}
		});
	}
	
	
	/**
	 * Sets the first data set's pick back to group 0 with no child chosen; called after a final
	 * pick in the second set.
	 */
	private void resetLeftSelection() {
	    selectedLeftIndex = 0;
	    selectedRightIndex = -1;
	    confirmedLeftIndex = 0;
	}
	
	
	/**
	 * Counterpart of resetLeftSelection for the second data set, called after a final pick in the
	 * first.
	 */
	private void resetSecondLevelSelection() {
        selectedSecondLeftIndex = 0;
        selectedSecondRightIndex = -1;
        confirmedSecondLeftIndex = 0;
    }
	
	/**
	 * Switches to the data set given by curData and rebuilds with oneLevelIndex as
	 * selectedLeftIndex. Nothing is rebuilt if initData finds that set missing, and build errors
	 * are discarded.
	 */
	public void updateView(int curData, int oneLevelIndex){
	    menuMode = curData;
	    
	    try {
	        if(initData()) {
	            selectedLeftIndex = oneLevelIndex;
	            buildMenu();
	        }
        } catch (Exception e) {
        }
	    
	}

	/**
	 * Returns false, leaving the current rows untouched, when the chosen set's group list was
	 * never given. Child lists are matched to groups by position, so a child list shorter than the
	 * group list throws, and the callers swallow that exception.
	 */
	public boolean initData()
	{
		if (hasSecondLevel && menuMode != FIRST_DATA)	//支持二级页面
		{
			if (secondGroupNames == null || childrenByGroup == null) {
				return false;
			}
			
			leftItems.clear();
			childrenByGroup.clear();
			for (int i = 0; i < secondGroupNames.size(); i++) {
				leftItems.add(secondGroupNames.get(i));
				childrenByGroup.put(leftItems.get(i), secondChildNames.get(i));
			}

		} else {
			if (groupNames == null || childrenByGroup == null) {
				return false;
			}
			
			leftItems.clear();
			childrenByGroup.clear();
			for (int i = 0; i < groupNames.size(); i++) {
				leftItems.add(groupNames.get(i));
				childrenByGroup.put(leftItems.get(i), childNames.get(i));
			}
        }
		
		return true;
	}
	
	
	/**
     * 将dip或dp值转换为px值，保证尺寸大小不变
     * 
     * @param context
     * @param dpValue
     * @return
     */
    public static int dip2px(Context context, float dpValue) {
    	// Adding 0.5 before the cast rounds positive values to the nearest pixel: 3dp at density
    	// 2.625 gives 7.875 + 0.5 = 8.375, so 8px.
    	float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    
    // 构造左侧ListView的个别样式
	class LeftListViewAdapter extends SimpleAdapter {
		private int gravity = Gravity.NO_GRAVITY;
		private int basePadding = 30;
		private boolean multiLevel = false;
		
		public LeftListViewAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			TextView tv = (TextView) view.findViewById(R.id.view);
			ImageView im = (ImageView) view.findViewById(R.id.right_line);
			ImageView icon = (ImageView) view.findViewById(R.id.ivLeftIcon);
			ImageView selectIcon = (ImageView)view.findViewById(R.id.ivRightSelect);
			
            // Every branch sets each view's state because rows are recycled through convertView. A
            // row counts as selected if it matches selectedLeftIndex when the first set is in use,
            // or selectedSecondLeftIndex when menuMode is SECOND_DATA.
            if ((!(hasSecondLevel && menuMode != FIRST_DATA) &&
                    position == selectedLeftIndex) || (menuMode == SECOND_DATA && 
                            position == selectedSecondLeftIndex))  {
				tv.setBackgroundColor(LEFT_BACKGROUND_COLOR_SELECTED);
				tv.setTextColor(LEFT_TEXT_COLOR_SELECTED);
                im.setVisibility(View.GONE);
                // Recording the bound view lets the click listener repaint this row later, even if
                // it was never tapped.
                selectedLeftView = view;
                if (!multiLevel)
                	selectIcon.setVisibility(View.VISIBLE);
                
			} else {
				tv.setBackgroundColor(LEFT_BACKGROUND_COLOR_NORMAL);
                tv.setTextColor(LEFT_TEXT_COLOR_NORMAL);
                im.setVisibility(View.VISIBLE);
                selectIcon.setVisibility(View.GONE);
			}
			
			// The icon is hidden first so a recycled row does not keep an earlier icon. groupIcons
			// holds drawable resource names by position, each looked up as a field of R.drawable
			// by reflection; a missing name leaves resId at 0 and the icon hidden.
			icon.setVisibility(View.GONE);
			
			// 显示图标
			if(null != groupIcons && groupIcons.size() > position){
				String resNameTmp = groupIcons.get(position);
				if(! TextUtils.isEmpty(resNameTmp)){
					int resId = 0;
					try {
						Class c = R.drawable.class;
						Field f = c.getField(resNameTmp);
						resId = f.getInt(null);
					} catch (Exception e) {
					}
					if(0 != resId){
						icon.setImageResource(resId);
						icon.setVisibility(View.VISIBLE);
					}
				}
			}

			// 重设padding，适配显示图标
			int padding = basePadding;
			// Padding is in dp and scaled by density: single level with an icon at density 3 gives
			// (30 + 10) * 3 = 120px, while multi level without an icon gives 0.
			if(icon.getVisibility() == View.VISIBLE){
				padding = padding + 10;
			}
			
			tv.setGravity(gravity);
			float density = SysOSAPIv2.getInstance().getDensity();
			tv.setPadding((int) (padding * density), 0, 0, 0);
			return view;
		}
		
		/**
		 * Single level left-aligns text, centers it vertically with 30dp base padding, and shows
		 * the check icon on the selected row.
		 */
		public void setSingleLevel() {
			multiLevel = false;
			gravity = Gravity.CENTER_VERTICAL;
			basePadding = 30;
		}
		
		/**
		 * Multi level centers the text with no base padding, and the left check icon stays hidden.
		 */
		public void setMultiLevel() {
			multiLevel = true;
			gravity = Gravity.CENTER;
			basePadding = 0;
		}
	}
	
	// 构造右侧ListView的个别样式
	class RightListViewAdapter extends SimpleAdapter {
		
		public RightListViewAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// A child is marked only while its own group is open. After choosing child 2 under
			// group 1, opening group 3 leaves row 2 unmarked because confirmedLeftIndex 1 differs
			// from selectedLeftIndex 3.
			View view = super.getView(position, convertView, parent);
			TextView tv = (TextView) view.findViewById(R.id.view);
			ImageView iv = (ImageView) view.findViewById(R.id.poi_list_menu_select);
			ImageView icon = (ImageView) view.findViewById(R.id.ivRightIcon);
			
			// 一级或二级数据中已选中的item
			if ((!(hasSecondLevel && menuMode != FIRST_DATA)
					&& position == selectedRightIndex && confirmedLeftIndex == selectedLeftIndex)
					|| (menuMode == SECOND_DATA && position == selectedSecondRightIndex && 
					confirmedSecondLeftIndex == selectedSecondLeftIndex)) {
				selectedRightView = view;
				tv.setTextColor(RIGHT_TEXT_COLOR_SELECTED);
				iv.setVisibility(View.VISIBLE);
				
			} else {
				tv.setTextColor(RIGHT_TEXT_COLOR_NORMAL);
				iv.setVisibility(View.GONE);
			}
			
			// Child icon names are looked up by selectedLeftIndex and row position with the same
			// reflection lookup as the left list, and rows without a valid name get no icon.
			icon.setVisibility(View.GONE);
			
			// 显示图标
			if(null != childIcons && childIcons.size() > selectedLeftIndex 
					&& childIcons.get(selectedLeftIndex).size() > position){
				String resNameTmp = childIcons.get(selectedLeftIndex).get(position);
				if(! TextUtils.isEmpty(resNameTmp)){
					int resId = 0;
					try {
						Class c = R.drawable.class;
						Field f = c.getField(resNameTmp);
						resId = f.getInt(null);
					} catch (Exception e) {
					}
					if(0 != resId){
						icon.setImageResource(resId);
						icon.setVisibility(View.VISIBLE);
					}
				}
			}
			
			//设置背景
			view.setBackgroundColor(LEFT_BACKGROUND_COLOR_SELECTED);
			return view;
		}
		
	}
	
	/**
	 * Stores the first data set and its listener, takes itemId and categoryId as the initial group
	 * and child pick with itemId confirmed, then builds; a categoryId of -1 leaves no child
	 * marked.
	 */
	public void setGroupAndChildData(ArrayList<String> leftItemList, ArrayList<ArrayList<String>> childList, 
	        TypeSelMenuOnClickInterface listener, int itemId, int categoryId) {
		groupNames = leftItemList;
		childNames = childList;
		singleLevelListener = listener;
		selectedLeftIndex = itemId;
		selectedRightIndex = categoryId;
		confirmedLeftIndex = selectedLeftIndex;
		
		try {
        	if(initData())
        		buildMenu();
        } catch (Exception e) {
        }
	}
	
	/**
	 * Stores the second data set and enables it but builds nothing; it is shown only after
	 * updateView is called with a mode other than FIRST_DATA.
	 */
	public void setSecondGroupAndChildData(ArrayList<String> leftItemList, ArrayList<ArrayList<String>> childList,
			TypeSelMenuOnClickInterface listener){
		secondGroupNames = leftItemList;
		secondChildNames = childList;
		secondLevelListener = listener;
		hasSecondLevel = true;
	}
	
	/**
	 * Both adapters must already exist, which needs a successful build; the lists are then redrawn
	 * with the new icon names.
	 */
	public void setIconData(ArrayList<String> groups, ArrayList<ArrayList<String>> childs){
		groupIcons = groups;
		childIcons = childs;
		this.mLeftlistAdapter.notifyDataSetChanged();
		this.mRightlistAdapter.notifyDataSetChanged();
	}
}
