/*
 * Plays whole Bluetooth matches against AppActivity under Robolectric: the test acts as the other
 * device with Peer over a shadow socket's streams and checks the Lua calls that Host recorded, in
 * order. Every wait goes through Host.await, so broadcasts and service starts keep moving. stop
 * destroys what each test left running, so its sockets close before the next test.
 */
package org.cocos2dx.lua.bluetooth;

import static org.cocos2dx.lua.Host.await;
import static org.cocos2dx.lua.Host.lua;
import static org.cocos2dx.lua.Peer.bean;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.Host;
import org.cocos2dx.lua.Peer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BluetoothPlayTest {
	private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

	@After
	public void stop() {
		Host.stopAll();
	}

	/**
	 * A remote device at the given address with its reported name set, so that addDevice and the
	 * name beans show it.
	 */
	private BluetoothDevice device(String address, String name) {
		BluetoothDevice device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		return device;
	}

	@Test
	public void hostAcceptsAJoinerAndPlays() throws Exception {
		AppActivity activity = Host.start();
		AppActivity.bluetoothDiscovered();
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, request.intent.getAction());
		// Accepting the discoverable request, where the result code is the discoverable time in
		// seconds, is what lets the host start BluetoothServerService.
		shadowOf(activity).receiveResult(request.intent, 120, null);
		BluetoothServerService service = Host.service(BluetoothServerService.class);
		await(() -> lua.contains("confirmCreate()"));

		// The shadow listening socket hands this device's socket to the accept that the service is
		// waiting in.
		BluetoothSocket socket = shadowOf(service.serverSocket).deviceConnected(device("00:11:22:33:44:55", "Joiner"));
		// The app writes into the socket's output sink and reads from its input feeder, so Peer
		// takes them crosswise.
		Peer peer = new Peer(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
		// On connecting, the host asks Lua for getFirst and getComity and sends their results
		// together with its own Bluetooth name.
		TransmitBean comity = peer.receive();
		assertEquals("MSG_TYPE_COMITY", comity.getMsgType());
		assertEquals(Host.FIRST, comity.getFirst());
		assertEquals(Host.COMITY, comity.getLanComity());
		assertEquals("DefaultBluetoothDeviceName", comity.getOppoName());

		TransmitBean name = bean("MSG_TYPE_CLIENT_NAME");
		name.setOppoName("Joiner");
		peer.send(name);
		TransmitBean move = bean("MSG_TYPE_MOVE");
		move.setMove(4232);
		peer.send(move);
		await(() -> lua.contains("receiveOppoMove(4232)"));
		// The joiner's name reaches Lua before createSetConnect, and the move value passes through
		// unchanged.
		assertEquals(List.of("confirmCreate()", "getFirst()", "getComity()", "setOppoLanName(Joiner)",
				"createSetConnect()", "receiveOppoMove(4232)"), lua);

		AppActivity.sendMove(1234);
		assertEquals(1234, peer.receive().getMove());
		AppActivity.stopBluetoothServer();
		await(() -> !Host.running(BluetoothServerService.class));
	}

	@Test
	public void joinerFindsDevicesConnectsAndPlays() throws Exception {
		Host.start();
		shadowOf(adapter).setEnabled(true);
		AppActivity.openBluetooth();
		Host.service(BluetoothClientService.class);
		adapter.cancelDiscovery();
		AppActivity.searchDivece();
		// The service started a search in onCreate and it was cancelled above, so this shows that
		// searchDivece starts a new one.
		await(adapter::isDiscovering);
		BluetoothDevice second = device("00:11:22:33:44:66", "Second");
		for (BluetoothDevice device : new BluetoothDevice[] { device("00:11:22:33:44:55", "First"), second }) {
			Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
			found.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
			RuntimeEnvironment.getApplication().sendBroadcast(found);
		}
		await(() -> lua.contains("addDevice(Second)"));
		assertEquals(List.of("confirmJoin()", "addDevice(First)", "addDevice(Second)"), lua);

		// Index 1 of the list [First, Second] picks Second, which the ACTION_SELECTED_DEVICE
		// broadcast must carry.
		AppActivity.sendConnect("1", 0);
		// The test plays the host over the socket for Second and the host's UUID.
		BluetoothSocket socket = second.createRfcommSocketToServiceRecord(BluetoothServerService.MY_UUID);
		Peer peer = new Peer(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
		// The joiner speaks first, sending its own name.
		TransmitBean name = peer.receive();
		assertEquals("MSG_TYPE_CLIENT_NAME", name.getMsgType());
		assertEquals("DefaultBluetoothDeviceName", name.getOppoName());
		assertEquals(second, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "ACTION_SELECTED_DEVICE".equals(i.getAction())).findFirst().get()
				.getParcelableExtra("DEVICE"));

		TransmitBean comity = bean("MSG_TYPE_COMITY");
		comity.setFirst(0);
		comity.setLanComity(3);
		comity.setOppoName("Host");
		peer.send(comity);
		TransmitBean drawAck = bean("MSG_TYPE_ISDRAW");
		drawAck.setIsDraw(1);
		peer.send(drawAck);
		await(() -> lua.contains("receiveOppoDrawAck(1)"));
		// subList(3, ...) skips confirmJoin and the two addDevice calls; on the joiner,
		// MSG_TYPE_ISDRAW becomes ACTION_ISDRAW_FROM_SERVER and so receiveOppoDrawAck.
		assertEquals(List.of("setOppoLanName(Host)", "setFirst(0)", "setComity(3)", "joinSetConnect()",
				"receiveOppoDrawAck(1)"), lua.subList(3, lua.size()));

		// Closing the feeder ends the stream the app reads, so its read fails and the broken link
		// reaches Lua, awaited here as receiveOppoStatus(6).
		shadowOf(socket).getInputStreamFeeder().close();
		await(() -> lua.contains("receiveOppoStatus(6)"));
		AppActivity.stopBluetoothClient();
		await(() -> !Host.running(BluetoothClientService.class));
		// Stopping the service must also have cancelled discovery.
		assertFalse(adapter.isDiscovering());

		AppActivity.openBluetooth();
		Host.service(BluetoothClientService.class);
		Intent foundAgain = new Intent(BluetoothDevice.ACTION_FOUND);
		foundAgain.putExtra(BluetoothDevice.EXTRA_DEVICE, second);
		RuntimeEnvironment.getApplication().sendBroadcast(foundAgain);
		// The first addDevice(Second) sits at index 2, so a later index shows that the new
		// service's receiver reported the device again.
		await(() -> lua.lastIndexOf("addDevice(Second)") > 2);
	}

	@Test
	public void bluetoothOffAsksToEnableAndJoinsOnlyOnOk() throws Exception {
		AppActivity activity = Host.start();
		AppActivity.btClientBroadcastReceiver = null; // as in a new process
		AppActivity.openBluetooth();
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		// Without setEnabled(true), joining first asks to enable Bluetooth.
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		// A cancelled request must not start the client.
		assertFalse(Host.running(BluetoothClientService.class));
		// Stopping while nothing runs must not keep a later OK from starting the client.
		AppActivity.stopBluetoothClient();
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
		Host.service(BluetoothClientService.class);
		await(() -> lua.contains("confirmJoin()"));
		// Only confirmJoin is recorded, so the cancelled request called nothing in Lua.
		assertEquals(List.of("confirmJoin()"), lua);
	}

	@Test
	public void peerMessagesReachTheGameAsTheirSidesActions() {
		// Each row holds the message type, its action on the host and its action on the joiner;
		// only MSG_TYPE_ISDRAW differs.
		String[][] rules = { { "MSG_TYPE_MOVE", "ACTION_DATA_TO_GAME", "ACTION_DATA_TO_GAME" },
				{ "MSG_TYPE_COMITY", "ACTION_COMITY_TO_GAME", "ACTION_COMITY_TO_GAME" },
				{ "MSG_TYPE_CLIENT_NAME", "ACTION_CLIENT_NAME_TO_GAME", "ACTION_CLIENT_NAME_TO_GAME" },
				{ "MSG_TYPE_STATUS", "ACTION_STATUS_TO_GAME", "ACTION_STATUS_TO_GAME" },
				{ "MSG_TYPE_GIVEUP", "ACTION_GIVEUP_TO_GAME", "ACTION_GIVEUP_TO_GAME" },
				{ "MSG_TYPE_DRAW", "ACTION_DRAW_TO_GAME", "ACTION_DRAW_TO_GAME" },
				{ "MSG_TYPE_ISDRAW", "ACTION_ISDRAW_FROM_CLIENT", "ACTION_ISDRAW_FROM_SERVER" },
				{ "MSG_TYPE_REGRET", "ACTION_REGRET_TO_GAME", "ACTION_REGRET_TO_GAME" },
				{ "MSG_TYPE_ISREGRET", "ACTION_ISREGRET_TO_GAME", "ACTION_ISREGRET_TO_GAME" },
				{ "MSG_TYPE_BACK", "ACTION_BACK_TO_GAME", "ACTION_BACK_TO_GAME" } };
		for (String[] rule : rules) {
			assertEquals(rule[1], TransmitService.actionFor(rule[0], true));
			assertEquals(rule[2], TransmitService.actionFor(rule[0], false));
		}
	}
}
