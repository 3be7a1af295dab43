/*
 * start sets up loopback WiFi, installs a recording stub for each Lua global and launches
 * AppActivity. Tests then wait through await, which keeps the main looper and the app's service
 * requests moving meanwhile. Started services live in one map keyed by class name. Each is built
 * on its first start request and destroyed on a stop request or by stopAll, so each class has at
 * most one instance.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The host's part of a run: WiFi on loopback, a Lua side that records each global that Java calls, and Android's
 * starting and stopping of the services that the app asks for.
 */
public class Host {
	/**
	 * Returned by the getFirst and getComity stubs, so tests can find them again in the COMITY
	 * bean the host sends.
	 */
	public static final int FIRST = 1;
	public static final int COMITY = 2;
	/**
	 * Holds each call as name(value), added from whatever thread calls Lua; the copy-on-write list
	 * lets tests read it while other threads add to it.
	 */
	public static final List<String> lua = new CopyOnWriteArrayList<String>();
	private static final String[] GLOBALS = { "confirmCreate", "confirmJoin", "addDevice", "getFirst", "getComity",
			"setOppoLanName", "createSetConnect", "setFirst", "setComity", "joinSetConnect", "receiveOppoMove",
			"receiveOppoStatus", "receiveOppoGiveup", "receiveOppoDraw", "receiveOppoDrawAck", "receiveOppoUndo",
			"receiveOppoUndoAck" };
	private static final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();

	public interface Condition {
		boolean holds() throws Exception;
	}

	public static AppActivity start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
		shadowOf(wifiInfo).setInetAddress(InetAddress.getByName("127.0.0.1"));
		shadowOf(wifiManager).setConnectionInfo(wifiInfo);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = wifiManager.getConnectionInfo().getIpAddress();
		dhcp.netmask = -1;
		shadowOf(wifiManager).setDhcpInfo(dhcp);
		// The list is static, so calls from an earlier test are cleared here.
		lua.clear();
		for (final String name : GLOBALS) {
			Cocos2dxLuaJavaBridge.globals.put("Java_call_" + name, value -> {
				System.out.println("Lua: Java_call_" + name + "(" + value + ")");
				// Lua runs on the GL thread only
				lua.add(name + "(" + value + ")" + (Looper.getMainLooper().isCurrentThread() ? " on the main thread" : ""));
				return name.equals("getFirst") ? FIRST : name.equals("getComity") ? COMITY : 0;
			});
		}
		return Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	/** Runs the main looper and the host's side of startService and stopService until the condition holds. */
	public static void await(Condition condition) throws Exception {
		// about 10 s: Robolectric's clock stands still, so the tries are counted
		for (int tries = 0; tries < 1000; tries++) {
			// Idling delivers the broadcasts queued on the main looper, which is how the app's
			// receivers run in a test.
			shadowOf(Looper.getMainLooper()).idle();
			serveServices();
			if (condition.holds()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}

	@SuppressWarnings("unchecked")
	public static <T extends Service> T service(Class<T> cls) throws Exception {
		await(() -> services.containsKey(cls.getName()));
		return (T) services.get(cls.getName()).get();
	}

	public static boolean running(Class<? extends Service> cls) throws Exception {
		// Pending stop requests are applied first, so a service that the app just stopped reads as
		// not running.
		serveServices();
		return services.containsKey(cls.getName());
	}

	public static int broadcasts(String action) {
		int count = 0;
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			count += action.equals(intent.getAction()) ? 1 : 0;
		}
		return count;
	}

	/** Destroys what the run left running, so that its sockets close. */
	public static void stopAll() {
		serveServices();
		for (ServiceController<? extends Service> controller : services.values()) {
			controller.destroy();
		}
		services.clear();
	}

	@SuppressWarnings("unchecked")
	private static void serveServices() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		// Stops are applied before starts, so a stop followed by a start in one pass destroys the
		// old instance and builds a new one.
		while ((intent = shadowOf(app).getNextStoppedService()) != null) {
			ServiceController<? extends Service> controller = services.remove(intent.getComponent().getClassName());
			if (controller != null) {
				controller.destroy();
			}
		}
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			// A repeated start only delivers another start command to the existing instance.
			if (!services.containsKey(name)) {
				try {
					services.put(name, Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create());
				} catch (ClassNotFoundException e) {
					throw new AssertionError(e);
				}
			}
			services.get(name).startCommand(0, 1);
		}
	}
}
