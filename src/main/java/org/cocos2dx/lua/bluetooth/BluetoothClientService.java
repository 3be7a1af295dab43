/*
 * Starts Bluetooth discovery as soon as it is created and relays each device found to the game as
 * ACTION_FOUND_DEVICE, or sends ACTION_NOT_FOUND_DEVICE when a search ends with nothing. One
 * receiver takes both the adapter's broadcasts and the game's requests to search again or to
 * connect to a chosen device. The chosen device's socket is connected on a background thread
 * through TransmitService, which then carries the match.
 */
package org.cocos2dx.lua.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.io.IOException;

/** Joins a Bluetooth match: finds the devices around, connects to the one chosen, then carries the match. */
public class BluetoothClientService extends TransmitService {
	private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	/**
	 * Whether the current search has found anything; each startDiscovery resets it, and it is read
	 * when the adapter reports the search finished.
	 */
	private boolean found;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("ACTION_START_DISCOVERY".equals(action)) {
				startDiscovery();
			} else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				found = true;
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				Intent foundIntent = new Intent("ACTION_FOUND_DEVICE");
				foundIntent.putExtra("DEVICE", device);
				sendBroadcast(foundIntent);
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				if (!found) {
					sendBroadcast(new Intent("ACTION_NOT_FOUND_DEVICE"));
				}
			} else if ("ACTION_SELECTED_DEVICE".equals(action)) {
				// Discovery is stopped first so the adapter is not still searching while the
				// socket connects.
				adapter.cancelDiscovery();
				connect(intent.getParcelableExtra("DEVICE"));
			}
		}
	};

	public BluetoothClientService() {
		super(false);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter("ACTION_START_DISCOVERY");
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		filter.addAction("ACTION_SELECTED_DEVICE");
		registerReceiver(receiver, filter);
		startDiscovery();
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		adapter.cancelDiscovery();
		super.onDestroy();
	}

	private void startDiscovery() {
		found = false;
		adapter.startDiscovery();
	}

	private void connect(BluetoothDevice device) {
		final BluetoothSocket socket;
		try {
			// The UUID must be the one the host listens under, or the RFCOMM connection finds no
			// service to reach.
			socket = device.createRfcommSocketToServiceRecord(BluetoothServerService.MY_UUID);
		} catch (IOException e) {
			connectFailed(e);
			return;
		}
		connectInBackground(socket, new Connection() {
			@Override
			public void connect() throws IOException {
				socket.connect();
				transmit(socket, socket.getInputStream(), socket.getOutputStream());
			}
		});
	}
}
