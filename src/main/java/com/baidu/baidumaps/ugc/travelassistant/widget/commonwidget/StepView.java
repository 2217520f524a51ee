/*
 * Builds a row of numbered steps that the user lights up in order. setup inflates one StepItemView
 * per step and records each in three maps: item to index, item to done flag, and index to item.
 * markStepDone and markStepPending act on the currentItem, numberView and dividerView fields that
 * setup's loop has just assigned. setViewPending and setColorAndText look up an item's own
 * children and overwrite those same fields. onClick refuses to light a step while an earlier one
 * from index 1 onward is grey, and greys everything after a lit step whose successor is lit;
 * setStepTrue lights a leading run and greys the rest.
 */
package com.baidu.baidumaps.ugc.travelassistant.widget.commonwidget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.BaiduMap.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 步骤条
 */
public class StepView extends LinearLayout implements View.OnClickListener {

	private Context context;
	
	private OnStepSelectListener selectListener;
	
	private int totalStep;
	
	private int currentStep;

    private static final String enabledColor = "#3385ff";

    private static final String disabledColor = "#c9c9c9";
    
    private TextView numberView;
    
    private View dividerView;
	
	public static interface OnStepSelectListener {
		void onStepSelected(View view, int step, Boolean isDone);
	}
	
	/**
	 * Scratch field holding the item being built in setup; markStepDone and markStepPending read
	 * it.
	 */
	private StepItemView currentItem;
	
	private Map<View, Integer> viewSteps = new HashMap<View, Integer>();
	
	private Map<View, Boolean> viewStates = new HashMap<View, Boolean>();
	
	private Map<Integer, View> stepViews = new HashMap<Integer, View>();

	public StepView(Context context) {
		super(context);
	}

	public StepView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	public void setup(Context context, int totalStep, int currStep) {
		
		this.context = context;
		
		this.totalStep = totalStep;
		
		this.currentStep = currStep;
		
		// Rejected input shows a toast and adds no views, but totalStep and currentStep keep the
		// new values.
		if (totalStep < 2 || totalStep < currStep) {
			
			Toast.makeText(context, "总步数不能小于当前步数，且总不是不能小于2", Toast.LENGTH_SHORT).show();
			return;
		}
		
		
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		
		// The first item takes no weight and has its divider hidden, while the others share the
		// remaining width.
		LinearLayout.LayoutParams layoutParamFirst = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
		
		for (int i = 0; i < totalStep; i++) {
		
	        currentItem = new StepItemView(context);
	        
	        LinearLayout layoutStep = (LinearLayout) currentItem.findViewById(R.id.step_view_layout);  
	        dividerView = layoutStep.findViewById(R.id.step_divide_line);
	        numberView = (TextView) layoutStep.findViewById(R.id.step_number); 
	        
	        currentItem.setOnClickListener(this);
	        
			// Only the first item starts as done; the rest start grey until the highlighting below
			// runs.
			if (i != 0) {
				
				markStepPending(i);
				
			} else {
				
				markStepDone(i);
			}
			
			addView(currentItem, i == 0 ? layoutParamFirst : layoutParam );
		}
		
		/**
		 * 初始化状态显示
		 */
		if (currStep > 0) {
			
			for (int i = 0; i < currStep; i++) {
				
				setColorAndText(stepViews.get(i));
			}
		}
	}
	
	/**
	 * 点亮当前步骤
	 * @param i
	 */
	public void markStepDone(int i) {
		
		// Valid only right after setup assigns currentItem and its children. It records the step
		// as done but leaves the enabled drawable to setColorAndText.
		dividerView.setVisibility( View.GONE);
		this.numberView.setText(i + 1 + "");
		
		viewSteps.put(currentItem, i);
		viewStates.put(currentItem, true);

		stepViews.put(i, currentItem);
	}
	
	/**
	 * 非点亮状态：置灰当前步骤
	 * @param i
	 */
	public void markStepPending(int i) {
		
		// Acts on the item setup has just built, through the shared fields.
		dividerView.setBackgroundColor( Color.parseColor(disabledColor));
		
		this.numberView.setBackgroundResource(R.drawable.trip_add_title_number_bg_disable);
		this.numberView.setText(String.valueOf(i + 1));
		
		viewSteps.put(currentItem, i);
        viewStates.put(currentItem, false);
        
        stepViews.put(i, currentItem);
	}
	
	/**
	 * 对外接口；重写回调方法，实现自定义事件响应，实现需求逻辑
	 */
	public void setOnSelectValue(OnStepSelectListener onSelectValue) {
		selectListener = onSelectValue;
	}

	/**
	 * 控件设置颜色为置灰形式
	 * @param rootView
	 */
	public void setViewPending(View rootView){
			
			LinearLayout tempLayout = (LinearLayout) rootView.findViewById(R.id.step_view_layout);

			dividerView = tempLayout.findViewById(R.id.step_divide_line);
            numberView = (TextView)tempLayout.findViewById(R.id.step_number);
            
            dividerView.setBackgroundColor( Color.parseColor(disabledColor));
            numberView.setBackgroundResource( R.drawable.trip_add_title_number_bg_disable);
            
            viewStates.put(rootView, false);
	}
	
	/**
	 * 控件设置前景设置与亮灯显示
	 * @param rootView
	 */
	public void setColorAndText(View rootView){
		
		LinearLayout tempLayout = (LinearLayout) rootView.findViewById(R.id.step_view_layout);
        dividerView = tempLayout.findViewById(R.id.step_divide_line);
        numberView = (TextView)tempLayout.findViewById(R.id.step_number);
        
        dividerView.setBackgroundColor( Color.parseColor(enabledColor));
        numberView.setBackgroundResource( R.drawable.trip_add_title_number_bg_enable);
        viewStates.put(rootView, true);
	}

	/**
	 * 点击事件（实现其回调方法）
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		
		if(selectListener != null){
			
			// A grey step lights only when steps 1..index-1 are all lit; index 0 is not checked.
			// Clicking index 3 while index 2 is grey shows a toast and changes nothing.
			if (!viewStates.get(v)) {
				
				int currStep = viewSteps.get(v);
				for (int i = 1; i < currStep; i++) {
					
					if (!viewStates.get(stepViews.get(i))) {
						
						Toast.makeText(context, "不能隔着选择！", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				/**
				 * 更新第curStep步的状态为“高亮”状态
				 */
				setColorAndText(v);

				// isDone is true here, since setColorAndText has just marked the item as lit.
				selectListener.onStepSelected(v, viewSteps.get(v), viewStates.get(v));
				return;
			}
			
			/**
			 * 更新点击步骤curStep + 1的置灰状态及其以后的步骤置灰状态
			 */
			int nextStep = viewSteps.get(v) + 1;
			// Clicking a lit step whose next step is also lit greys that next step and every step
			// after it. For example, with four lit steps, a click on index 1 greys 2 and 3. If the
			// next step is already grey, nothing changes.
			if (nextStep < totalStep && viewStates.get(stepViews.get(nextStep))) {
				
				for (int i = nextStep; i < totalStep; i++) {
					
					setViewPending(stepViews.get(i));
				}
			}			

			selectListener.onStepSelected(v, viewSteps.get(v), viewStates.get(v));
		}
	}
	
	public void setStepTrue(int stepIndex) {
        // Turns the zero-based index into a count of lit steps: setStepTrue(1) on four steps
        // lights 0 and 1 and greys 2 and 3. A count above totalStep changes nothing.
        stepIndex += 1;
        if (stepIndex <= totalStep) {
        	
            for (int i = 0; i < stepIndex; i++) {
            	
            	setColorAndText(stepViews.get(i));
            }
            
            for(int i = stepIndex; i < totalStep; i++) {
        	   
            	setViewPending(stepViews.get(i));
           }
        }
    }
}
