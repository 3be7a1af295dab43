/*
 * Stand-in for Umeng's social-share SDK: one share service for each descriptor.
 */
package com.umeng.socialize.controller;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UMServiceFactory {
	private static final Map<String, UMSocialService> services = new ConcurrentHashMap<String, UMSocialService>();

	public static UMSocialService getUMSocialService(String descriptor) {
		return services.computeIfAbsent(descriptor, d -> new UMSocialService());
	}
}
