/*
 * Keeps the Context given to setContext in a static field, replacing any earlier one.
 */
package org.cocos2dx.lua;

import android.content.Context;

public class LuajHelper {
	private static Context mContext;

	public static void setContext(Context context) {
		mContext = context;
	}
}
