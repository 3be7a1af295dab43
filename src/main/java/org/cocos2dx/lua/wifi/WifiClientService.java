/*
 * Waits for the game's ACTION_SELECTED_DEVICE and, on a background thread, opens a TCP connection
 * to the HOST_IP it carries on WifiServerService.PORT. Once connected, TransmitService carries the
 * match. A host that does not answer within CONNECT_TIMEOUT, or an address that cannot be reached,
 * reaches the game as ACTION_CONNECT_ERROR.
 */
package org.cocos2dx.lua.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.cocos2dx.lua.bluetooth.TransmitService;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/** Joins a WiFi match: connects to the chosen host's TCP port, then carries the match over it. */
public class WifiClientService extends TransmitService {
	/**
	 * In milliseconds; after 5000 the connect throws, and connectInBackground closes the socket
	 * and reports the failure.
	 */
	private static final int CONNECT_TIMEOUT = 5000;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			connect(intent.getStringExtra("HOST_IP"));
		}
	};

	public WifiClientService() {
		super(false);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(receiver, new IntentFilter("ACTION_SELECTED_DEVICE"));
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void connect(final String hostIp) {
		final Socket socket = new Socket();
		connectInBackground(socket, new Connection() {
			@Override
			public void connect() throws IOException {
				socket.connect(new InetSocketAddress(hostIp, WifiServerService.PORT), CONNECT_TIMEOUT);
				transmit(socket, socket.getInputStream(), socket.getOutputStream());
			}
		});
	}
}
