/*
 * Click handler for the dialog's cancel button: it only dismisses the dialog and never calls the
 * stored SourceListener.
 */
package com.baidu.bainuo.component.provider.page.selectimage;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {

	final SelectorDialog dialog;
	final SourceListener listener;

	CancelClickListener(SelectorDialog dialog, SourceListener listener) {
		this.dialog = dialog;
		this.listener = listener;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
