/*
 * Lets the user choose when a trip happens, either as an arrival time or as a start time, and
 * whether to be reminded. A DateTimePicker built in initViews is placed in a container, and every
 * change it reports is copied into calendar, which is what getData reads. fillData applies the
 * caller's params: the remind flag, the time type with its matching timestamp, and the edit flag.
 * getData stores the remind flag, the time type code and the calendar time in seconds under either
 * arrival_time or start_time in the same map.
 */
package com.baidu.baidumaps.ugc.travelassistant.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.ugc.travelassistant.cache.TaDataManager;
import com.baidu.baidumaps.ugc.travelassistant.view.TravelRemindSettingPage;
import com.baidu.baidumaps.ugc.usercenter.api.UserCenterPrefs;
import com.baidu.entity.pb.TaResponse;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TripAddPageTwoFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private Context context;
    
    /**
     * 标题
     */
    private TextView headerTitle;
    
    /**
     * 行程时间布局
     */
    private TextView arrivalTimeText;               // 到达时间
    private TextView startTimeText;                 // 出发时间
    private RelativeLayout timeSettingContainer;		// 时间选择器容器
    /**
     * 时间选择器
     */
    private DateTimePicker timeSettingView;
    /**
     * 时间选择器数据
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * 获得选择的时间戳
     */
    public long selectedTime = 0L;
    
    /**
     * 提醒布局
     */
    private LinearLayout briefLayout;
    private RelativeLayout checkboxLayout;          // 开关按钮
    private TextView remindText;                    // 开关状态文本
    private ImageView remindIcon;                   // 开关状态图标
	
    /**
     * Shared with the caller through setData and getData. Keys read here are remind (Integer),
     * time_type (Long), arrival_time and start_time (Long seconds) and isedit (Integer).
     */
    public Map<String, Object> params = new HashMap<String, Object>();    // 参数集合
    
    /**
     * 是否处于编辑模式
     */
    private boolean isEditMode = false;
    
    /**
     * 是否开启提醒
     */
    private boolean isRemind = true;
    
    /**
     * 是否选择到达时间
     */
    private boolean isArrivalTimeMode = true;
    
    /**
     * 提醒类型
     */
    private int remindValue = 1;
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	context = getActivity();
        // Inflated once and reused; initViews still runs every time and builds a fresh picker,
        // which replaces the old one in the container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.travel_assistant_new_add_page_two, container, false);
        }
        
        initViews();
        fillData();
        
        return rootView;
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
    
    public void initViews() {
        this.initHeaderView();
        
        arrivalTimeText = (TextView) rootView.findViewById(R.id.arrival_time);
        startTimeText = (TextView) rootView.findViewById(R.id.start_time);
        arrivalTimeText.setOnClickListener(this);
        startTimeText.setOnClickListener(this);
        timeSettingContainer = (RelativeLayout) rootView.findViewById(R.id.trip_add_time_setting_view);
		timeSettingView = new DateTimePicker(context);
		// The default is 30 minutes from now: 30 * 60 * 1000 = 1,800,000 ms. It stays in effect
		// unless params carry a positive time for the chosen mode. selectedTime is not updated
		// later; picker changes go only to calendar.
		selectedTime = System.currentTimeMillis() + 30 * 60 * 1000;
		timeSettingView.setTime(selectedTime);
		calendar.setTimeInMillis(selectedTime);
		// Seconds are zeroed to match the minute-level picker. Milliseconds are left in place and
		// are dropped later by the division in getData.
		calendar.set(Calendar.SECOND, 0);
		// calendar starts at selectedTime and then changes only in this listener or in
		// applyArrivalTime and applyStartTime.
		timeSettingView.setOnDateTimeChangedListener(new DateTimePicker.OnDateTimeChangedListener() {
			
			@Override
			public void onDateTimeChanged(DateTimePicker view, int year,
					int month, int dayOfMonth, int hourOfDay, int minute,
					Date date) {
				if (isEditMode) {
		    		ControlLogStatistics.getInstance().addLog("TripEditPG.time");
		    	} else {
		    		ControlLogStatistics.getInstance().addLog("TripAddPG.time");
		    	}
				
				// Every field is overwritten, so calendar matches the picker to the minute, with
				// seconds reset to 0.
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, month);
				calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
				calendar.set(Calendar.MINUTE, minute);
				calendar.set(Calendar.SECOND, 0);
			}
		});
		// Clears any picker left in the reused container before adding the new one.
		timeSettingContainer.removeAllViews();
		timeSettingContainer.addView(timeSettingView);
    
        /**
         * 提醒布局
         */
        briefLayout = (LinearLayout) rootView.findViewById(R.id.brief);
        checkboxLayout = (RelativeLayout) rootView.findViewById(R.id.trip_add_checkbox);
        checkboxLayout.setOnClickListener(this);
        remindText = (TextView) rootView.findViewById(R.id.trip_add_checkbox_text);
        remindIcon = (ImageView) rootView.findViewById(R.id.trip_add_page_remind);
    }
    
    /**
     * 获得上次选择的时间类型
     */
    public long getSavedTimeType() {
    	return UserCenterPrefs.getInstance().getBmtaAddTimeType();
    }
    
    /**
     * 存储时间类型
     */
    public void saveTimeType(long type) {
    	UserCenterPrefs.getInstance().setBmtaAddTimeType(type);
    }
    
    public void applyArrivalTime() {
    	// Params hold seconds, while the picker and Calendar take milliseconds, hence the * 1000;
    	// for example, 3,600 s becomes 3,600,000 ms. A missing, zero or negative value keeps the
    	// 30-minute default.
    	if (params.containsKey("arrival_time") && (Long) params.get("arrival_time") > 0) {
    		long t = (Long) params.get("arrival_time");
        	timeSettingView.setTime(t * 1000);
    		calendar.setTime(new Date(t * 1000));
    	}
    }
    
    public void applyStartTime() {
    	if (params.containsKey("start_time") && (Long) params.get("start_time") > 0) {
    		long t = (Long) params.get("start_time");
        	timeSettingView.setTime(t * 1000);
    		calendar.setTime(new Date(t * 1000));
    	}
    }
    
    /**
     * 选中到达时间模式
     */
    public void selectArrivalMode() {
    	if (isEditMode) {
    		ControlLogStatistics.getInstance().addLog("TripEditPG.timeAI");
    	} else {
    		ControlLogStatistics.getInstance().addLog("TripAddPG.timeAI");
    	}
    	
    	isArrivalTimeMode = true;
    	// 0L means arrival and 1L means start, the same codes getData writes. Selecting a mode
    	// also stores its code as the remembered preference, including during fillData.
    	saveTimeType(0L);
    	arrivalTimeText.setTextColor(Color.parseColor("#3385ff"));
        arrivalTimeText.setBackgroundColor(Color.parseColor("#ffffff"));
        startTimeText.setTextColor(Color.parseColor("#666666"));
        startTimeText.setBackgroundColor(Color.parseColor("#f7f7f7"));
    	// The reminder row is visible only in arrival mode.
    	briefLayout.setVisibility(View.VISIBLE);
    }
    
    /**
     * 选中出发时间模式
     */
    public void selectStartMode() {
    	if (isEditMode) {
    		ControlLogStatistics.getInstance().addLog("TripEditPG.timeHand");
    	} else {
    		ControlLogStatistics.getInstance().addLog("TripAddPG.timeHand");
    	}
    	
    	isArrivalTimeMode = false;
    	saveTimeType(1L);
    	arrivalTimeText.setTextColor(Color.parseColor("#666666"));
        arrivalTimeText.setBackgroundColor(Color.parseColor("#f7f7f7"));
        startTimeText.setTextColor(Color.parseColor("#3385ff"));
        startTimeText.setBackgroundColor(Color.parseColor("#ffffff"));
    	briefLayout.setVisibility(View.GONE);
    }
    
    /**
     * Returns 1 when reminders are enabled in the settings and 0 otherwise; fillData uses it when
     * params carry no remind value.
     */
    public int getDefaultRemind() {
		return isRemindEnabled() ? 1 : 0;
	}
    
    public void fillData() {
    	// A remind value of 0 turns the switch off; any other value turns it on.
    	remindValue = params.containsKey("remind") ? (Integer) params.get("remind") : getDefaultRemind();
    	if (remindValue == 0) {
            isRemind = false;
            showRemindOff();
        } else {
            isRemind = true;
            showRemindOn();
        }
    	
    	long timeType;
        if (params.containsKey("time_type")) {
        	timeType = (Long) params.get("time_type");
        } else {
        	timeType = getSavedTimeType();
        }
        // Only the timestamp that matches the time type is applied to the picker. For example,
        // with time_type 1, any arrival_time in params is ignored.
        if (0L == timeType) {
        	applyArrivalTime();
        	selectArrivalMode();
        } else {
        	applyStartTime();
        	selectStartMode();
        }
        
        // isEditMode is set only after a mode has been selected, so the mode statistic logged
        // while loading uses the TripAddPG name.
        if (params.containsKey("isedit") && 1 == (Integer) params.get("isedit")) {
        	isEditMode = true;
        	
        	this.hideHeaderTitle();
        }
        
    }
    
    /**
     * 行程提醒是否开启
     */
    public boolean isRemindEnabled() {
        TaResponse.UpdateRCInfo setting = TaDataManager.getInstance().getUpdateRcInfo2();
        // Counts as enabled when no settings info is available, or when either the SMS or the push
        // reminder is nonzero. It is false only when settings exist and both are 0.
        return setting == null || setting.getSmsRemind() != 0 || setting.getPushRemind() != 0;
    }
    
    /**
     * 开启行程提醒的状态
     */
    public void showRemindOn() {
        remindText.setTextColor(Color.parseColor("#3385ff"));
        remindIcon.setBackgroundResource(R.drawable.trip_add_checked);
    }

    /**
     * 关闭行程提醒的状态
     */
    public void showRemindOff() {
        remindText.setTextColor(Color.parseColor("#999999"));
        remindIcon.setBackgroundResource(R.drawable.trip_add_unchecked);
    }
 
    // 设置数据
    public void setData(Map map) {
    	this.params = map;
    }
    
    // 获取数据
    public Map<String,Object> getData() {
    	// Writes into the caller's map. Only one of arrival_time and start_time is written, so any
    	// value already in the map for the other mode is left unchanged.
    	int remind = isRemind ? 1 : 0;
    	params.put("remind", remind);
    	
    	// Integer division already gives whole seconds and drops leftover milliseconds: 90,500 ms
    	// becomes 90 s.
    	long time = (long) Math.floor(calendar.getTimeInMillis() / 1000);
    	if (isArrivalTimeMode) {
    		params.put("time_type", 0L);
    		params.put("arrival_time", time);
    	} else {
    		params.put("time_type", 1L);
        	params.put("start_time", time);
    	}
    	
    	return params;
    }

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.arrival_time:
			selectArrivalMode();
			break;

		case R.id.start_time:
			selectStartMode();
			break;
			
		case R.id.trip_add_checkbox:
			// In edit mode, TripEditPG.remind is logged in addition to the TripAddPG.remind log
			// below. k is 0 when switching off and 1 when trying to switch on.
			if (isEditMode) {
	    		ControlLogStatistics.getInstance().addLog("TripEditPG.remind");
	    	}
			
			if (isRemind) {
				ControlLogStatistics.getInstance().addArg("k", 0);
				ControlLogStatistics.getInstance().addLog("TripAddPG.remind");
				
                isRemind = false;
                showRemindOff();
            } else {
            	ControlLogStatistics.getInstance().addArg("k", 1);
            	ControlLogStatistics.getInstance().addLog("TripAddPG.remind");
            	
                // When reminders are off in the settings, the switch stays off and a dialog offers
                // to open the reminder settings page. Neither button changes isRemind, so the user
                // must tap again once the settings allow it.
                if (!isRemindEnabled()) {
                	if (isEditMode) {
                		ControlLogStatistics.getInstance().addLog("TripEditPG.remindError");
                	} else {
                		ControlLogStatistics.getInstance().addLog("TripAddPG.remindError");
                	}
                	
                	new BMAlertDialog.Builder(this.getActivity())
                    .setMessage(R.string.ta_open_remind_tip)
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
						public void onClick(DialogInterface dialog, int which) {
                        	if (isEditMode) {
                        		ControlLogStatistics.getInstance().addLog("TripEditPG.remindOpen");
                        	} else {
                        		ControlLogStatistics.getInstance().addLog("TripAddPG.remindOpen");
                        	}
                        	
                            TaskManagerFactory.getTaskManager().navigateTo(TripAddPageTwoFragment.this.getActivity(), TravelRemindSettingPage.class.getName());
                        }
                    })
                    .setNegativeButton(R.string.dlg_cancel, new DialogInterface.OnClickListener() {
                        @Override
						public void onClick(DialogInterface dialog, int which) {
                        	if (isEditMode) {
                        		ControlLogStatistics.getInstance().addLog("TripEditPG.remindCancel");
                        	} else {
                        		ControlLogStatistics.getInstance().addLog("TripAddPG.remindCancel");
                        	}
                        }
                    })
                    .create().show();
                } else {
                    isRemind = true;
                    showRemindOn();
                }
            }
			
			break;
		}
	}
	
}
