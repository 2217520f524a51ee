/*
 * Single-choice group that tracks its own checked button, checked id and listener instead of
 * relying on RadioGroup's, so that buttons placed inside LinearLayout rows act as one group.
 * addView installs touch handling on each button; a release on a direct button, or a confirmed tap
 * on a row button, checks it, clears the others through uncheckOthers, records it and notifies the
 * listener. Tapping a row button that is already checked unchecks it.
 */
package com.baidu.mapframework.place.widget;

import android.content.Context;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.platform.comapi.map.SimpleGestureAdapter;

/**
 * RadioGroup中的mChildOnCheckedChangeListener、OnCheckedChangeListener以及
 * 其中的checkedId都不可访问，所以在此重新维护选中状态和监听器
 */
public class FilterRadioGroup extends RadioGroup {

	/**
	 * Button last selected through touch or tap, null before any selection and after a checked row
	 * button is tapped again; the adapter reads its tag to build parameters.
	 */
	private View checkedRadioButton;
	/**
	 * Id reported by getCheckedRadioButtonId: 0 until a button is selected, -1 after a tap
	 * unchecks the current one.
	 */
	private int checkedId;
	
	/**
	 * Kept here because setOnCheckedChangeListener is overridden and never passes the listener to
	 * RadioGroup; only the touch handling below calls it.
	 */
	private OnCheckedChangeListener checkedChangeListener;

	public View getCheckedRadioButton() {
		return checkedRadioButton;
	}

	public void setCheckedRadioButton(View mCheckedRadioButton) {
		this.checkedRadioButton = mCheckedRadioButton;
	}

	private void setCheckedId(@IdRes int id) {
		checkedId = id;
		if(checkedChangeListener!=null) {
			checkedChangeListener.onCheckedChanged(this, checkedId);
		}
	}

	@Override
	public @IdRes int getCheckedRadioButtonId() {
		return checkedId;
	}

	public FilterRadioGroup(Context context) {
		super(context);
	}

	public FilterRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private boolean tapChecked=false;

	/**
	 * Hooks children as they are added. A direct RadioButton is checked when a touch is released. In a
	 * LinearLayout row, each button gets a gesture detector, so only a confirmed single tap
	 * toggles it. Only buttons already in the row when it is added are hooked.
	 */
	@Override
	public void addView(final View child, int index, ViewGroup.LayoutParams params) {
		if (child instanceof RadioButton) {
			((RadioButton) child).setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Every event is consumed, so the button's own click handling never runs;
					// selection happens only here, when the finger is lifted.
					if (event.getAction() != MotionEvent.ACTION_UP) {
						return true;
					}
					((RadioButton) child).setChecked(true);
					uncheckOthers((RadioButton) child);
					int id=v.getId();
					checkedId = id;
					FilterRadioGroup.this.checkedRadioButton = child;
					if (checkedChangeListener != null) {
						checkedChangeListener.onCheckedChanged(FilterRadioGroup.this, child.getId());
					}
					return true;
				}
			});
		} else if (child instanceof LinearLayout){
			int radioCount = ((LinearLayout) child).getChildCount();
			for (int i = 0; i < radioCount; i++) {
				View view = ((LinearLayout) child).getChildAt(i);				
				if(view instanceof RadioButton) {
					RadioButton button = (RadioButton) view;
					SimpleGestureAdapter simpleGestureAdapter = new SimpleGestureAdapter();
			        simpleGestureAdapter
			                .addSimpleOnGestureListener(new RadioBtnOnGestureListener(button));

			        final GestureDetector mGestureDetector = new GestureDetector(getContext(), simpleGestureAdapter);
					
					button.setOnTouchListener(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
			                if (mGestureDetector != null) {
			                    mGestureDetector.onTouchEvent(event);
			                }
			                // 消费事件，单击由手势监听处理
			                return true;
						}
					});
				}

			}
		}
		super.addView(child, index, params);
	}
	
    class RadioBtnOnGestureListener extends GestureDetector.SimpleOnGestureListener {
    	private RadioButton button;
    	
    	public RadioBtnOnGestureListener(RadioButton button) {
			this.button=button;
		}

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
        	// Toggles: an unchecked button is checked and every other button cleared; a checked
        	// one is unchecked, leaving the group with no selection and reporting id -1 to the
        	// listener.
        	if(!button.isChecked()) {
	        	button.setChecked(true);
	        	uncheckOthers(button);
	        	int id=button.getId();
	        	checkedId = id;
	        	checkedRadioButton = button;
	            tapChecked = true;
            } else {
            	button.setChecked(false);
            	checkedId = -1;
            	checkedRadioButton = null;
            	tapChecked = false;
            }
	        if (checkedChangeListener != null) {
	        	checkedChangeListener.onCheckedChanged(FilterRadioGroup.this, checkedId);
	        }

            return true;
        }
    }

	/**
	 * Looks at direct children and one level into LinearLayout rows, which is how the adapter
	 * nests its buttons; buttons nested deeper are not cleared.
	 */
	private void uncheckOthers(RadioButton radioButton) {
		int radioCount = this.getChildCount();
		for (int i = 0; i < radioCount; i++) {
			View child = this.getChildAt(i);
			if (child instanceof RadioButton) {
				if (child != radioButton) {
					((RadioButton) child).setChecked(false);
				}
			} else if(child instanceof LinearLayout){
				int childCount = ((LinearLayout) child).getChildCount();
				for (int j = 0; j < childCount; j++) {
					View view = ((LinearLayout) child).getChildAt(j);				
					if(view instanceof RadioButton) {
						RadioButton button = (RadioButton) view;
						if(button!=radioButton)
							button.setChecked(false);
					}
				}
			}
		}
	}
	
	@Override
	public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener) {
		this.checkedChangeListener = listener;
	}
}
