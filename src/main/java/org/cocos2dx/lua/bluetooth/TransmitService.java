/*
 * Registers for the game's outgoing beans when created; a subclass then connects a socket through
 * connectInBackground, whose thread calls transmit and stays there reading until the link ends.
 * Outgoing beans are written in order on one writer thread, and incoming ones are broadcast as the
 * action that actionFor picks. The volatile socket, out and destroyed fields are shared by the
 * main, writer and connection threads. Destroying sets destroyed first, so the failures that
 * closing causes are not reported to the game.
 */
package org.cocos2dx.lua.bluetooth;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The connected part of the play services, over Bluetooth or TCP alike: each TransmitBean that the game sends in
 * ACTION_DATA_TO_SERVICE is written to the peer, and each bean that the peer writes is broadcast under "DATA" as the
 * action that AppActivity's receiver of this side handles.
 */
public abstract class TransmitService extends Service {
	private final boolean server;
	/**
	 * One thread keeps the peer's writes in the order the game sent them and off the main thread,
	 * where the receiver runs.
	 */
	private final ExecutorService writer = Executors.newSingleThreadExecutor();
	private volatile Closeable socket;
	/**
	 * Set once the outgoing header is flushed and cleared when the link ends; while it is null,
	 * write drops each bean.
	 */
	private volatile ObjectOutputStream out;
	private volatile boolean destroyed;

	private final BroadcastReceiver dataReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final TransmitBean bean = (TransmitBean) intent.getSerializableExtra("DATA");
			writer.execute(new Runnable() {
				@Override
				public void run() {
					write(bean);
				}
			});
		}
	};

	protected TransmitService(boolean server) {
		this.server = server;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(dataReceiver, new IntentFilter("ACTION_DATA_TO_SERVICE"));
	}

	@Override
	public void onDestroy() {
		// Set before the socket closes, so the reading thread's resulting exception sends no
		// ACTION_CONNECT_BREAK.
		destroyed = true;
		unregisterReceiver(dataReceiver);
		writer.shutdownNow();
		close(socket);
		super.onDestroy();
	}

	private void write(TransmitBean bean) {
		ObjectOutputStream out = this.out;
		if (out == null) {
			System.out.println("not connected, dropped " + bean.getMsgType());
			return;
		}
		try {
			out.writeObject(bean);
			out.flush();
		} catch (IOException e) {
			System.out.println("write to peer failed: " + e);
		}
	}

	/** Runs on the thread that connected the socket, reading the peer's beans until the connection ends. */
	protected void transmit(Closeable socket, InputStream in, OutputStream out) {
		// The socket is stored before destroyed is checked, while onDestroy sets destroyed before
		// closing the socket, so either this sees destroyed or onDestroy sees the socket.
		this.socket = socket;
		try {
			if (destroyed) {
				return;
			}
			ObjectOutputStream output = new ObjectOutputStream(out);
			// The header is flushed before the peer's header is read; if both sides read first,
			// each ObjectInputStream constructor would wait on the other forever.
			output.flush();
			this.out = output;
			sendBroadcast(new Intent("ACTION_CONNECT_SUCCESS"));
			ObjectInputStream input = new ObjectInputStream(in);
			while (true) {
				// Only an exception leaves this loop, such as the peer closing or onDestroy
				// closing the socket.
				TransmitBean bean = (TransmitBean) input.readObject();
				String action = actionFor(bean.getMsgType(), server);
				// Message types that actionFor does not know are dropped without a broadcast.
				if (action != null) {
					Intent intent = new Intent(action);
					intent.putExtra("DATA", bean);
					sendBroadcast(intent);
				}
			}
		} catch (IOException | ClassNotFoundException e) {
			if (!destroyed) {
				sendBroadcast(new Intent("ACTION_CONNECT_BREAK"));
			}
		} finally {
			this.out = null;
			close(socket);
		}
	}

	/** Connects the socket and hands it to transmit; it throws when the connection can't be made. */
	protected interface Connection {
		void connect() throws IOException;
	}

	/** Runs the connection off the main thread; if it fails, the socket closes and the game gets ACTION_CONNECT_ERROR. */
	protected void connectInBackground(final Closeable socket, final Connection connection) {
		new Thread() {
			@Override
			public void run() {
				try {
					connection.connect();
				} catch (IOException e) {
					close(socket);
					connectFailed(e);
				}
			}
		}.start();
	}

	protected void connectFailed(Exception e) {
		System.out.println("connection failed: " + e);
		if (!destroyed) {
			sendBroadcast(new Intent("ACTION_CONNECT_ERROR"));
		}
	}

	/** The action that a bean of the peer's reaches the game as, on the server's side or the client's. */
	static String actionFor(String msgType, boolean server) {
		// Example: MSG_TYPE_ISDRAW read by the host gives ACTION_ISDRAW_FROM_CLIENT and read by
		// the joiner gives ACTION_ISDRAW_FROM_SERVER; every other known type maps the same on both
		// sides.
		switch (msgType) {
		case "MSG_TYPE_MOVE":
			return "ACTION_DATA_TO_GAME";
		case "MSG_TYPE_COMITY":
			return "ACTION_COMITY_TO_GAME";
		case "MSG_TYPE_CLIENT_NAME":
			return "ACTION_CLIENT_NAME_TO_GAME";
		case "MSG_TYPE_STATUS":
			return "ACTION_STATUS_TO_GAME";
		case "MSG_TYPE_GIVEUP":
			return "ACTION_GIVEUP_TO_GAME";
		case "MSG_TYPE_DRAW":
			return "ACTION_DRAW_TO_GAME";
		case "MSG_TYPE_ISDRAW":
			return server ? "ACTION_ISDRAW_FROM_CLIENT" : "ACTION_ISDRAW_FROM_SERVER";
		case "MSG_TYPE_REGRET":
			return "ACTION_REGRET_TO_GAME";
		case "MSG_TYPE_ISREGRET":
			return "ACTION_ISREGRET_TO_GAME";
		case "MSG_TYPE_BACK":
			return "ACTION_BACK_TO_GAME";
		default:
			return null;
		}
	}

	protected static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				System.out.println("close failed: " + e);
			}
		}
	}
}
