/*
 * Title bar layout that finds its left button, right button and title text after inflation and
 * forwards button clicks to one TitleBarClickListener. setTitleBarClickListener attaches the
 * shared handler only to buttons already found, so it must be called after onFinishInflate. The
 * text and visibility setters do nothing when their view is missing.
 */
package com.baidu.mapframework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.sapi2.R;

/**
 * 标题栏控件
 */
public class TitleBar extends LinearLayout {
	
	private Button leftButton = null;
	private Button rightButton = null;
	private TextView titleView = null;
	private TitleBarClickListener clickListener = null;
	private ButtonClickHandler clickHandler = null;
	
	public TitleBar(Context context) {
		super(context);
		clickHandler = new ButtonClickHandler();
	}
	
	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		clickHandler = new ButtonClickHandler();
	}
	
	public void setTitleBarClickListener(TitleBarClickListener clickListener) {
		this.clickListener = clickListener;
		if(leftButton != null) {
			this.leftButton.setOnClickListener(clickHandler);
		}
		if(rightButton != null) {
			this.rightButton.setOnClickListener(clickHandler);
		}
	}
	
	@Override
	protected void onFinishInflate() {
		this.leftButton = (Button)findViewById(R.id.title_btn_left);
		this.rightButton = (Button)findViewById(R.id.title_btn_right);
		this.titleView = (TextView)findViewById(R.id.title);
	}
	
	public void setLeftBtnText(String txt){
		if(leftButton!=null){
			leftButton.setText(txt);
		}
		
	}
	
	public void setRightBtnText(String txt){
		if(rightButton!=null){
			rightButton.setText(txt);
		}
		
	}
	
	
	public void setLeftVisibility(boolean bVisible) {
		if(leftButton != null) {
			// INVISIBLE keeps the button's space, so the title does not shift.
			int nVisible = bVisible ? View.VISIBLE : View.INVISIBLE;
			leftButton.setVisibility(nVisible);
		}
	}
	
	public void setRightVisibility(boolean bVisible) {
		if(rightButton != null) {
			int nVisible = bVisible ? View.VISIBLE : View.INVISIBLE;
			rightButton.setVisibility(nVisible);
		}
	}
	
	public void setTitle(String title) {
		if(titleView != null) {
			titleView.setText(title);
		}
	}
	
	/**
	 * Unlike the other setters, this one and setRightBtnTextColor expect the right button to have
	 * been found.
	 */
	public void setRightEnabled(boolean isEnabled){
		if(isEnabled){
			rightButton.setEnabled(true);
		} else {
			rightButton.setEnabled(false);
		}
	}
	
	public void setRightBtnTextColor(int colorId) {
		rightButton.setTextColor(colorId);
	}
	
	public interface TitleBarClickListener {
		public void onLeftBtnClick(View view);
		public void onRightBtnClick(View view);
	}
	
	/**
	 * Matches the clicked view by identity and reads the listener at click time, so replacing the
	 * listener takes effect without attaching the handler again. Clicks are ignored while no
	 * listener is set.
	 */
	class ButtonClickHandler implements OnClickListener {
		@Override
		public void onClick(View v) {
			if(clickListener == null){
				return;
			}
			
			if(v == leftButton) {
				clickListener.onLeftBtnClick(v);
			}
			
			if(v == rightButton) {
				clickListener.onRightBtnClick(v);
			}
		}		
	}

}
