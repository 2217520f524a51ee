/*
 * Click handler for the dialog's capture button: it reports the choice to the SourceListener, then
 * closes the dialog.
 */
package com.baidu.bainuo.component.provider.page.selectimage;

import android.view.View;

final class CaptureClickListener implements View.OnClickListener {

	final SelectorDialog dialog;
	final SourceListener listener;

	CaptureClickListener(SelectorDialog dialog, SourceListener listener) {
		this.dialog = dialog;
		this.listener = listener;
	}

	@Override
	public final void onClick(View v) {
		// A null listener is allowed, and the dialog still closes.
		if (listener != null) {
			listener.onCapture();
		}
		dialog.dismiss();
	}
}
