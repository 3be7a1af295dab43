/*
 * Plays the other device over the test's ends of a connection's streams, using the same Java
 * serialization as TransmitService.
 */
package org.cocos2dx.lua;

import org.cocos2dx.lua.bluetooth.TransmitBean;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/** The other device of a match, played by a test over the connection's streams. */
public class Peer {
	private final InputStream raw;
	private ObjectInputStream in;
	private final ObjectOutputStream out;

	public Peer(InputStream in, OutputStream out) throws IOException {
		this.raw = in;
		this.out = new ObjectOutputStream(out);
		// The header goes out at once, since the app's ObjectInputStream constructor waits for it
		// before any bean can flow.
		this.out.flush();
	}

	public static TransmitBean bean(String msgType) {
		TransmitBean bean = new TransmitBean();
		bean.setMsgType(msgType);
		return bean;
	}

	public void send(TransmitBean bean) throws IOException {
		out.writeObject(bean);
		out.flush();
	}

	/** The next bean that the app writes, while the main looper runs. */
	public TransmitBean receive() throws Exception {
		Host.await(() -> raw.available() > 0);
		if (in == null) {
			in = new ObjectInputStream(raw);
			// Creating the stream consumes the app's header, so the looper is pumped again until
			// the bean itself arrives; blocking in readObject would stall the main looper that
			// sends it.
			Host.await(() -> raw.available() > 0);
		}
		return (TransmitBean) in.readObject();
	}
}
