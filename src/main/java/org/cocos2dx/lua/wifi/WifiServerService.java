/*
 * Listens on TCP PORT, accepts the first joiner on a background thread, then closes the listener
 * so no one else joins, and hands the connection to TransmitService. A bind failure, such as the
 * port already being in use, reaches the game as ACTION_CONNECT_ERROR.
 */
package org.cocos2dx.lua.wifi;

import org.cocos2dx.lua.bluetooth.TransmitService;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/** Hosts a WiFi match: waits for one TCP connection, then carries the match over it. */
public class WifiServerService extends TransmitService {
	public static final int PORT = 18989;
	private ServerSocket serverSocket;

	public WifiServerService() {
		super(true);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			serverSocket = new ServerSocket(PORT);
		} catch (IOException e) {
			connectFailed(e);
			return;
		}
		connectInBackground(serverSocket, new Connection() {
			@Override
			public void connect() throws IOException {
				Socket socket = serverSocket.accept();
				close(serverSocket);
				transmit(socket, socket.getInputStream(), socket.getOutputStream());
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		close(serverSocket);
	}
}
