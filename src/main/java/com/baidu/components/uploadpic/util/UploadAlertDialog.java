package com.baidu.components.uploadpic.util;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.widget.BMAlertDialog;

/**
 * 上传功能的Dialog提示工具类
 */
public class UploadAlertDialog {

	/**
	 * A single shared dialog, built with the first context passed and reused until it is
	 * dismissed; other contexts are ignored meanwhile.
	 */
	public static BMAlertDialog dialog;

	/**
	 * 显示dialog
	 */
	public static void showAlertDialog(final Context context) {
		if (null == dialog) {
			dialog = new BMAlertDialog.Builder(context).create();
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(final DialogInterface d) {
					if (dialog == d) {
						dialog = null;
					}
				}
			});
		}
		// The content view is set after show(), because showing builds the dialog's default
		// layout, which would replace an earlier view.
		dialog.show();
		dialog.getWindow().setContentView(R.layout.pic_upload_alertdialog);
		View know = dialog.getWindow().findViewById(
				R.id.pic_dialog_know);
		know.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				dialog.dismiss();
				// Cleared so the next call builds a fresh dialog.
				dialog = null;
			}
		});
	}
}
