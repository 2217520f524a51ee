package com.baidu.bainuo.component.provider.page;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.provider.page.selectimage.ImageSelectorLauncher;
import com.baidu.bainuo.component.provider.page.selectimage.SourceListener;

final class ImageSelectCallback implements SourceListener {
    final SelectImagesAction owner;
    final ImageSelectorLauncher imageSelector;
    final HostContext context;
    final int index;

    ImageSelectCallback(SelectImagesAction arg1, ImageSelectorLauncher arg2, HostContext arg3, int arg4) {
        super();
        this.owner = arg1;
        this.imageSelector = arg2;
        this.context = arg3;
        this.index = arg4;
        return;
    }

    @Override
    public void onCapture() {
        this.owner.picker = ImageSelectorLauncher.createSelector(this.context);
    }

    @Override
    public void onGallery() {
        ImageSelectorLauncher.launch(this.context, this.index);
    }
}
