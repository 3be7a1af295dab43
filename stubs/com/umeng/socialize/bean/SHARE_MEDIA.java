/*
 * Stand-in for Umeng's social-share SDK: the share platforms that the game posts to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE
}
