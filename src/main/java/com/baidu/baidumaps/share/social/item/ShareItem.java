/*
 * Common contract for share entries: a label, an icon and a replaceable ShareImage, all
 * Parcelable.
 */
package com.baidu.baidumaps.share.social.item;

import android.graphics.drawable.Drawable;
import android.os.Parcelable;

import com.baidu.baidumaps.share.social.platform.content.ShareImage;

public interface ShareItem extends Parcelable {
	public String getLabel();
	public Drawable getIcon();
	public ShareImage getImage();
	public void setImage(ShareImage image);
}
