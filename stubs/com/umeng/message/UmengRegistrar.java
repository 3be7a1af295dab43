/*
 * Stand-in for Umeng's push registration: there is no push server here to hand out a device token, so it is empty.
 */
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {
	public static String getRegistrationId(Context context) {
		return "";
	}
}
