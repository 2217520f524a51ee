/*
 * Edits a rating and a text comment and hands them back to the previous page as result arguments.
 * Initial values arrive in the arguments as rating_num and comment; a missing bundle shows a load
 * error and leaves at once. Finish is enabled only while the text field is non-empty. Pressing it
 * returns the trimmed comment and the whole-number rating together with choosephoto_or_uploadpic
 * 0, while the back icon returns only that flag. The soft keyboard is forced open once the view
 * exists and hidden in onStop.
 */
package com.baidu.components.uploadpic.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.ugc.UgcUtils;
import com.baidu.components.uploadpic.util.PicUtils;
import com.baidu.helper.ActivityHelper;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.platform.comapi.stats.StatisticsManager;

public class SendCommentFragment extends BaseGPSOffPage implements
		View.OnClickListener {

	private Handler handler = new Handler();

	public static final String TYPE_CATER = "cater";

	private static final String TEMP_IMAGE_PATH = "/mnt/sdcard/mapPlugTemp.png";

	private EditText commentEdit;

	private ImageView backButton;
	private TextView finishButton;
	private TextView titleText;

	private RatingBar ratingBar;

	private int ratingNum;

	private String comment;

	private View rootView;

	private Runnable pendingTask;
	private static final int VALUE_ONE = 1;
	private static final int VALUE_TWO = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When a later page returns here with quit set to true, the same bundle is passed further
		// back so this page closes too.
		if (isNavigateBack()) {
			Bundle bundle = getBackwardArguments();
			if (bundle != null) {
				boolean quit = bundle.getBoolean("quit", false);
				if (quit == true) {
					getTask().goBack(bundle);
				}
			}
		} else {
			// UgcUtils holds the activity and a helper in static fields; they are set only on a
			// fresh visit, not when navigating back.
			UgcUtils.appContext = getActivity();
			UgcUtils.uiHandler = new ActivityHelper(getActivity());
			Bundle bundle = getArguments();
			if (bundle == null) {
				showLoadError();
			} else {
				if (bundle.containsKey("rating_num")) {
					ratingNum = bundle.getInt("rating_num", 0);
				}
				if (bundle.containsKey("comment")) {
					comment = bundle.getString("comment");

				}
			}

		}
	}

	private void showLoadError() {
		Toast.makeText(getActivity(), R.string.load_fail, Toast.LENGTH_SHORT)
				.show();
		getTask().goBack();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.uploadpic_send_comment_layout,
				container, false);

		backButton = (ImageView) rootView.findViewById(R.id.iv_topbar_left_back);
		backButton.setOnClickListener(this);

		titleText = (TextView) rootView.findViewById(R.id.tv_topbar_middle_detail);
		titleText.setText(R.string.edit_comment);

		finishButton = (TextView) rootView.findViewById(R.id.tv_topbar_right_map);
		finishButton.setOnClickListener(this);
		finishButton.setText(R.string.edit_finish);

		ratingBar = (RatingBar) rootView.findViewById(R.id.room_ratingbar);
		ratingBar.setRating(ratingNum);

		commentEdit = (EditText) rootView
				.findViewById(R.id.uploadpic_sendcomment_edittext);
		// Prefilled text enables finish directly, because the watcher is added afterwards and
		// fires only on later edits.
		if (!TextUtils.isEmpty(comment)) {
			commentEdit.setText(comment);
			finishButton.setEnabled(true);
		}

		TextWatcher watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String comments = commentEdit.getEditableText().toString();
				if (TextUtils.isEmpty(comments)) {
					finishButton.setEnabled(false);
				} else {
					finishButton.setEnabled(true);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};

		commentEdit.addTextChangedListener(watcher);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Focus is requested first because showSoftInput targets the activity's current focus
		// view.
		commentEdit.requestFocus();

		Activity activity = getActivity();
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(activity.getCurrentFocus(),
				InputMethodManager.SHOW_FORCED);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_topbar_left_back:
			// Back returns only the flag, so the edited comment and rating are not passed to the
			// previous page.
			Bundle bundle = new Bundle();
			bundle.putInt("choosephoto_or_uploadpic", 0);
			goBack(bundle);
			break;

		case R.id.tv_topbar_right_map:
			StatisticsManager.getInstance().addLog("UGCCommentEditPG.confirm");
			Bundle argums = new Bundle();
			String comment = commentEdit.getText().toString().trim();
			// A comment that is empty after trimming is left out of the result rather than sent as
			// an empty string.
			if (!TextUtils.isEmpty(comment)) {
				argums.putString("comment", comment);
			}
			// The rating is truncated to an int, so 3.5 stars returns 3.
			argums.putInt("rating_num", (int) ratingBar.getRating());

			argums.putInt("choosephoto_or_uploadpic", 0);

			goBack(argums);
			break;

		default:
			break;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Hides the keyboard forced open in onViewCreated when the page stops.
		PicUtils.hideKeyboard(getActivity());
	}
}
