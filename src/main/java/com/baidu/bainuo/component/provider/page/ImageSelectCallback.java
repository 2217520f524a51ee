/*
 * Receives the choice made in SelectImagesAction's selector dialog: capture starts the camera and
 * stores its selector in the owner's picker field, which SelectImageResultListener later reads for
 * the photo path, and gallery opens the album picker.
 */
package com.baidu.bainuo.component.provider.page;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.provider.page.selectimage.ImageSelectorLauncher;
import com.baidu.bainuo.component.provider.page.selectimage.SourceListener;

final class ImageSelectCallback implements SourceListener {
    final SelectImagesAction owner;
    final ImageSelectorLauncher imageSelector;
    final HostContext context;
    final int index;

    ImageSelectCallback(SelectImagesAction owner, ImageSelectorLauncher imageSelector, HostContext context, int index) {
        this.owner = owner;
        this.imageSelector = imageSelector;
        this.context = context;
        this.index = index;
    }

    @Override
    public void onCapture() {
        this.owner.picker = ImageSelectorLauncher.createSelector(this.context);
    }

    @Override
    public void onGallery() {
        // index carries the maximum image count passed from SelectImagesAction.
        ImageSelectorLauncher.launch(this.context, this.index);
    }
}
