/*
 * Gathers the share-target activities that ShareIntents reports for the current image state and
 * keeps its own copies of them. It also holds one chosen ResolveInfo that the caller sets. Each
 * constructor and setImage run resolveApps, which also caches the application PackageManager.
 * getLabel and getIcon both return null. Only content, image and the chosen resolveInfo are
 * parcelled, so after unparcelling, resolveInfos and packageManager stay null.
 */
package com.baidu.baidumaps.share.social.item;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.baidumaps.share.social.dispatch.ShareIntents;
import com.baidu.baidumaps.share.social.platform.content.ShareImage;
import com.baidu.platform.comapi.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

public class ResolveShare implements ShareItem {
	private String content;
	private ShareImage image;
	/**
	 * The selected target, assigned only through setResolveInfo or the parcel; resolveApps never
	 * sets it.
	 */
	private ResolveInfo resolveInfo;
	/**
	 * Null when ShareIntents returned null or an empty list; otherwise a non-empty list of copied
	 * entries.
	 */
	private List<ResolveInfo> resolveInfos;
	private PackageManager packageManager;
	
	public ResolveShare(String content) {
		this.content = content;
		this.image = new ShareImage();
		
		resolveApps();
	}

	public ResolveShare(String content,String path) {
		this.content = content;
		this.image = ShareImage.ofPath(path);
		resolveApps();
	}
	public ResolveShare(String content,int bitmapSourceId) {
		this.content = content;
		this.image = ShareImage.ofResource(bitmapSourceId);
		resolveApps();
	}

	/**
	 * The first argument is stored as content, and the image is built from a URL with the given
	 * width and height.
	 */
	public ResolveShare(String title, String path, int width, int height) {
		this.content = title;
		this.image = ShareImage.ofSizedUrl(path, width, height);
		resolveApps();
	}

	
	/**
	 * Needs AppContextHolder to hold a context. It chooses the image or text filter with the same
	 * null/NULL-source test that the SMS items use.
	 */
	private void resolveApps(){

		Context context = AppContextHolder.getContext();
		packageManager = context.getPackageManager();
		List<ResolveInfo> tmpResolveInfos;
		if (null == image || image.getSource() == ShareImage.ImageSource.NULL) {
			tmpResolveInfos =ShareIntents.filterShareTargets(false,context);
		}else{
		
			tmpResolveInfos =ShareIntents.filterShareTargets(true,context);
		}
		// Cleared before the early return, so a call that finds no targets does not keep a stale
		// list from an earlier image state.
		resolveInfos = null;
		if (tmpResolveInfos == null || tmpResolveInfos.isEmpty()) return;
		resolveInfos = new ArrayList<ResolveInfo>();
		// copy each entry through a Parcel so the list holds independent instances
		for (ResolveInfo resolveInfo : tmpResolveInfos) {
			Parcel parcel = Parcel.obtain();
			resolveInfo.writeToParcel(parcel, 0);
			// Rewinds to the start after writing; without this, createFromParcel would begin
			// reading past the written data.
			parcel.setDataPosition(0);
			ResolveInfo tmpInfo=ResolveInfo.CREATOR.createFromParcel(parcel);
			parcel.recycle();
			resolveInfos.add(tmpInfo);
		}
	
	}
	public String getContent() {
		return content;
	}

	public void setResolveInfo(ResolveInfo resolveInfo) {
		this.resolveInfo = resolveInfo;
	}

	public ResolveInfo getResolveInfo() {
		return resolveInfo;
	}
	
	public List<ResolveInfo> getResolveInfos() {
		return resolveInfos;
	}
	

	public PackageManager getPackageManager() {
		return packageManager;
	}

	public void setPackageManager(PackageManager pakageManager) {
		this.packageManager = pakageManager;
	}

	@Override
	public void setImage(ShareImage image) {
		// Rebuilds resolveInfos for the new image but leaves the chosen resolveInfo untouched,
		// even if it is no longer in the list.
		this.image = image;
		resolveApps();
	}

	@Override
	public String getLabel() {
		return null;
	}

	@Override
	public Drawable getIcon() {
		return null;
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
		// Order must match the Parcel constructor: content, image, then the chosen resolveInfo.
		dest.writeString(content);
		dest.writeParcelable(image, 0);
		dest.writeParcelable(resolveInfo, 0);
	}

	/**
	 * Does not call resolveApps, so resolveInfos stays null here and packageManager stays null
	 * until setPackageManager is called.
	 */
	private ResolveShare(Parcel in) {
		this.content = in.readString();
		this.image = in.readParcelable(ShareImage.class.getClassLoader());
		this.resolveInfo = in.readParcelable(ResolveInfo.class.getClassLoader());
	}

	public static final Parcelable.Creator<ResolveShare> CREATOR = new Parcelable.Creator<ResolveShare>() {
		@Override
		public ResolveShare createFromParcel(Parcel in) {
			return new ResolveShare(in);
		}

		@Override
		public ResolveShare[] newArray(int size) {
			return new ResolveShare[size];
		}
	};
}
