/*
 * Load callback for a single pager page: when the image finishes loading it hides that page's
 * spinner, and on failure it shows a default album drawable behind the preview.
 */
package com.baidu.bainuo.component.provider.page.selectimage;

import android.view.View;
import android.widget.ProgressBar;

import com.baidu.bainuo.component.environment.AppEnvironment;

final class ImageLoadCallback implements SimpleLoadImageView.LoadCallback {

	final SelectImageFragment.ImagePagerAdapter pagerAdapter;
	final ProgressBar progressBar;
	final SimpleLoadImageView imageView;

	ImageLoadCallback(SelectImageFragment.ImagePagerAdapter pagerAdapter, ProgressBar progress, SimpleLoadImageView preview) {
		this.pagerAdapter = pagerAdapter;
		this.progressBar = progress;
		this.imageView = preview;
	}

	@Override
	public final void onLoadResult(boolean success) {
		// The spinner is hidden on both success and failure.
		progressBar.setVisibility(View.GONE);
		if (!success) {
			imageView.setBackgroundResource(AppEnvironment.getResourceId("component_album_bg_icon_default", "drawable"));
		}
	}
}
