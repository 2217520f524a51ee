/*
 * Holds a text, an optional title and a ShareImage for a share entry with a fixed label and the
 * car icon. It keeps a cached SMS ResolveInfo that matches the image. Every constructor that takes
 * content, and setImage, end by calling updateResolveInfo to refresh that ResolveInfo. Content,
 * image and resolveInfo are parcelled in that order and read back in the same order by the Parcel
 * constructor that CREATOR uses.
 */
package com.baidu.baidumaps.share.social.item;

import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.share.social.dispatch.SmsIntents;
import com.baidu.baidumaps.share.social.platform.content.ShareImage;

public class CarShare implements ShareItem {
	private String title;
	private String content;

	private ShareImage image;
	private ResolveInfo resolveInfo;


	/**
	 * Leaves every field null, including image and resolveInfo, because updateResolveInfo is not
	 * called here.
	 */
	public CarShare() {
	}

	public CarShare(String content) {
		this.content = content;
		this.image = new ShareImage();
		updateResolveInfo();
	}

	/**
	 * Restores resolveInfo from the parcel instead of looking it up again, so it reflects the
	 * target found when the object was written.
	 */
	public CarShare(Parcel in) {
		this.content = in.readString();
		this.image = in.readParcelable(ShareImage.class.getClassLoader());
		this.resolveInfo = in.readParcelable(ResolveInfo.class.getClassLoader());
	}

	public CarShare(String content,String title) {
		this.title = title;
		this.content = content;
		this.image = new ShareImage();
		updateResolveInfo();
	}

	public CarShare(String content,String title,String path) {
		this.title = title;
		this.content = content;
		this.image = ShareImage.ofPath(path);
		updateResolveInfo();
	}
	public CarShare(String content,String title,int bitmapSourceId) {
		this.title = title;
		this.content = content;
		this.image = ShareImage.ofResource(bitmapSourceId);
		updateResolveInfo();
	}

	/**
	 * Builds the image from a URL plus width and height; no title is set by this form.
	 */
	public CarShare(String content, String path, int width, int height) {
		this.content = content;
		this.image = ShareImage.ofSizedUrl(path, width, height);
		updateResolveInfo();
	}

	@Override
	public void setImage(ShareImage image) {
		this.image = image;
		updateResolveInfo();
	}

	/**
	 * Passes true to SmsIntents.findSmsResolveInfo only for a non-null image whose source is not
	 * ShareImage.ImageSource.NULL; a null image and a NULL-source image both take the false
	 * branch.
	 */
	private void updateResolveInfo() {
		if (null == image || image.getSource() == ShareImage.ImageSource.NULL) {
			resolveInfo = SmsIntents.findSmsResolveInfo(false);
			return;
		}
		resolveInfo = SmsIntents.findSmsResolveInfo(true);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}


	public void setContent(String mContent) {
		this.content = mContent;
	}

	@Override
	public String getLabel() {
		return "汽车";
	}

	@Override
	public Drawable getIcon() {
		return BaiduMapApplication.getInstance().getResources().getDrawable (R.drawable.icon_car);
	}

	@Override
	public ShareImage getImage() {
		return image;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order of string, image, then resolveInfo must stay in step with the Parcel
		// constructor, or fields would be read into the wrong slots.
		dest.writeString(content);
		dest.writeParcelable(image, 0);
		dest.writeParcelable(resolveInfo, 0);
	}

	public static final Parcelable.Creator<CarShare> CREATOR = new Parcelable.Creator<CarShare>() {
		@Override
		public CarShare createFromParcel(Parcel in) {
			return new CarShare(in);
		}

		@Override
		public CarShare[] newArray(int size) {
			return new CarShare[size];
		}
	};
}
