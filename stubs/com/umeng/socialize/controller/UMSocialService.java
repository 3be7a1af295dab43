/*
 * Stand-in for Umeng's social-share service (no WeChat here): it keeps the content set for each platform and
 * "posts" it, answering 200 when that platform was added to the SDK and its content has an image, and keeps what
 * it posted for the run to read.
 */
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UMSocialService {
	public static final int FAILED = -1;
	private final Map<SHARE_MEDIA, BaseShareContent> media = new ConcurrentHashMap<SHARE_MEDIA, BaseShareContent>();
	public final Map<SHARE_MEDIA, BaseShareContent> posted = new ConcurrentHashMap<SHARE_MEDIA, BaseShareContent>();
	private final SocializeEntity entity = new SocializeEntity();

	public void setShareMedia(BaseShareContent content) {
		media.put(content.getTargetPlatform(), content);
	}

	public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		BaseShareContent content = media.get(platform);
		if (UMWXHandler.isAdded(platform) && content != null && content.getShareImage() != null
				&& content.getShareImage().getBitmap() != null) {
			posted.put(platform, content);
			listener.onComplete(platform, 200, entity);
		} else {
			listener.onComplete(platform, FAILED, entity);
		}
	}
}
