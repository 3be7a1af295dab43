/*
 * Stand-in for Umeng's analytics SDK for cocos2d-x: there is no analytics server here, so it only says that it ran.
 */
package com.umeng.mobclickcpp;

import android.content.Context;

public class MobClickCppHelper {
	public static void init(Context context) {
		System.out.println("Umeng analytics stand-in: init");
	}
}
