/*
 * Stand-in for Umeng's push SDK: there is no push server here, so enabling push and counting the start only say
 * that they ran.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {
	private static PushAgent instance;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void enable() {
		System.out.println("Umeng push stand-in: enable");
	}

	public void onAppStart() {
		System.out.println("Umeng push stand-in: onAppStart");
	}
}
