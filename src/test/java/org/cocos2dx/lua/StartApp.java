/*
 * Launches AppActivity through Host with nothing to assert, and prints the address, model and
 * Bluetooth name it reports, to be checked by hand.
 */
package org.cocos2dx.lua;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the app the way Android does, on Robolectric as the host: `mvn -q test -Dtest=StartApp`. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Host.start();
		System.out.println("getLocalIpAddress: " + AppActivity.getLocalIpAddress());
		System.out.println("getModel: " + AppActivity.getModel());
		System.out.println("getBluetoothName: " + AppActivity.getBluetoothName());
	}
}
