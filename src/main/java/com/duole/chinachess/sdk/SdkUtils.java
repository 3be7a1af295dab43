/*
 * Keeps the Activity given to init in a static field, replacing any earlier one.
 */
package com.duole.chinachess.sdk;

import android.app.Activity;

public class SdkUtils {
	private static Activity mActivity;

	public static void init(Activity activity) {
		mActivity = activity;
	}
}
