/*
 * Stand-in for Umeng's social-share SDK: what a share holds (title and image), for the platform it is meant for.
 */
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class BaseShareContent {
	private String title;
	private UMImage shareImage;

	public abstract SHARE_MEDIA getTargetPlatform();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public UMImage getShareImage() {
		return shareImage;
	}

	public void setShareImage(UMImage shareImage) {
		this.shareImage = shareImage;
	}
}
