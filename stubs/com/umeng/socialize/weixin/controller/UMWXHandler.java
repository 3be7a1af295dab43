/*
 * Stand-in for Umeng's WeChat handler: adding it to the SDK makes WeChat (or, set to circle, WeChat Moments) a
 * platform that shares can be posted to. No WeChat app or server is reached.
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class UMWXHandler {
	private static final Set<SHARE_MEDIA> added = new CopyOnWriteArraySet<SHARE_MEDIA>();
	private boolean toCircle;

	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	public void setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
	}

	public void addToSocialSDK() {
		added.add(toCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN);
	}

	public static boolean isAdded(SHARE_MEDIA platform) {
		return added.contains(platform);
	}
}
