/*
 * On a background thread, sends the device model name as one UDP datagram to the subnet's
 * broadcast address on PORT once per INTERVAL milliseconds, where ReceiveModelService on other
 * devices hears it. The name and the address are read only once, at start. Interrupting the thread
 * in onDestroy ends the loop, and try-with-resources closes the socket.
 */
package org.cocos2dx.lua.wifi;

import android.app.Service;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import org.cocos2dx.lua.AppActivity;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/** Announces this host's name to the WiFi network by UDP broadcast, about once a second, until stopped. */
public class SendModelService extends Service {
	public static final int PORT = 18990;
	private static final long INTERVAL = 1000;
	private Thread sender;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sender = new Thread() {
			@Override
			public void run() {
				try (DatagramSocket socket = new DatagramSocket()) {
					socket.setBroadcast(true);
					byte[] name = AppActivity.getModel().getBytes(StandardCharsets.UTF_8);
					DatagramPacket packet = new DatagramPacket(name, name.length, broadcastAddress(), PORT);
					while (!isInterrupted()) {
						socket.send(packet);
						Thread.sleep(INTERVAL);
					}
				} catch (IOException e) {
					System.out.println("wifi host announcement failed: " + e);
				} catch (InterruptedException e) {
					// stopped
				}
			}
		};
		sender.start();
	}

	@Override
	public void onDestroy() {
		sender.interrupt();
		super.onDestroy();
	}

	private InetAddress broadcastAddress() throws IOException {
		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
		DhcpInfo dhcp = wifiManager.getDhcpInfo();
		int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
		byte[] quads = new byte[4];
		for (int k = 0; k < 4; k++) {
			quads[k] = (byte) (broadcast >> (k * 8));
		}
		return InetAddress.getByAddress(quads);
	}
}
