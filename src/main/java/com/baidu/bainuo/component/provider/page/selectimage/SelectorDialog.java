/*
 * Bottom-anchored dialog offering three choices: capture, gallery and cancel. Each button gets its
 * own click listener sharing this dialog and the given SourceListener. Capture and gallery report
 * the choice to the listener and then dismiss; cancel only dismisses.
 */
package com.baidu.bainuo.component.provider.page.selectimage;

import android.app.Dialog;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.environment.AppEnvironment;

public class SelectorDialog extends Dialog {

	public SelectorDialog(HostContext hostContext, SourceListener lstn) {
		// The dialog is themed with the component_dialog style and attached to the host's
		// activity.
		super(hostContext.getActivityContext(), AppEnvironment.getResourceId("component_dialog", "style"));
		setupViews(hostContext, lstn);
	}

	private void setupViews(HostContext hostContext, SourceListener lstn) {
		LinearLayout layout = (LinearLayout) hostContext.getActivityContext().getLayoutInflater()
				.inflate(AppEnvironment.getResourceId("component_album_selector_dialog", "layout"), null);
		// The oversized minimum width makes the content stretch to the full width the window
		// allows.
		layout.setMinimumWidth(10000);

		Button capture = (Button) layout.findViewById(AppEnvironment.getResourceId("comp_select_capture", "id"));
		capture.setOnClickListener(new CaptureClickListener(this, lstn));
		Button gallery = (Button) layout.findViewById(AppEnvironment.getResourceId("comp_select_gallery", "id"));
		gallery.setOnClickListener(new GalleryClickListener(this, lstn));
		Button cancel = (Button) layout.findViewById(AppEnvironment.getResourceId("comp_select_cancel", "id"));
		cancel.setOnClickListener(new CancelClickListener(this, lstn));

		// set dialog's attributes
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// With BOTTOM gravity the coordinates are offsets from the bottom edge, and
		// onWindowAttributesChanged applies the edited params to the window.
		lp.x = 0; // 新位置X坐标
		lp.y = -1000; // 新位置Y坐标
		lp.gravity = Gravity.BOTTOM;
		onWindowAttributesChanged(lp);
		// A tap outside the dialog closes it without calling the listener, the same as the cancel
		// button.
		setCanceledOnTouchOutside(true);
		setContentView(layout);
	}
}
