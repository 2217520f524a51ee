/*
 * Shows a dialog with an optional title, a message and up to two buttons, built from an inflated
 * layout and set up through chained setters that return the dialog. Every part starts hidden;
 * setting a part's text shows it, and passing null to a String setter hides it again. Button
 * visibility comes from two has-text flags that each button setter updates before recomputing, so
 * the second button shows only when the first also has text. A button click runs its registered
 * callback, if any, and then dismisses the dialog.
 */
package com.baidu.walknavi.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.walknavi.R;

/**
 * <p>
 * WalkNavi简易对话框
 * </p>
 */
public class WNaviDialog extends Dialog {

	private TextView mContentMessage;
	private TextView mTitleBar;
	private TextView mFirstBtn;
	private TextView mSecondBtn;
	private LinearLayout mLeftDiv;
	private LinearLayout mRightDiv;
	private OnNaviClickListener mOnFirstBtnClickListener;
	private OnNaviClickListener mOnSecondBtnClickListener;
	/**
	 * setBtnVisible reads these flags rather than the TextViews' contents.
	 */
	private boolean mFirstHasText;
	private boolean mSecondHasText;

	public WNaviDialog(Context context, int theme) {
		super(context, theme);
	}

	/**初始化WNaviDialog实例
	 * @param context
	 */
	public WNaviDialog(Activity context) {
		// The setters rely on the views found here; the (Context, int) constructor leaves every
		// view field null.
		this(context, R.style.WNaviDialog);
		View commonDialogBarView = context.getLayoutInflater().inflate(R.layout.wsdk_layout_common_dialog, null);
		setContentView(commonDialogBarView);

		mTitleBar = (TextView) commonDialogBarView.findViewById(R.id.title_bar);
		mContentMessage = (TextView) commonDialogBarView.findViewById(R.id.content_message);
		mFirstBtn = (TextView) commonDialogBarView.findViewById(R.id.first_btn);
		mSecondBtn = (TextView) commonDialogBarView.findViewById(R.id.second_btn);
		mLeftDiv = (LinearLayout) commonDialogBarView.findViewById(R.id.left_div);
		mRightDiv = (LinearLayout) commonDialogBarView.findViewById(R.id.right_div);

		mFirstBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mOnFirstBtnClickListener != null) {
					mOnFirstBtnClickListener.onClick();
				}
				// Dismiss runs after the callback returns, so the callback still sees the dialog
				// showing.
				dismiss();
			}
		});

		mSecondBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mOnSecondBtnClickListener != null) {
					mOnSecondBtnClickListener.onClick();
				}
				dismiss();
			}
		});

		// Start with nothing visible so only the parts a caller sets appear.
		mFirstHasText = false;
		mSecondHasText = false;

		mTitleBar.setVisibility(View.GONE);
		mContentMessage.setVisibility(View.GONE);
		mFirstBtn.setVisibility(View.GONE);
		mSecondBtn.setVisibility(View.GONE);
		mLeftDiv.setVisibility(View.GONE);
		mRightDiv.setVisibility(View.GONE);

		// Touching outside never closes it; enableBackKey alone controls the back key.
		setCanceledOnTouchOutside(false);
	}

	/**设置内容
	 * @param message
	 */
	public WNaviDialog setContentMessage(String message) {
		// Null hides the message and clears its text. Any other string, even an empty one, shows
		// the view.
		if (message == null) {
			mContentMessage.setVisibility(View.GONE);
			mContentMessage.setText("", TextView.BufferType.SPANNABLE);
		} else {
			mContentMessage.setVisibility(View.VISIBLE);
			mContentMessage.setText(message, TextView.BufferType.SPANNABLE);
		}
		return this;
	}

	/**设置内容
	 * @param resId
	 */
	public WNaviDialog setContentMessageFromActivity(int resId) {
		// Unlike the String variant, this always shows the message and has no path that hides it.
		mContentMessage.setVisibility(View.VISIBLE);
		mContentMessage.setText(resId, TextView.BufferType.SPANNABLE);
		return this;
	}

	/**设置标题
	 * @param text
	 */
	public WNaviDialog setTitleText(String text) {
		if (text == null) {
			mTitleBar.setVisibility(View.GONE);
			mTitleBar.setText("", TextView.BufferType.SPANNABLE);
		} else {
			mTitleBar.setVisibility(View.VISIBLE);
			mTitleBar.setText(text, TextView.BufferType.SPANNABLE);
		}
		return this;
	}

	/**设置标题
	 * @param resId
	 */
	public WNaviDialog setTitleTextFromActivity(int resId) {
		mTitleBar.setVisibility(View.VISIBLE);
		mTitleBar.setText(resId, TextView.BufferType.SPANNABLE);
		return this;
	}

	/**设置第一个按钮文字
	 * @param text
	 */
	public WNaviDialog setFirstBtnText(String text) {
		// Null marks the first button empty, which through setBtnVisible also hides the second
		// button even when it has text.
		if (text == null) {
			mFirstHasText = false;
			mFirstBtn.setText("", TextView.BufferType.SPANNABLE);
		} else {
			mFirstHasText = true;
			mFirstBtn.setText(text, TextView.BufferType.SPANNABLE);
		}

		setBtnVisible();
		return this;
	}

	/**设置第一个按钮文字
	 * @param resId
	 */
	public WNaviDialog setFirstBtnTextFromActivity(int resId) {
		mFirstHasText = true;

		mFirstBtn.setText(resId, TextView.BufferType.SPANNABLE);
		setBtnVisible();
		return this;
	}

	/**设置第二个按钮文字
	 * @param text
	 */
	public WNaviDialog setSecondBtnText(String text) {
		if (text == null) {
			mSecondHasText = false;
			mSecondBtn.setText("", TextView.BufferType.SPANNABLE);
		} else {
			mSecondHasText = true;
			mSecondBtn.setText(text, TextView.BufferType.SPANNABLE);
		}

		setBtnVisible();
		return this;
	}

	/**设置第二个按钮文字
	 * @param resId
	 */
	public WNaviDialog setSecondBtnTextFromActivity(int resId) {
		mSecondHasText = true;

		mSecondBtn.setText(resId, TextView.BufferType.SPANNABLE);
		setBtnVisible();
		return this;
	}

	/**设置第一个按钮高亮
	 */
	public WNaviDialog setFirstBtnTextColorHighLight() {
		// Fixed colour value, shared with the second button's highlight; no method here restores
		// the earlier colour.
		mFirstBtn.setTextColor(-12352272);
		return this;
	}

	/**设置第二个按钮高亮
	 */
	public WNaviDialog setSecondBtnTextColorHighLight() {
		mSecondBtn.setTextColor(-12352272);
		return this;
	}

	/**第一个按钮的回调事件:调用点在dismiss()之前
	 * @param onClickListener
	 */
	public WNaviDialog setOnFirstBtnClickListener(OnNaviClickListener onClickListener) {
		mOnFirstBtnClickListener = onClickListener;
		return this;
	}

	/**第二个按钮的回调事件：调用点在dismiss()之前
	 * @param onClickListener
	 */
	public WNaviDialog setOnSecondBtnClickListener(OnNaviClickListener onClickListener) {
		mOnSecondBtnClickListener = onClickListener;
		return this;
	}

	/**设置第一个按钮可用性
	 * @param enable
	 */
	public WNaviDialog setFirstBtnEnabled(boolean enable) {
		mFirstBtn.setEnabled(enable);
		return this;
	}

	/**设置第二个按钮可用性
	 * @param enable
	 */
	public WNaviDialog setSecondBtnEnabled(boolean enable) {
		mSecondBtn.setEnabled(enable);
		return this;
	}

	/**是否允许后退键退出
	 * @param enable
	 */
	public WNaviDialog enableBackKey(boolean enable) {
		// Only back-key dismissal changes here; outside touches stay disabled from the
		// constructor.
		super.setCancelable(enable);
		return this;
	}

	/**
	 * Three cases: with no first text, both buttons hide; with first text only, only the first
	 * shows; with both, both show. The two divider layouts stay hidden in every case.
	 */
	private void setBtnVisible() {
		if (!mFirstHasText) {
			mFirstBtn.setVisibility(View.GONE);
			mSecondBtn.setVisibility(View.GONE);
			mLeftDiv.setVisibility(View.GONE);
			mRightDiv.setVisibility(View.GONE);
		} else if (!mSecondHasText) {
			mFirstBtn.setVisibility(View.VISIBLE);
			mSecondBtn.setVisibility(View.GONE);
			mLeftDiv.setVisibility(View.GONE);
			mRightDiv.setVisibility(View.GONE);
		} else {
			mFirstBtn.setVisibility(View.VISIBLE);
			mSecondBtn.setVisibility(View.VISIBLE);
			mLeftDiv.setVisibility(View.GONE);
			mRightDiv.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns the button views themselves; changes made through them bypass the has-text flags.
	 */
	public TextView getmSecondBtn() {
		return mSecondBtn;
	}

	public TextView getmFirstBtn() {
		return mFirstBtn;
	}

	/**
	 * Takes no arguments; the dialog is dismissed right after it returns.
	 */
	public interface OnNaviClickListener {
		void onClick();
	}

}
