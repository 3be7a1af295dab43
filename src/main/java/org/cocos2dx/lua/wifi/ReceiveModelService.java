/*
 * Binds a UDP socket to SendModelService.PORT and, on a background thread, turns every datagram
 * into ACTION_FOUND_DEVICE, with the text as HOST_NAME and the sender's address as HOST_IP. A host
 * that announces every second is reported every second, because repeats are not filtered here.
 * Closing the socket in onDestroy ends the thread.
 */
package org.cocos2dx.lua.wifi;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;

/** Listens for the hosts' announcements and tells the game of each one as ACTION_FOUND_DEVICE. */
public class ReceiveModelService extends Service {
	private DatagramSocket socket;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			socket = new DatagramSocket(SendModelService.PORT);
		} catch (SocketException e) {
			System.out.println("wifi client cannot hear hosts: " + e);
			// If the port cannot be bound, no thread starts and the game hears of no host.
			return;
		}
		new Thread() {
			@Override
			public void run() {
				byte[] buffer = new byte[256];
				try {
					while (true) {
						// A fresh packet each time resets its length to the whole buffer, since
						// receive shrinks the length to the last datagram; names over 256 bytes
						// are cut.
						DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
						socket.receive(packet);
						Intent found = new Intent("ACTION_FOUND_DEVICE");
						found.putExtra("HOST_NAME",
								new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
						found.putExtra("HOST_IP", packet.getAddress().getHostAddress());
						sendBroadcast(found);
					}
				} catch (IOException e) {
					// the socket closes when the service stops
				}
			}
		}.start();
	}

	@Override
	public void onDestroy() {
		if (socket != null) {
			socket.close();
		}
		super.onDestroy();
	}
}
