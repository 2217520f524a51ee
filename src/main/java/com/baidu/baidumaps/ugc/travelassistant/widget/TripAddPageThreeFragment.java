/*
 * Lets the user pick a car or bus trip and enter an optional title and remark for a trip being
 * added or edited. A caller hands in a parameter map with setData, then onCreateView binds the
 * views and fillData copies title, remark, edit flag and trip type from that map into the widgets.
 * Choosing a type updates isCarTrip, the highlight and the stored preference, and logs a statistic
 * under the edit or add page name depending on isEditMode. getData writes the current title,
 * remark and type code back into the same map and returns it.
 */
package com.baidu.baidumaps.ugc.travelassistant.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.ugc.usercenter.api.UserCenterPrefs;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MToast;

import java.util.HashMap;
import java.util.Map;

public class TripAddPageThreeFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private Context context;
    
    /**
     * 标题
     */
    private TextView headerTitle;
    
    /**
     * 行程类型的View
     */
    private LinearLayout carLayout;                 // 驾车
    private LinearLayout busLayout;                 // 公交
    private ImageView carIcon;                      // 驾车图标
    private ImageView busIcon;                      // 公交图标
    private TextView carText;                       // 驾车文本
    private TextView busText;                       // 公交文本
    
    /**
     * 更多信息的View
     */
    private RelativeLayout moreInfoLayout;          // 更多信息
    private RelativeLayout titleLayout;             // 标题布局
    private RelativeLayout remarkLayout;            // 备注布局
    /**
     * Set to whichever input last gained focus; only the two focus listeners write it.
     */
    private EditText focusedEdit;                   // 当前已获取到焦点的输入框
    private EditText titleEdit;                     // 标题输入框
    private EditText remarkEdit;                    // 备注输入框
    private View titleClean;                        // 标题清除按钮
    private View remarkClean;                       // 备注清除按钮
    private View dividerBottom;                     // 分隔线
    private ImageView openIcon;                     // 打开图标
    private TextView titleTip;                      // 标题提示
    private TextView remarkTip;                     // 备注提示
    
    /**
     * Shared with the caller: setData replaces it with the caller's map and getData writes into
     * that map, so the caller sees the updates. Keys read here are title, remark, isedit (an
     * Integer) and trip_type (a Long).
     */
    public Map<String, Object> params = new HashMap<String, Object>();    // 参数集合
    
    /**
     * 是否处于编辑模式
     */
    private boolean isEditMode = false;
    
    /**
     * 更多信息是否展开
     */
    private boolean isExpanded = false;
    
    /**
     * 是否是驾车
     */
    private boolean isCarTrip = true;
    
    /**
     * Filled from params in fillData; getData reads the inputs directly rather than these fields.
     */
    private String title = "";
    private String remark = "";

    /**
     * Kept so that a repeated onCreateView can remove the watcher it added last time before adding
     * a new one.
     */
    private TextWatcher titleWatcher;
    private TextWatcher remarkWatcher;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	context = getActivity();
        // The layout is inflated only once and the same view is returned on later calls, but
        // initViews and fillData still run every time, so listeners are rebound and the params are
        // reapplied to the inputs.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.travel_assistant_new_add_page_three, container, false);
        }
        
        initViews();
        fillData();
        
        return rootView;
    }
    
    /**
     * 初始化行程类型View
     */
    public void initTripTypeViews() {
    	carLayout = (LinearLayout) rootView.findViewById(R.id.car_layout);
        carLayout.setOnClickListener(this);
        busLayout = (LinearLayout) rootView.findViewById(R.id.bus_layout);
        busLayout.setOnClickListener(this);
        carIcon = (ImageView) rootView.findViewById(R.id.icon_car);
        busIcon = (ImageView) rootView.findViewById(R.id.icon_bus);
        carText = (TextView) rootView.findViewById(R.id.text_car);
        busText = (TextView) rootView.findViewById(R.id.text_bus);
    }
    
    /**
     * 驾车被选中
     */
    public void selectCarTrip() {
    	if (isEditMode) {
    		ControlLogStatistics.getInstance().addLog("TripEditPG.car");
    	} else {
    		ControlLogStatistics.getInstance().addLog("TripAddPG.otherCar");
    	}
    	
    	isCarTrip = true;
    	// 0L stands for car and 1L for bus, the same codes getData writes and fillData compares
    	// against. Saving here means the type is remembered whenever it is selected, including the
    	// call from fillData while the page loads.
    	saveTripType(0L);
   	 	carLayout.setBackgroundResource(R.drawable.travel_assistant_add_bt_trip_type_enable_shape);
     	busLayout.setBackgroundResource(R.drawable.travel_assistant_add_bt_trip_type_disable_shape);
     	carIcon.setBackgroundResource(R.drawable.trip_add_three_car_white);
        busIcon.setBackgroundResource(R.drawable.trip_add_three_bus_gray);
        carText.setTextColor(Color.parseColor("#333333"));
        busText.setTextColor(Color.parseColor("#666666"));
    }
    
    public void selectBusTrip() {
    	if (isEditMode) {
    		ControlLogStatistics.getInstance().addLog("TripEditPG.bus");
    	} else {
    		ControlLogStatistics.getInstance().addLog("TripAddPG.otherBus");
    	}
    	
    	isCarTrip = false;
    	saveTripType(1L);
   		carLayout.setBackgroundResource(R.drawable.travel_assistant_add_bt_trip_type_disable_shape);
     	busLayout.setBackgroundResource(R.drawable.travel_assistant_add_bt_trip_type_enable_shape);
        carIcon.setBackgroundResource(R.drawable.trip_add_three_car_gray);
        busIcon.setBackgroundResource(R.drawable.trip_add_three_bus_white);
        carText.setTextColor(Color.parseColor("#666666"));
        busText.setTextColor(Color.parseColor("#333333"));
    }
    
    /**
     * 初始化更多信息页面的view
     */
    public void initDetailViews() {
        moreInfoLayout = (RelativeLayout) rootView.findViewById(R.id.more_info);
        moreInfoLayout.setOnClickListener(this);
        openIcon = (ImageView) rootView.findViewById(R.id.icon_open);
        titleLayout = (RelativeLayout) rootView.findViewById(R.id.title_layout);
        remarkLayout = (RelativeLayout) rootView.findViewById(R.id.remark_layout);
        dividerBottom = rootView.findViewById(R.id.divide_bottom);
        
        titleEdit = (EditText) rootView.findViewById(R.id.trip_add_title);
        /**
         * 清除按钮
         */
        titleClean = rootView.findViewById(R.id.trip_title_clean);
        titleClean.setOnClickListener(this);
        remarkClean = rootView.findViewById(R.id.trip_remark_clean);
        remarkClean.setOnClickListener(this);
        titleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Logs on every focus change, whether focus is gained or lost; only gaining focus
				// hides the tip and records this input in focusedEdit.
				if (isEditMode) {
	        		ControlLogStatistics.getInstance().addLog("TripEditPG.title");
	        	} else {
	        		ControlLogStatistics.getInstance().addLog("TripAddPG.title");
	        	}
				
				if (hasFocus) {
					titleTip.setVisibility(View.GONE);
					focusedEdit = titleEdit;
				}
			}
		});
        // Removes the watcher left by an earlier onCreateView on the reused view, so the length
        // check does not run twice for each edit.
        titleEdit.removeTextChangedListener(titleWatcher);
        titleEdit.addTextChangedListener(titleWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 按字节长度截断：ASCII 可见字符算 1，其它算 2
				Editable editable = titleEdit.getText();
				// The text is trimmed before counting, so leading and trailing spaces are not
				// counted, and when a cut happens the trimmed text is what gets written back.
				String str = editable.toString().trim();
				int len = 0;
				int selectEndIndex = Selection.getSelectionEnd(editable);
				boolean hasPrompted = true;
				
				for (int i = 0; i < str.length(); i++) {
					char temp = str.charAt(i);
				
					// Characters from space through 'z' count as 1 unit; everything else,
					// including CJK characters and '{' through '~', counts as 2. The title limit
					// is 24 units.
					if (temp >= ' ' && temp <= 'z') {
						len++;
					} else {
						len += 2;
					}
					// Example: twelve CJK characters reach exactly 24 units and pass. A thirteenth
					// makes 26, so at i = 12 the text is cut to its first 12 characters. With 23
					// ASCII letters followed by one CJK character, len goes from 23 to 25 at i =
					// 23, keeping the 23 letters.
					if (len <= 24) {
						continue;
					}
					// hasPrompted limits the cut and the toast to once per callback; later loop
					// passes still walk the old string but do nothing.
					if (hasPrompted) {
						hasPrompted = false;
						String newStr = str.substring(0, i);
						// setText fires this watcher again on the shortened text, which is within
						// the limit and returns unchanged; afterTextChanged then updates the tip.
						titleEdit.setText(newStr);
						
						editable = titleEdit.getText();
						int newLen = editable.length();
						
						// The caret position from before the cut is kept unless it now lies past
						// the end, in which case it is clamped to the new length.
						if (selectEndIndex > newLen) {
							selectEndIndex = editable.length();
						}
						
						Selection.setSelection(editable, selectEndIndex);
						// The message counts in two-unit characters: 24 units equals 12 such
						// characters.
						MToast.show(context,"最多不超过12个字");
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every change, including those made by fillData and the clean button,
				// so the tip and clean button follow the text.
				updateTitleTip();
			}
		});
        
        remarkEdit = (EditText) rootView.findViewById(R.id.trip_add_remark);
        remarkEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (isEditMode) {
	        		ControlLogStatistics.getInstance().addLog("TripEditPG.notes");
	        	} else {
	        		ControlLogStatistics.getInstance().addLog("TripAddPG.notes");
	        	}
				
				if (hasFocus) {
					remarkTip.setVisibility(View.GONE);
					focusedEdit = remarkEdit;
				}
			}
		});
        // Same removal as for the title watcher, applied to the reused remark input.
        remarkEdit.removeTextChangedListener(remarkWatcher);
        remarkEdit.addTextChangedListener(remarkWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 按字节长度截断：ASCII 可见字符算 1，其它算 2
				Editable editable = remarkEdit.getText();
				String str = editable.toString().trim();
				int len = 0;
				int selectEndIndex = Selection.getSelectionEnd(editable);
				boolean hasPrompted = true;
				
				for (int i = 0; i < str.length(); i++) {
					char temp = str.charAt(i);
				
					if (temp >= ' ' && temp <= 'z') {
						len++;
					} else {
						len += 2;
					}
					// Same rule as the title watcher but with a 32-unit limit. Sixteen CJK
					// characters fit, and a seventeenth is cut off.
					if (len <= 32) {
						continue;
					}
					if (hasPrompted) {
						hasPrompted = false;
						String newStr = str.substring(0, i);
						remarkEdit.setText(newStr);
						
						editable = remarkEdit.getText();
						int newLen = editable.length();
						
						if (selectEndIndex > newLen) {
							selectEndIndex = editable.length();
						}
						
						Selection.setSelection(editable, selectEndIndex);
						MToast.show(context,"最多不超过16个字");
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				updateRemarkTip();
			}
		});
        
        /**
         * 标题提示
         */
        titleTip = (TextView) rootView.findViewById(R.id.trip_add_title_tip);
        /**
         * 备注提示
         */
        remarkTip = (TextView) rootView.findViewById(R.id.trip_add_remark_tip);
    }
    
    /**
     * 初始化标题栏
     */
    public void initHeaderView() {
        headerTitle = (TextView) rootView.findViewById(R.id.header_title);
    }
    
    public void hideHeaderTitle() {
    	headerTitle.setVisibility(View.GONE);
    }
    
    /**
     * 获得上次选择的行程类型
     */
    public long getSavedTripType() {
    	return UserCenterPrefs.getInstance().getBmtaAddTripType();
    }
    
    /**
     * 存储行程类型
     */
    public void saveTripType(long type) {
    	UserCenterPrefs.getInstance().setBmtaAddTripType(type);
    }
    
    public void initViews() {
        this.initHeaderView();
        this.initTripTypeViews();
        this.initDetailViews();
    }
    
    public void fillData() {
    	// A missing key gives an empty string; a present value is turned into text with toString.
    	title = params.containsKey("title") ? params.get("title").toString() : "";
    	remark = params.containsKey("remark") ? params.get("remark").toString() : "";
    	
    	titleEdit.setText(title);
        remarkEdit.setText(remark);
        
        // isEditMode is set before the type is selected, so the type statistic below is logged
        // under the matching page name.
        if (params.containsKey("isedit") && 1 == (Integer) params.get("isedit")) {
        	isEditMode = true;
        	
        	this.hideHeaderTitle();
        }
        
        long tripType;
        // trip_type must be present as a Long. A value of -1 falls back to the type remembered in
        // preferences; any other value is used as given.
        if (params.containsKey("trip_type") && ((Long) params.get("trip_type")) == -1L) {
        	tripType = getSavedTripType();
        } else {
        	tripType = (Long) params.get("trip_type");
        }
        // Only 0 selects car; 1 or any other nonzero value selects bus. Either select call also
        // stores the type as the new preference.
        if (0L == tripType) {
        	selectCarTrip();
        } else {
        	selectBusTrip();
        }
    }
    
    /**
     * 更新标题提示
     */
    private void updateTitleTip() {
    	// The tip shows only when the title is empty, and the clean button only when it is not.
    	if (!TextUtils.isEmpty(titleEdit.getText().toString())) {
			titleTip.setVisibility(View.GONE);
			titleClean.setVisibility(View.VISIBLE);
		} else {
			titleTip.setVisibility(View.VISIBLE);
			titleClean.setVisibility(View.GONE);
		}
	}
    
    /**
     * 更新备注提示
     */
    private void updateRemarkTip() {
    	if (!TextUtils.isEmpty(remarkEdit.getText().toString())) {
			remarkTip.setVisibility(View.GONE);
			remarkClean.setVisibility(View.VISIBLE);
		} else {
			remarkTip.setVisibility(View.VISIBLE);
			remarkClean.setVisibility(View.GONE);
		}
    }
    
    // 设置数据
    public void setData(Map map) {
    	// Call this before the view is created, because fillData reads this map during
    	// onCreateView.
    	this.params = map;
    }
    
    // 获取数据
    public Map<String,Object> getData() {
    	// Reads the inputs as they stand, without trimming, and overwrites title, remark and
    	// trip_type in the shared map. Other keys the caller put in are left unchanged.
    	String title = titleEdit.getText().toString();
    	String remark = remarkEdit.getText().toString();
    	
    	params.put("title", title);
    	params.put("remark", remark);
    	
    	if (isCarTrip) {
    		params.put("trip_type", 0L);
    	} else {
    		params.put("trip_type", 1L);
    	}
    	return params;
    }

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.car_layout:
			// Tapping the type that is already selected does nothing, so no statistic is logged
			// and the preference is not rewritten.
			if (!isCarTrip) {
				selectCarTrip();
			}
			break;
			
		case R.id.bus_layout:
			if (isCarTrip) {
				selectBusTrip();
			}
			break;
		
		case R.id.more_info:
			// isExpanded starts false, so the first tap opens the title and remark rows. Each tap
			// flips the state, the arrow icon and the visibility of both rows, and logs an open or
			// close event.
			if (isExpanded) {
				if (isEditMode) {
		    		ControlLogStatistics.getInstance().addLog("TripEditPG.close");
		    	} else {
		    		ControlLogStatistics.getInstance().addLog("TripAddPG.otherClose");
		    	}
				
				isExpanded = false;
				openIcon.setBackgroundResource(R.drawable.trip_add_three_icon_down);
				titleLayout.setVisibility(View.GONE);
				remarkLayout.setVisibility(View.GONE);
			} else {
				if (isEditMode) {
		    		ControlLogStatistics.getInstance().addLog("TripEditPG.open");
		    	} else {
		    		ControlLogStatistics.getInstance().addLog("TripAddPG.otherOpen");
		    	}
				
				isExpanded = true;
				openIcon.setBackgroundResource(R.drawable.trip_add_three_icon_up);
				titleLayout.setVisibility(View.VISIBLE);
				remarkLayout.setVisibility(View.VISIBLE);
			}
			break;
			
		case R.id.trip_title_clean:
			// Clearing the text also runs the watcher, whose afterTextChanged shows the tip again.
			titleEdit.setText("");
			titleClean.setVisibility(View.GONE);
			break;
		case R.id.trip_remark_clean:
			remarkEdit.setText("");
			remarkClean.setVisibility(View.GONE);
			break;
		}
	}
	
}
