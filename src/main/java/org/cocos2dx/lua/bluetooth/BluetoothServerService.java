/*
 * Opens an RFCOMM listening socket under MY_UUID when created and waits on a background thread for
 * one device. After the first accept the listener is closed, so no second device can join, and the
 * accepted socket goes to TransmitService to carry the match. Failing to listen reaches the game
 * as ACTION_CONNECT_ERROR.
 */
package org.cocos2dx.lua.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

/** Hosts a Bluetooth match: waits for one RFCOMM connection, then carries the match over it. */
public class BluetoothServerService extends TransmitService {
	public static final UUID MY_UUID = UUID.fromString("5c1b2a3e-8f47-4d1e-9a26-3c7d2e9b1f04");
	BluetoothServerSocket serverSocket;

	public BluetoothServerService() {
		super(true);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			serverSocket = BluetoothAdapter.getDefaultAdapter().listenUsingRfcommWithServiceRecord("ChinaChess",
					MY_UUID);
		} catch (IOException e) {
			connectFailed(e);
			return;
		}
		connectInBackground(serverSocket, new Connection() {
			@Override
			public void connect() throws IOException {
				BluetoothSocket socket = serverSocket.accept();
				close(serverSocket);
				transmit(socket, socket.getInputStream(), socket.getOutputStream());
			}
		});
	}

	@Override
	public void onDestroy() {
		// super.onDestroy marks the service destroyed before the listener closes, so the accept
		// this unblocks fails without sending ACTION_CONNECT_ERROR.
		super.onDestroy();
		close(serverSocket);
	}
}
