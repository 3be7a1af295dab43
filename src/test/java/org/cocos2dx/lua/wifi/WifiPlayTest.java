/*
 * Drives LAN play end to end under Robolectric over real loopback sockets, with the test standing
 * in for the other phone. The joiner test sends UDP name announcements to the app's discovery
 * port, then plays the host on a ServerSocket bound to an announced address and swaps TransmitBean
 * messages through Peer. The host test catches the app's own announcement, connects to its game
 * port and sends its name. Each test calls Host.start first, and stop() ends every service
 * afterwards so none leaks into the next test.
 */
package org.cocos2dx.lua.wifi;

import static org.cocos2dx.lua.Host.await;
import static org.cocos2dx.lua.Host.lua;
import static org.cocos2dx.lua.Peer.bean;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.Host;
import org.cocos2dx.lua.Peer;
import org.cocos2dx.lua.bluetooth.TransmitBean;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiPlayTest {
	@After
	public void stop() {
		Host.stopAll();
	}

	/**
	 * The sender is bound to the given loopback address with a free port, so the receiver sees
	 * that address as the host's IP.
	 */
	private static void announce(String from, String name) throws Exception {
		try (DatagramSocket socket = new DatagramSocket(new InetSocketAddress(from, 0))) {
			byte[] data = name.getBytes(StandardCharsets.UTF_8);
			socket.send(new DatagramPacket(data, data.length, InetAddress.getByName("127.0.0.1"), SendModelService.PORT));
		}
	}

	@Test
	public void joinerFindsHostsConnectsAndPlays() throws Exception {
		Host.start();
		AppActivity.startWifiClientService();
		AppActivity.receiveModelService();
		Host.service(ReceiveModelService.class);
		// HostA is announced twice from the same address: all three packets are broadcast as
		// found, but the list at 53 shows Lua is told about HostA only once.
		announce("127.0.0.2", "HostA");
		announce("127.0.0.3", "HostB");
		announce("127.0.0.2", "HostA");
		await(() -> Host.broadcasts("ACTION_FOUND_DEVICE") == 3 && lua.contains("addDevice(HostB)"));
		assertEquals(List.of("addDevice(HostA)", "addDevice(HostB)"), lua);

		AppActivity.sendWifiConnect("1", 0);
		await(() -> Host.broadcasts("ACTION_CONNECT_ERROR") == 1);

		try (ServerSocket server = new ServerSocket(WifiServerService.PORT, 1, InetAddress.getByName("127.0.0.2"))) {
			server.setSoTimeout(10000);
			AppActivity.sendWifiConnect("0", 0);
			await(() -> Host.broadcasts("ACTION_CONNECT_SUCCESS") == 1);
			Socket socket = server.accept();
			Peer peer = new Peer(socket.getInputStream(), socket.getOutputStream());
			// The joiner speaks first, with its own name.
			TransmitBean name = peer.receive();
			assertEquals("MSG_TYPE_CLIENT_NAME", name.getMsgType());
			assertEquals("robolectric", name.getOppoName());

			// First and comity are not set on this bean, and Lua receives 0 for both.
			TransmitBean comity = bean("MSG_TYPE_COMITY");
			comity.setOppoName("HostA");
			peer.send(comity);
			TransmitBean move = bean("MSG_TYPE_MOVE");
			move.setMove(77);
			peer.send(move);
			await(() -> lua.contains("receiveOppoMove(77)"));
			// subList(2, ...) skips the two addDevice entries from discovery.
			assertEquals(List.of("setOppoLanName(HostA)", "setFirst(0)", "setComity(0)", "joinSetConnect()",
					"receiveOppoMove(77)"), lua.subList(2, lua.size()));

			AppActivity.SendUndoAck(1);
			TransmitBean undoAck = peer.receive();
			assertEquals("MSG_TYPE_ISREGRET", undoAck.getMsgType());
			assertEquals(1, undoAck.getIsRegret());
			socket.close();
		}
		AppActivity.restartWifiClient();
		announce("127.0.0.3", "HostB");
		// lastIndexOf > 1 requires a new addDevice(HostB) after the first two entries, so the
		// restarted client must report HostB again.
		await(() -> lua.lastIndexOf("addDevice(HostB)") > 1);
		AppActivity.sendWifiConnect("0", 0);
		assertEquals("127.0.0.3", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "ACTION_SELECTED_DEVICE".equals(i.getAction())).reduce((a, b) -> b).get()
				.getStringExtra("HOST_IP"));
		AppActivity.stopReceiveModel();
		AppActivity.stopWifiClient();
		await(() -> !Host.running(ReceiveModelService.class) && !Host.running(WifiClientService.class));
	}

	@Test
	public void hostAnnouncesItselfAcceptsAJoinerAndSeesItLeave() throws Exception {
		Host.start();
		// The listener takes the discovery port before the announcing service starts, so the first
		// UDP packet is not dropped.
		try (DatagramSocket listener = new DatagramSocket(SendModelService.PORT, InetAddress.getByName("127.0.0.1"))) {
			listener.setSoTimeout(10000);
			AppActivity.startWifiServerService();
			AppActivity.sendModelService();
			Host.service(SendModelService.class);
			DatagramPacket packet = new DatagramPacket(new byte[256], 256);
			listener.receive(packet);
			assertEquals("robolectric", new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
		}
		Host.service(WifiServerService.class);

		try (Socket socket = new Socket("127.0.0.1", WifiServerService.PORT)) {
			Peer peer = new Peer(socket.getInputStream(), socket.getOutputStream());
			// The host speaks first here, with the first and comity values it got from Lua, seen
			// as the getFirst() and getComity() calls at 123.
			TransmitBean comity = peer.receive();
			assertEquals("MSG_TYPE_COMITY", comity.getMsgType());
			assertEquals(Host.FIRST, comity.getFirst());
			assertEquals(Host.COMITY, comity.getLanComity());
			assertEquals("robolectric", comity.getOppoName());
			TransmitBean name = bean("MSG_TYPE_CLIENT_NAME");
			name.setOppoName("Joiner");
			peer.send(name);
			// Waited for while the socket is still open. Leaving the block closes it, and that
			// departure reaches Lua as receiveOppoStatus(6).
			await(() -> lua.contains("createSetConnect()"));
		}
		await(() -> lua.contains("receiveOppoStatus(6)"));
		assertEquals(List.of("getFirst()", "getComity()", "setOppoLanName(Joiner)", "createSetConnect()",
				"receiveOppoStatus(6)"), lua);

		AppActivity.stopSendModel();
		AppActivity.stopWifiServer();
		await(() -> !Host.running(SendModelService.class) && !Host.running(WifiServerService.class));
	}
}
