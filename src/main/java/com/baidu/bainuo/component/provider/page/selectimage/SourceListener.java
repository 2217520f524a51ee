/*
 * Callback that receives the user's choice from SelectorDialog: capture with the camera, or pick
 * from the gallery.
 */
package com.baidu.bainuo.component.provider.page.selectimage;

public interface SourceListener {

	void onCapture();

	void onGallery();
}
