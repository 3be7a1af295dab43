/*
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity (the engine is not part of this project): an Activity that
 * keeps itself as the static context and runs GL-thread tasks in order on a thread of their own, as the engine's GL
 * thread does.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class Cocos2dxActivity extends Activity implements Cocos2dxHelper.Cocos2dxHelperListener {
	private static Context sContext = null;
	private static final ExecutorService sGLThread = Executors.newSingleThreadExecutor();

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
	}

	@Override
	public void runOnGLThread(final Runnable pRunnable) {
		sGLThread.execute(pRunnable);
	}
}
