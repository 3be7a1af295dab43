/*
 * Hosts the game activity and acts as the Java side of a Lua bridge for a two-player game played
 * over Bluetooth or Wi-Fi, and sets up analytics, push and Weixin sharing at startup. Lua calls
 * the static methods to choose a connection role (server or client), pick a discovered peer, and
 * send game events; each send wraps the event in a TransmitBean and broadcasts
 * ACTION_DATA_TO_SERVICE to the running connection service. Incoming events arrive as broadcasts
 * handled by one of four receivers, which unpack the bean and forward its values to Lua global
 * functions on the GL thread. All of this shares static state: mContext, the receivers, and the
 * discovered device and host lists, whose indices must match the order entries were reported to
 * Lua. onCreate must therefore have run before any static entry point is called.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.WindowManager;

import com.duole.chinachess.sdk.SdkUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.mobclickcpp.MobClickCppHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.bluetooth.BluetoothClientService;
import org.cocos2dx.lua.bluetooth.BluetoothServerService;
import org.cocos2dx.lua.bluetooth.TransmitBean;
import org.cocos2dx.lua.wifi.ReceiveModelService;
import org.cocos2dx.lua.wifi.SendModelService;
import org.cocos2dx.lua.wifi.WifiClientService;
import org.cocos2dx.lua.wifi.WifiServerService;

public class AppActivity extends Cocos2dxActivity {
	/**
	 * Holds the activity itself, set in onCreate. Every static method uses it to start services,
	 * send broadcasts and register receivers, and some cast it to Activity to start activities for
	 * a result, so none of them may run before onCreate.
	 */
	public static Context mContext;
	/**
	 * The activity in its role as engine helper listener. Every receiver hands its Lua calls to
	 * this object's runOnGLThread, because onReceive runs on the main thread and the Lua globals
	 * are called on the GL thread.
	 */
	public static Cocos2dxHelper.Cocos2dxHelperListener sCocos2dxHelperListener;

	public LuajHelper luajHelper;
	private Cocos2dxGLSurfaceView glSurfaceView;
	/**
	 * Single share controller used by both set*ShareContent methods and by mHandler. Content is
	 * stored on it first, and the handler's postShare later sends whatever media it holds at that
	 * moment.
	 */
	static final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	/**
	 * Message codes for mHandler that choose between the plain Weixin share and the circle share.
	 */
	public static final int WEIXIN_SHARE = 1;
	public static final int CIRCLE_SHARE = 2;
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult; the
	 * values only need to differ from each other.
	 */
	public static final int REQUEST_DISCOVERABLE_BT = 16;
	public static final int REQUEST_ENABLE_BT = 18;
	/**
	 * Created once by btServerBr and kept across sessions, so each later server start re-registers
	 * the same instance.
	 */
	public static BroadcastReceiver btServerBroadcastReceiver;
	/**
	 * Replaced by a new instance on every btClientBr call.
	 */
	public static BroadcastReceiver btClientBroadcastReceiver = null;	
	/**
	 * Bluetooth devices found during discovery, in the order their names were sent to Lua through
	 * Java_call_addDevice. sendConnect relies on that order to map the index Lua passes back to a
	 * device.
	 */
	private static List<BluetoothDevice> deviceList = new ArrayList<BluetoothDevice>();
	/**
	 * Names appended in step with deviceList when a device is first seen.
	 */
	private static List<String> deviceListName = new ArrayList<String>();
	/**
	 * Wi-Fi servers found on the LAN, deduplicated by IP. Their indices match the order hostnames
	 * were sent to Lua, which sendWifiConnect depends on.
	 */
	private static List<String> hostIpList = new ArrayList<String>();
	private static List<String> hostNameList = new ArrayList<String>();
	/**
	 * Dotted IPv4 address of the Wi-Fi interface. It is read once in onCreate and returned
	 * unchanged by getLocalIpAddress afterwards.
	 */
	static String hostIPAdress="0.0.0.0";
	public static BroadcastReceiver wifiServerBroadcastReceiver;
	public static BroadcastReceiver wifiClientBroadcastReceiver;
	/**
	 * Created lazily by openUdp with reference counting off, and shared by both UDP model
	 * services.
	 */
	private static WifiManager.MulticastLock multicastLock;
	
	/**
	 * Status string sent to Lua through Java_call_receiveOppoStatus whenever a connection breaks,
	 * on both the Bluetooth and Wi-Fi sides and in both roles.
	 */
	private static final String OPPO_LEAVE="6";

	/**
	 * Publishes this activity through the static listener and LuajHelper before the superclass
	 * setup runs. It then keeps the screen on, routes volume keys to the music stream and checks
	 * the debug network requirement. Finally it caches the IP and initializes analytics, push, the
	 * SDK helper and the Weixin platforms, in that order.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the static listener is already in place while the
		// superclass setup runs.
		sCocos2dxHelperListener = this;
		LuajHelper.setContext(this);
		super.onCreate(savedInstanceState);

		// if nativeIsDebug() is true, the game is debuged on
		// the LAN. And the AppActivity should get the phone's IP address
		// which connectted to
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// mContext is only assigned after super.onCreate returns, so static entry points that use
		// it must not be reached before this line.
		mContext = this;
		// 音量控制,使用音乐音量
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// A debug build needs an active Wi-Fi or Ethernet network. Without one, a dialog offers to
		// open the Wi-Fi settings.
		if (nativeIsDebug()) {
			if (!isNetworkConnected()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Warning");
				builder.setMessage("Please open WIFI for debuging...");

				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Choosing OK opens the system Wi-Fi settings and then ends both
								// the activity and the process, so the app must be relaunched
								// after connecting. Cancel only dismisses the dialog, and startup
								// continues.
								startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
								finish();
								System.exit(0);
							}
						});
				builder.setNegativeButton("Cancel", null);
				builder.setCancelable(true);
				builder.show();
			}
		}

		// Cached once here, so a later network change is not reflected in getLocalIpAddress.
		hostIPAdress = getHostIpAddress();
	
		
		// 获取友盟统计服务
		MobClickCppHelper.init(this);
		
		// 添加友盟推送
		 PushAgent mPushAgent = PushAgent.getInstance(AppActivity.mContext);
		 // 开启推送 
		 mPushAgent.enable();
		 // 应用程序启动统计 
		 PushAgent.getInstance(AppActivity.mContext).onAppStart();
		// The push registration id is read here only so it can be logged.
		String device_token = UmengRegistrar.getRegistrationId(this);
		System.out.println("友盟消息推送的device_token-------" + device_token);

		SdkUtils.init(this);
		// 添加微信分享平台
		addWXPlatform();
	}

	/**
	 * Returns true only when there is an active network whose type is Wi-Fi or, where the platform
	 * defines it, Ethernet. Any other active type, such as mobile data, yields false.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();

			// TYPE_ETHERNET may be missing, so it is looked up by reflection
			List<Integer> networkTypes = new ArrayList<Integer>();
			networkTypes.add(ConnectivityManager.TYPE_WIFI);

			// If the platform has no TYPE_ETHERNET field, the exception is swallowed and only
			// Wi-Fi is accepted. An access failure is rethrown as an unchecked exception.
			try {
				final Field TYPE_ETHERNET = ConnectivityManager.class
						.getDeclaredField("TYPE_ETHERNET");
				// The field is static, so getInt takes null as the instance.
				networkTypes.add(TYPE_ETHERNET.getInt(null));
			} catch (NoSuchFieldException nsfe) {
			} catch (IllegalAccessException iae) {
				throw new RuntimeException(iae);
			}

			// A null networkInfo means there is no active network, and the method falls through to
			// false.
			if (networkInfo != null
					&& networkTypes.contains(networkInfo.getType())) {
				return true;
			}
		}

		return false;
	}

	public String getHostIpAddress() {
		WifiManager wifiMgr = (WifiManager) getSystemService(WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
		int ip = wifiInfo.getIpAddress();
		// Each ">>>= 8" shifts ip in place before its byte is masked, and Java evaluates the
		// concatenation left to right, so the four terms read successive bytes. The 0xFF mask
		// drops everything above each byte.
		return ((ip & 0xFF) + "." + ((ip >>>= 8) & 0xFF) + "."
				+ ((ip >>>= 8) & 0xFF) + "." + ((ip >>>= 8) & 0xFF));
	}

	public static String getLocalIpAddress() {
		return hostIPAdress;
	}
		public static void showBaiduBanner(){
	}
	

	public static void hideBaiduBanner(){
	}
	
	public static void showBaiduInterstitialAd(){
	}
	/**
	 * Decodes the image file into a bitmap and stores a titled Weixin share on mController.
	 * Nothing is posted until mHandler handles WEIXIN_SHARE.
	 */
	public static void setWeixinShareContent(String title,String fileName){
		
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		
		weixinContent.setTitle(title);
		// BitmapFactory.decodeFile returns null when the path cannot be read or decoded.
		UMImage urlImage = new UMImage(getContext(), BitmapFactory.decodeFile(fileName)); 
		weixinContent.setShareImage(urlImage);
		mController.setShareMedia(weixinContent);
	}
	/**
	 * Same steps as the Weixin variant, but stores a CircleShareContent, which the CIRCLE_SHARE
	 * branch of mHandler posts to WEIXIN_CIRCLE.
	 */
	public static void setCircleShareContent(String title,String fileName){
		
		// 设置朋友圈分享的内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setTitle(title);
		UMImage urlImage = new UMImage(getContext(), BitmapFactory.decodeFile(fileName)); 
		circleMedia.setShareImage(urlImage);
		mController.setShareMedia(circleMedia);
	}
	/**
	 * The content is set first and the message queued afterwards, so the handler posts this image
	 * rather than an earlier one. Going through mHandler runs postShare on the thread whose looper
	 * the handler is bound to, not on the caller's thread.
	 */
	public static void sendWeixinShare(String fileName,int temp){
		setWeixinShareContent("多乐象棋", fileName);
		Message msg = new Message();
		msg.what=WEIXIN_SHARE;
		mHandler.sendMessage(msg);
	}
	/**
	 * Circle counterpart of sendWeixinShare: it stores circle content, then queues CIRCLE_SHARE.
	 */
	public static void sendCircleShare(String fileName,int temp){
		System.out.println("发送朋友圈分享sendCircleShare--------");
		setCircleShareContent("多乐象棋", fileName);
		Message msg = new Message();
		msg.what=CIRCLE_SHARE;
		mHandler.sendMessage(msg);
	}
	/**
	 * Registers two handlers with the same credentials. The first enables the plain Weixin
	 * platform; the second, marked with setToCircle(true), enables the circle platform. Both must
	 * be added before mHandler posts to SHARE_MEDIA.WEIXIN or WEIXIN_CIRCLE, which onCreate
	 * ensures by calling this at startup.
	 */
	private static void addWXPlatform() {
		String appId = "YOUR_WEIXIN_APP_ID";
		String appSecret = "YOUR_WEIXIN_APP_SECRET";
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(getContext(), appId, appSecret);
		wxHandler.addToSocialSDK();
		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(getContext(), appId,
				appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}
	/**
	 * First step of hosting a Bluetooth game: asks the user to make this device discoverable for
	 * 120 seconds. The answer arrives in onActivityResult under REQUEST_DISCOVERABLE_BT, and
	 * acceptance there starts the server. mContext must be the activity for the cast to succeed.
	 */
	public static void bluetoothDiscovered() {
		Intent discoveredIntent = new Intent(
				BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
		discoveredIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION,
				120);
		((Activity) mContext).startActivityForResult(discoveredIntent,
				REQUEST_DISCOVERABLE_BT);
	}
	
	/**
	 * Joining side of Bluetooth play. If the adapter is already on, Lua is told through
	 * Java_call_confirmJoin and the client service starts at once. Otherwise the system enable
	 * dialog is shown, and onActivityResult performs the same two steps under REQUEST_ENABLE_BT
	 * when the user agrees.
	 */
	public static void openBluetooth() {
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		if (mBluetoothAdapter.isEnabled()) {
			System.out.println("蓝牙已开启");
			sCocos2dxHelperListener.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
							"Java_call_confirmJoin", "");
				}
			});
			startBluetoothClientService();
		} else {
			Intent enableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			((Activity) mContext).startActivityForResult(enableIntent,
					REQUEST_ENABLE_BT);
		}
	}	

	/**
	 * Created in the static initializer, so it is bound to the looper of the thread that first
	 * initializes this class. Messages carry only the code; the share content itself comes from
	 * mController.
	 */
	private static Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {

			// Posts the Weixin share. The listener only logs, treating eCode 200 as success and
			// any other code as failure, and nothing is reported back to Lua.
			case WEIXIN_SHARE:
				mController.postShare(getContext(), SHARE_MEDIA.WEIXIN,
						new SocializeListeners.SnsPostListener() {

							@Override
							public void onStart() {
								System.out.println("开始分享!");
							}

							@Override
							public void onComplete(SHARE_MEDIA platform,
									int eCode, SocializeEntity entity) {
								if (eCode == 200) {
									System.out.println("分享成功!");
								} else {
									System.out.println("分享失败!");
								}
							}
						});
				break;
			// Same flow for the circle platform, reading the CircleShareContent stored by
			// setCircleShareContent.
			case CIRCLE_SHARE:
				System.out.println("执行朋友圈分享CIRCLE_SHARE-------");
				mController.postShare(getContext(),
						SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {

							@Override
							public void onStart() {
								System.out.println("开始分享!");
							}

							@Override
							public void onComplete(SHARE_MEDIA platform,
									int eCode, SocializeEntity entity) {
								if (eCode == 200) {
									System.out.println("分享成功!");
								} else {
									System.out.println("分享失败!");
								}
							}

						});
				break;
			}
		}
	};
	/**
	 * Local adapter name. It is what the peer shows as the opponent name over Bluetooth, while the
	 * Wi-Fi receivers send getModel instead.
	 */
	public static String getBluetoothName() {
		return BluetoothAdapter.getDefaultAdapter().getName();
	}
	/**
	 * Any result other than RESULT_CANCELED counts as acceptance. The discoverability request
	 * reports the granted duration as its result code rather than RESULT_OK, which is why both
	 * cases test only for cancel.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_DISCOVERABLE_BT:
			if (resultCode == RESULT_CANCELED) {
				System.out.println("取消开启蓝牙被检测");
			} else {
				System.out.println("确定开启蓝牙被检测");
				// Lua is notified on the GL thread that hosting was confirmed, and then the server
				// service and its receiver are started.
				sCocos2dxHelperListener.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
								"Java_call_confirmCreate", "");
					}
				});
				startBluetoothServerService();
			}
			break;

		case REQUEST_ENABLE_BT:
			if (resultCode == RESULT_CANCELED) {
				System.out.println("取消开启蓝牙");
			} else {
				System.out.println("确定开启蓝牙");
				// Same handling as an already-enabled adapter in openBluetooth: notify Lua, then
				// start the client service.
				sCocos2dxHelperListener.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
								"Java_call_confirmJoin", "");
					}
				});
				startBluetoothClientService();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Builds the server-side receiver only when none exists, so the same instance serves every
	 * later startBluetoothServerService call. Each branch reads the TransmitBean from the "DATA"
	 * extra and forwards one value to a Lua global on the GL thread.
	 */
	public static void btServerBr() { 
		if (btServerBroadcastReceiver == null) {
		btServerBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if ("ACTION_CONNECT_ERROR".equals(action)) {
					System.out.println("bluetooth test------服务器端连接失败");
				} else if ("ACTION_DATA_TO_GAME".equals(action)) {
					Bundle bundle = intent.getExtras();
					TransmitBean transmitBean = (TransmitBean) bundle
							.getSerializable("DATA");
					final int move = transmitBean.getMove();
					System.out.println("server收到对方走棋：" + move);
					sCocos2dxHelperListener.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
									"Java_call_receiveOppoMove", "" + move);
						}
					});
				} else if ("ACTION_CONNECT_SUCCESS"
						.equals(action)) {
					// Once connected, the server owns the match settings. On the GL thread it asks
					// Lua for the first-move and comity values, which come back as the int results
					// of the bridge calls, and sends them with this device's name as
					// MSG_TYPE_COMITY. The client applies them in its ACTION_COMITY_TO_GAME
					// branch.
					System.out.println("bluetooth test------服务器端连接成功");
					sCocos2dxHelperListener.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							int first = Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
									"Java_call_getFirst", "");
							System.out.println("先后手：" + first);
							int comity = Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
									"Java_call_getComity", "");
							System.out.println("让子让先：" + comity);
							TransmitBean bean = new TransmitBean();
							bean.setMsgType("MSG_TYPE_COMITY");
							bean.setFirst(first);
							bean.setLanComity(comity);
							bean.setOppoName(getBluetoothName());
							Intent sendDataIntent = new Intent(
									"ACTION_DATA_TO_SERVICE");
							sendDataIntent.putExtra("DATA",bean);
							// The reply leaves through ACTION_DATA_TO_SERVICE, the same path the
							// send methods use, with the context handed to onReceive.
							context.sendBroadcast(sendDataIntent);
						}
					});

				} else if ("ACTION_STATUS_TO_GAME"
						.equals(action)) {
					// The peer's status int is passed to Lua as a decimal string through
					// Java_call_receiveOppoStatus.
					Bundle data = intent.getExtras();
					TransmitBean bean = (TransmitBean) data.getSerializable("DATA");
					int status = bean.getPlayerStatus();
					System.out.println("server接收到对方的状态为:" + status );
					final String strStatus = ""+status;
					sCocos2dxHelperListener.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
									"Java_call_receiveOppoStatus", strStatus);
						}
					});
				} else if("ACTION_CLIENT_NAME_TO_GAME".equals(action)){
					// The client's name completes the server's side of the handshake: Lua first
					// stores the opponent name, and then Java_call_createSetConnect is called.
					System.out.println("服务器收到客户端蓝牙名称");
					TransmitBean transmitBean = (TransmitBean) intent.getExtras().getSerializable("DATA");
					final String oppoName=transmitBean.getOppoName();
					System.out.println("收到的客户端蓝牙名称："+oppoName);
					sCocos2dxHelperListener.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
									"Java_call_setOppoLanName", oppoName);
							Cocos2dxLuaJavaBridge
									.callLuaGlobalFunctionWithString(
											"Java_call_createSetConnect", "");
						}
					});
				}else if ("ACTION_RESULT_TO_GAME"
						.equals(action)) {
					Bundle data = intent.getExtras();
					TransmitBean result=(TransmitBean)data.getSerializable("DATA");
					result.getResult();
				} else if ("ACTION_GIVEUP_TO_GAME"
						.equals(action)) {
					// Resignation, draw offers and undo requests carry no payload; Lua is only
					// notified.
					System.out.println("server收到对方认输");
					sCocos2dxHelperListener.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
									"Java_call_receiveOppoGiveup", "");
						}
					});
				} else if ("ACTION_DRAW_TO_GAME".equals(action)) {
					System.out.println("server收到提和请求");
					sCocos2dxHelperListener.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
									"Java_call_receiveOppoDraw", "");
						}
					});
				} else if ("ACTION_ISDRAW_FROM_CLIENT"
						.equals(action)) {
					// The server listens for draw replies under ACTION_ISDRAW_FROM_CLIENT, while
					// the client listens under ACTION_ISDRAW_FROM_SERVER, so each role has its own
					// reply action.
					System.out.println("server收到提和应答");
					Bundle bundle = intent.getExtras();
					TransmitBean transmitBean=(TransmitBean)bundle.getSerializable("DATA");
					final int isDraw = transmitBean.getIsDraw();
					System.out.println("server提和应答结果:" + isDraw);
					sCocos2dxHelperListener.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
									"Java_call_receiveOppoDrawAck", "" + isDraw);
						}
					});
				} else if ("ACTION_REGRET_TO_GAME".equals(action)) {
					System.out.println("server收到悔棋请求");
					sCocos2dxHelperListener.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
									"Java_call_receiveOppoUndo", "");
						}
					});
				} else if ("ACTION_ISREGRET_TO_GAME"
						.equals(action)) {
					// The undo reply int is forwarded to Lua as a decimal string.
					System.out.println("server收到对方悔棋应答");
					Bundle bundle = intent.getExtras();
					TransmitBean transmitBean=(TransmitBean)bundle.getSerializable("DATA");
					final int isRegret = transmitBean.getIsRegret();
					sCocos2dxHelperListener.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
									"Java_call_receiveOppoUndoAck", ""
											+ isRegret);
						}
					});
				} else if ("ACTION_BACK_TO_GAME".equals(action)) {
					// A leave notice is reported through Java_call_receiveOppoStatus with an empty
					// string. A broken link uses OPPO_LEAVE instead.
					System.out.println("server收到对方离开");
					sCocos2dxHelperListener.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
									"Java_call_receiveOppoStatus", "");
						}
					});
				}else if("ACTION_BACK_TO_GAME".equals(action)){
					sCocos2dxHelperListener.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							
						}
					});
				}else if ("ACTION_CONNECT_BREAK"
						.equals(action)) {
					// A broken link is reported to Lua as the OPPO_LEAVE status.
					System.out.println("bluetooth server 连接中断");
					sCocos2dxHelperListener.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
									"Java_call_receiveOppoStatus", OPPO_LEAVE);
						}
					});
				}
			}
		};
		}
	}
	/**
	 * Starts the server service and then registers the receiver for the game-bound actions that
	 * service broadcasts.
	 */
	public static void startBluetoothServerService() {
		Intent startService = new Intent(mContext,
				BluetoothServerService.class);
		mContext.startService(startService);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ACTION_DATA_TO_GAME");
		intentFilter.addAction("ACTION_CONNECT_SUCCESS");
		intentFilter.addAction("ACTION_COMITY_TO_CLIENT");
		intentFilter.addAction("ACTION_COMITY_TO_GAME");
		intentFilter.addAction("ACTION_STATUS_TO_GAME");
		intentFilter.addAction("ACTION_RESULT_TO_GAME");
		intentFilter.addAction("ACTION_CLIENT_NAME_TO_GAME");
		intentFilter.addAction("ACTION_GIVEUP_TO_GAME");
		intentFilter.addAction("ACTION_DRAW_TO_GAME");
		intentFilter.addAction("ACTION_ISDRAW_FROM_CLIENT");
		intentFilter.addAction("ACTION_REGRET_TO_GAME");
		intentFilter.addAction("ACTION_ISREGRET_TO_GAME");
		intentFilter.addAction("ACTION_BACK_TO_GAME");
		intentFilter.addAction("ACTION_BACK_TO_GAME");
		intentFilter.addAction("ACTION_CONNECT_BREAK");
		intentFilter.addAction("ACTION_CONNECT_ERROR");
		// The receiver must exist before registerReceiver, so btServerBr runs first. On later
		// starts it returns the existing instance.
		btServerBr();
		mContext.registerReceiver(btServerBroadcastReceiver, intentFilter);
	}
	/**
	 * Unregisters the receiver and stops the service. The field keeps the receiver, so the next
	 * start re-registers the same object. unregisterReceiver throws for a receiver that is not
	 * registered, so each stop must pair with one earlier start.
	 */
	public static void stopBluetoothServer() {
		if (btServerBroadcastReceiver != null) {
			mContext.unregisterReceiver(btServerBroadcastReceiver);
		}
		Intent finishService = new Intent(mContext,
				BluetoothServerService.class);
		mContext.stopService(finishService);
	}
	
	/**
	 * Builds a fresh client receiver on every call, replacing the field. Besides game events, it
	 * handles discovery results and begins the handshake by sending this device's name.
	 */
	public static void btClientBr() { 
		btClientBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();

				System.out.println("bluetooth test------btClientBr()---" + action);
				if ("ACTION_CONNECT_ERROR".equals(action)) {
					System.out.println("bluetooth test------客户器端连接失败");
				} else if ("ACTION_NOT_FOUND_DEVICE".equals(action)) {

				} else if ("ACTION_FOUND_DEVICE".equals(action)) {
					// A device is added only once, compared by BluetoothDevice equality, and only
					// if it reports a name. Its name goes to Lua right after it is appended, so
					// the Lua list index equals its deviceList index; for example, the third
					// reported name corresponds to deviceList.get(2).
					Bundle bundle = intent.getExtras();
					final BluetoothDevice device = (BluetoothDevice) bundle
							.get("DEVICE");
					System.out.println("bluetooth test------搜索到的蓝牙设备----"
							+ device.getName());
					if (!deviceList.contains(device)&& device.getName()!=null) {
						deviceList.add(device);
						deviceListName.add(device.getName());
						sCocos2dxHelperListener.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								System.out.println("bluetooth test------添加到lua的设备名--"
										+ device.getName());
								Cocos2dxLuaJavaBridge
										.callLuaGlobalFunctionWithString(
												"Java_call_addDevice",
												device.getName());
							}
						});
					}
				} else if ("ACTION_CONNECT_SUCCESS"
						.equals(action)) {
					// On connect, the client sends its adapter name as MSG_TYPE_CLIENT_NAME
					// straight from the main thread, since no Lua call is involved. The server
					// answers with its comity settings.
					System.out.println("bluetooth test------客户端连接成功");
					TransmitBean bean = new TransmitBean();
					bean.setMsgType("MSG_TYPE_CLIENT_NAME");
					bean.setOppoName(getBluetoothName());
					System.out.println("发送客户端蓝牙名称："+ getBluetoothName());
					Intent sendDataIntent = new Intent(
							"ACTION_DATA_TO_SERVICE");
					sendDataIntent.putExtra("DATA",bean);
					context.sendBroadcast(sendDataIntent);
				} else if ("ACTION_DATA_TO_GAME".equals(action)) {
					Bundle bundle = intent.getExtras();
					TransmitBean transmitBean = (TransmitBean) bundle
							.getSerializable("DATA");
					final int move = transmitBean.getMove();
					System.out.println("client收到对方走棋:" + move);
					sCocos2dxHelperListener.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
									"Java_call_receiveOppoMove", "" + move);
						}
					});
				}  else if ("ACTION_COMITY_TO_GAME".equals(action)) {
					// Applies the server's settings in a fixed order: opponent name, who moves
					// first, comity, and finally Java_call_joinSetConnect to finish joining.
					Bundle bundle = intent.getExtras();
					TransmitBean tran=(TransmitBean)bundle.getSerializable("DATA");
					final int first=tran.getFirst();
					final int lanComity=tran.getLanComity();
					final String oppoName=tran.getOppoName();
					System.out.println("收到的先后手：" + first + "--收到的让子让先:"
							+ lanComity + "--收到的对方蓝牙设备名：" + oppoName);
					sCocos2dxHelperListener.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
									"Java_call_setOppoLanName", oppoName);
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
									"Java_call_setFirst", "" + first);
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
									"Java_call_setComity", "" + lanComity);
							Cocos2dxLuaJavaBridge
									.callLuaGlobalFunctionWithString(
											"Java_call_joinSetConnect", "");
						}
					});
				} else if ("ACTION_STATUS_TO_GAME".equals(action)) {
					// The status int is forwarded to Lua as a decimal string.
					Bundle bundle=intent.getExtras();
					TransmitBean tran=(TransmitBean)bundle.getSerializable("DATA");
					int status = tran.getPlayerStatus();
					System.out.println("client接收到对方的状态为:" + status);
					final String strStatus = "" + status;
					sCocos2dxHelperListener.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
									"Java_call_receiveOppoStatus", strStatus);
						}
					});
				} else if ("ACTION_RESULT_TO_GAME".equals(action)) {
					System.out.println("client收到游戏结算");
					Bundle data = intent.getExtras();
					TransmitBean result=(TransmitBean)data.getSerializable("DATA");
					result.getResult();
				} else if ("ACTION_GIVEUP_TO_GAME".equals(action)) {
					System.out.println("client收到对方认输");
					sCocos2dxHelperListener.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
									"Java_call_receiveOppoGiveup", "");
						}
					});
				} else if ("ACTION_DRAW_TO_GAME"
						.equals(action)) {
					System.out.println("client收到对方提和请求");
					sCocos2dxHelperListener.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
									"Java_call_receiveOppoDraw", "");
						}
					});
				} else if ("ACTION_ISDRAW_FROM_SERVER"
						.equals(action)) {
					// The draw reply is passed to Lua unchanged as a decimal string.
					System.out.println("client收到对方提和应答");
					Bundle bundle = intent.getExtras();
					TransmitBean transmitBean=(TransmitBean)bundle.getSerializable("DATA");
					final int isDraw =transmitBean.getIsDraw();
					System.out.println("client提和应答结果:" + isDraw);
					sCocos2dxHelperListener.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
									"Java_call_receiveOppoDrawAck", "" + isDraw);
						}
					});
				} else if ("ACTION_REGRET_TO_GAME"
						.equals(action)) {
					System.out.println("client收到对方悔棋请求");
					sCocos2dxHelperListener.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
									"Java_call_receiveOppoUndo", "");
						}
					});
				} else if ("ACTION_ISREGRET_TO_GAME"
						.equals(action)) {
					System.out.println("client收到对方悔棋应答");
					Bundle bundle = intent.getExtras();
					TransmitBean transmitBean=(TransmitBean)bundle.getSerializable("DATA");
					final int isRegret = transmitBean.getIsRegret();
					sCocos2dxHelperListener.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
									"Java_call_receiveOppoUndoAck", ""
											+ isRegret);
						}
					});
				}else if ("ACTION_BACK_TO_GAME".equals(action)) {
					sCocos2dxHelperListener.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
									"Java_call_receiveOppoStatus", "");
						}
					});
				} else if ("ACTION_BACK_TO_GAME".equals(action)) {
	
				} else if ("ACTION_CONNECT_BREAK".equals(action)) {
					// A broken link is reported to Lua with the same OPPO_LEAVE status the server
					// uses.
					System.out.println("bluetooth client 连接中断");
					sCocos2dxHelperListener.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
									"Java_call_receiveOppoStatus", OPPO_LEAVE);
						}
					});
				}
			}
		};
	}
	/**
	 * Clears earlier discovery results, starts the client service and registers a new receiver.
	 * Only then does it broadcast ACTION_START_DISCOVERY, so the found-device broadcasts that
	 * follow already have a receiver.
	 */
	public static void startBluetoothClientService() {
		deviceList.clear();
		Intent startService = new Intent(mContext,
				BluetoothClientService.class);
		mContext.startService(startService);
		IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction("ACTION_NOT_FOUND_DEVICE");
		intentFilter.addAction("ACTION_FOUND_DEVICE");

		intentFilter.addAction("ACTION_DATA_TO_GAME");
		intentFilter.addAction("ACTION_RESULT_TO_GAME");
		intentFilter.addAction("ACTION_COMITY_TO_GAME");
		intentFilter.addAction("ACTION_STATUS_TO_GAME");
		intentFilter.addAction("ACTION_CONNECT_SUCCESS");
		intentFilter.addAction("ACTION_COMITY_TO_CLIENT");
		intentFilter.addAction("ACTION_CLIENT_NAME_TO_GAME");
		intentFilter.addAction("ACTION_GIVEUP_TO_GAME");
		intentFilter.addAction("ACTION_DRAW_TO_GAME");
		intentFilter.addAction("ACTION_ISDRAW_FROM_SERVER");
		intentFilter.addAction("ACTION_REGRET_TO_GAME");
		intentFilter.addAction("ACTION_ISREGRET_TO_GAME");
		intentFilter.addAction("ACTION_BACK_TO_GAME");
		intentFilter.addAction("ACTION_BACK_TO_GAME");
		intentFilter.addAction("ACTION_CONNECT_BREAK");
		intentFilter.addAction("ACTION_CONNECT_ERROR");
		
		btClientBr();
		mContext.registerReceiver(btClientBroadcastReceiver, intentFilter);
		Intent startSearchIntent = new Intent(
				"ACTION_START_DISCOVERY");
		mContext.sendBroadcast(startSearchIntent);
	}

	/**
	 * Unregisters whichever receiver instance the field holds at this moment, then stops the
	 * client service. The pairing rule of stopBluetoothServer applies here too.
	 */
	public static void stopBluetoothClient() {
		if (btClientBroadcastReceiver != null) {
			mContext.unregisterReceiver(btClientBroadcastReceiver);
		}
		Intent finishService = new Intent(mContext,
				BluetoothClientService.class);
		mContext.stopService(finishService);
	}

	/**
	 * Restarts discovery. deviceList is emptied first, so new finds are indexed from 0 again, and
	 * indices Lua held before this call no longer map to the same devices.
	 */
	public static void searchDivece() {
		deviceList.clear();
		Intent startSearchIntent = new Intent(
				"ACTION_START_DISCOVERY");
		mContext.sendBroadcast(startSearchIntent);
	}

	/**
	 * position is the decimal index Lua received from the order of Java_call_addDevice calls; "0"
	 * picks the first device found. A non-numeric string throws NumberFormatException, and an
	 * index past the list throws IndexOutOfBoundsException. The chosen device goes out as
	 * ACTION_SELECTED_DEVICE with a DEVICE extra.
	 */
	public static void sendConnect(String position, int temp) {
		int pos = Integer.parseInt(position);
		Intent selectDeviceIntent = new Intent(
				"ACTION_SELECTED_DEVICE");
		selectDeviceIntent.putExtra("DEVICE", deviceList.get(pos));
		System.out.println("选择的设备:" + deviceList.get(pos).getName());
		mContext.sendBroadcast(selectDeviceIntent);
	}
	
	/**
	 * Same index rule, applied to hostIpList. The selected server's IP goes out under HOST_IP,
	 * using the same ACTION_SELECTED_DEVICE action as the Bluetooth path.
	 */
	public static void sendWifiConnect(String position, int temp) {
		int pos = Integer.parseInt(position);
		Intent selectDeviceIntent = new Intent(
				"ACTION_SELECTED_DEVICE");
		selectDeviceIntent.putExtra("HOST_IP", hostIpList.get(pos));
		System.out.println("选择的wifi联机设备ip:" + hostIpList.get(pos));
		mContext.sendBroadcast(selectDeviceIntent);
	}
	
	//发送状态
	public static void sendStatus(int status) {
		System.out.println("发送状态："+status);
		// Every send method follows one pattern: a TransmitBean whose msgType names the event,
		// plus any payload, broadcast as ACTION_DATA_TO_SERVICE. Bluetooth and Wi-Fi share these
		// methods because both transports use that action.
		TransmitBean bean = new TransmitBean();
		bean.setMsgType("MSG_TYPE_STATUS");
		bean.setPlayerStatus(status);
		Intent sendDataIntent = new Intent(
				"ACTION_DATA_TO_SERVICE");		
		sendDataIntent.putExtra("DATA",bean);
		mContext.sendBroadcast(sendDataIntent);
	}
	
	//发送走棋给对方
	public static void sendMove(int move) {
		System.out.println("发送走棋："+move);
		// The move is sent as the raw int Lua passes in, and the peer's receiver forwards it
		// unchanged to Java_call_receiveOppoMove.
		TransmitBean bean = new TransmitBean();
		bean.setMsgType("MSG_TYPE_MOVE");
		bean.setMove(move);	
		Intent sendDataIntent = new Intent(
				"ACTION_DATA_TO_SERVICE");
		
		sendDataIntent.putExtra("DATA",bean);
		mContext.sendBroadcast(sendDataIntent);
	
	}
	//发送认输
	public static void sendGiveUp() {
		System.out.println("发送认输");
		// Resignation, like the draw offer and the undo request below, carries only its message
		// type.
		TransmitBean bean = new TransmitBean();
		bean.setMsgType("MSG_TYPE_GIVEUP");	
		Intent sendDataIntent = new Intent(
				"ACTION_DATA_TO_SERVICE");
		
		sendDataIntent.putExtra("DATA",bean);
		mContext.sendBroadcast(sendDataIntent);
	}
	//发送提和
	public static void sendDrawReq() {
		System.out.println("发送提和");
		TransmitBean bean = new TransmitBean();
		bean.setMsgType("MSG_TYPE_DRAW");
		Intent sendDataIntent = new Intent(
				"ACTION_DATA_TO_SERVICE");
		sendDataIntent.putExtra("DATA",bean);
		mContext.sendBroadcast(sendDataIntent);
	}
	//发送提和应答
	public static void SendDrawAck(int isDraw) {
		// isDraw is sent unchanged, and the peer hands it to Java_call_receiveOppoDrawAck as a
		// decimal string.
		System.out.println("发送提和应答:" + isDraw);
		TransmitBean bean = new TransmitBean();
		bean.setMsgType("MSG_TYPE_ISDRAW");
		bean.setIsDraw(isDraw);
		Intent sendDataIntent = new Intent(
				"ACTION_DATA_TO_SERVICE");
		sendDataIntent.putExtra("DATA",bean);
		mContext.sendBroadcast(sendDataIntent);
	}
	//发送悔棋
	public static void sendUndoReq() {
		System.out.println("发送悔棋");
		TransmitBean bean = new TransmitBean();
		bean.setMsgType("MSG_TYPE_REGRET");
		Intent sendDataIntent = new Intent(
				"ACTION_DATA_TO_SERVICE");
		sendDataIntent.putExtra("DATA",bean);
		mContext.sendBroadcast(sendDataIntent);
	}
	//发送悔棋应答
	public static void SendUndoAck(int isRegret) {
		// isRegret is sent unchanged, and the peer hands it to Java_call_receiveOppoUndoAck as a
		// decimal string.
		System.out.println("发送悔棋应答");
		TransmitBean bean = new TransmitBean();
		bean.setMsgType("MSG_TYPE_ISREGRET");
		bean.setIsRegret(isRegret);
		Intent sendDataIntent = new Intent(
				"ACTION_DATA_TO_SERVICE");
		sendDataIntent.putExtra("DATA",bean);
		mContext.sendBroadcast(sendDataIntent);
	}
	//发送离开对局
	public static void sendLeave() {
		System.out.println("发送离开对局");
		// Leaving the match sends MSG_TYPE_BACK with no payload.
		TransmitBean bean = new TransmitBean();
		bean.setMsgType("MSG_TYPE_BACK");
		Intent sendDataIntent = new Intent(
				"ACTION_DATA_TO_SERVICE");
		sendDataIntent.putExtra("DATA",bean);
		mContext.sendBroadcast(sendDataIntent);
	}
	
	private static void openWifi() {
		System.out.println("java--打开wifi");
		WifiManager wifiManager = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
		wifiManager.setWifiEnabled(true);
	}
	/**
	 * Wi-Fi counterpart of startBluetoothServerService. It listens for the same actions and reuses
	 * the receiver that wifiServerBr creates once.
	 */
	public static void startWifiServerService() {
		System.out.println("java--startWifiServerService");
		Intent startService = new Intent(mContext,
				WifiServerService.class);
		mContext.startService(startService);	
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ACTION_DATA_TO_GAME");
		intentFilter.addAction("ACTION_CONNECT_SUCCESS");
		intentFilter.addAction("ACTION_COMITY_TO_CLIENT");
		intentFilter.addAction("ACTION_COMITY_TO_GAME");
		intentFilter.addAction("ACTION_STATUS_TO_GAME");
		intentFilter.addAction("ACTION_RESULT_TO_GAME");
		intentFilter.addAction("ACTION_CLIENT_NAME_TO_GAME");
		intentFilter.addAction("ACTION_GIVEUP_TO_GAME");
		intentFilter.addAction("ACTION_DRAW_TO_GAME");
		intentFilter.addAction("ACTION_ISDRAW_FROM_CLIENT");
		intentFilter.addAction("ACTION_REGRET_TO_GAME");
		intentFilter.addAction("ACTION_ISREGRET_TO_GAME");
		intentFilter.addAction("ACTION_BACK_TO_GAME");
		intentFilter.addAction("ACTION_BACK_TO_GAME");
		intentFilter.addAction("ACTION_CONNECT_BREAK");
		intentFilter.addAction("ACTION_CONNECT_ERROR");
		wifiServerBr();
		mContext.registerReceiver(wifiServerBroadcastReceiver, intentFilter);
	}
	/**
	 * Empties both host lists so discovered servers are indexed from 0 again, then starts the
	 * service and registers a fresh receiver. Unlike the Bluetooth client, it sends no discovery
	 * broadcast here.
	 */
	public static void startWifiClientService() {
		System.out.println("wifi client 启动客户端service");
		hostIpList.clear();
		hostNameList.clear();
		Intent startService = new Intent(mContext,
				WifiClientService.class);
		mContext.startService(startService);
		IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction("ACTION_NOT_FOUND_DEVICE");
		intentFilter.addAction("ACTION_FOUND_DEVICE");

		intentFilter.addAction("ACTION_DATA_TO_GAME");
		intentFilter.addAction("ACTION_RESULT_TO_GAME");
		intentFilter.addAction("ACTION_COMITY_TO_GAME");
		intentFilter.addAction("ACTION_STATUS_TO_GAME");
		intentFilter.addAction("ACTION_CONNECT_SUCCESS");
		intentFilter.addAction("ACTION_COMITY_TO_CLIENT");
		intentFilter.addAction("ACTION_CLIENT_NAME_TO_GAME");
		intentFilter.addAction("ACTION_GIVEUP_TO_GAME");
		intentFilter.addAction("ACTION_DRAW_TO_GAME");
		intentFilter.addAction("ACTION_ISDRAW_FROM_SERVER");
		intentFilter.addAction("ACTION_REGRET_TO_GAME");
		intentFilter.addAction("ACTION_ISREGRET_TO_GAME");
		intentFilter.addAction("ACTION_BACK_TO_GAME");			
		intentFilter.addAction("ACTION_BACK_TO_GAME");
		intentFilter.addAction("ACTION_CONNECT_BREAK");
		intentFilter.addAction("ACTION_CONNECT_ERROR");
		
		wifiClientBr();
		mContext.registerReceiver(wifiClientBroadcastReceiver, intentFilter);
	}
	/**
	 * Unregisters the Wi-Fi server receiver and stops its service. The receiver is kept for reuse,
	 * and the pairing rule of the Bluetooth stop methods applies.
	 */
	public static void stopWifiServer() {
		if(wifiServerBroadcastReceiver!=null){
			mContext.unregisterReceiver(wifiServerBroadcastReceiver);
		}
		Intent finishService = new Intent(mContext,
				WifiServerService.class);
		mContext.stopService(finishService);
	}
	public static void stopWifiClient() {
		if(wifiClientBroadcastReceiver!=null){
			mContext.unregisterReceiver(wifiClientBroadcastReceiver);
		}		
		Intent finishService = new Intent(mContext,
				WifiClientService.class);
		mContext.stopService(finishService);
	}
	/**
	 * Tears down the client receiver and service, then starts over through startWifiClientService,
	 * which also empties the host lists and builds a new receiver.
	 */
	public static void restartWifiClient() {
		if(wifiClientBroadcastReceiver!=null){
			mContext.unregisterReceiver(wifiClientBroadcastReceiver);
		}
		Intent finishService = new Intent(mContext,
				WifiClientService.class);
		mContext.stopService(finishService);
		startWifiClientService();
	}
	/**
	 * The sending and receiving UDP services never run together: each start first stops the other,
	 * which releases the multicast lock, and openUdp then reacquires it before the new service
	 * starts.
	 */
	public static void sendModelService() {
		stopReceiveModel();
		openUdp();
		Intent startService = new Intent(mContext,
				SendModelService.class);
		mContext.startService(startService);
	}
	/**
	 * Because the lock is not reference counted, one release drops it regardless of how many
	 * acquire calls came before.
	 */
	public static void stopSendModel() {
		if (multicastLock != null) {
			multicastLock.release();
		}
		Intent finishService = new Intent(mContext,
				SendModelService.class);
		mContext.stopService(finishService);
	}
	/**
	 * Mirror of sendModelService: stop the sender, hold the multicast lock, then start the
	 * receiving service.
	 */
	public static void receiveModelService() {
		System.out.println("wifi client启动接收UDP service");
		stopSendModel();
		openUdp();
		Intent startService = new Intent(mContext,
				ReceiveModelService.class);
		mContext.startService(startService);
	}
	public static void stopReceiveModel() {
		if (multicastLock != null) {
			multicastLock.release();
		}
		Intent finishService = new Intent(mContext,
				ReceiveModelService.class);
		mContext.stopService(finishService);
	}
	/**
	 * Creates the lock once and acquires it on every call. Android filters multicast packets
	 * unless such a lock is held. With reference counting off, repeated acquires still need only
	 * one release.
	 */
	private static void openUdp() {
		WifiManager manager=(WifiManager)mContext.getSystemService(WIFI_SERVICE); 
		if (multicastLock == null) {
			multicastLock=manager.createMulticastLock("chinachess");
			multicastLock.setReferenceCounted(false);
		}
		multicastLock.acquire();
	}
	/**
	 * Device model from Build.MODEL. Over Wi-Fi it stands in for the Bluetooth adapter name as the
	 * player name sent to the peer.
	 */
	public static String getModel() { 
		return Build.MODEL;
	}
	/**
	 * Same dispatch as btServerBr, but MSG_TYPE_COMITY carries getModel as the name. It is created
	 * once and reused by every startWifiServerService call.
	 */
	public static void wifiServerBr() { 
		if (wifiServerBroadcastReceiver == null) {
		wifiServerBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if ("ACTION_CONNECT_ERROR".equals(action)) {
					System.out.println("bluetooth test------服务器端连接失败");
				} else if ("ACTION_DATA_TO_GAME".equals(action)) {
					Bundle bundle = intent.getExtras();
					TransmitBean transmitBean = (TransmitBean) bundle
							.getSerializable("DATA");
					final int move = transmitBean.getMove();
					System.out.println("server收到对方走棋：" + move);
					sCocos2dxHelperListener.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
									"Java_call_receiveOppoMove", "" + move);
						}
					});
				} else if ("ACTION_CONNECT_SUCCESS"
						.equals(action)) {
					System.out.println("wifi server------服务器端连接成功");
					// As in the Bluetooth server, Lua supplies the first-move and comity ints on
					// the GL thread, and they are sent back with this device's model name.
					sCocos2dxHelperListener.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							int first = Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
									"Java_call_getFirst", "");
							System.out.println("先后手：" + first);
							int comity = Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
									"Java_call_getComity", "");
							System.out.println("让子让先：" + comity);
							TransmitBean bean = new TransmitBean();
							bean.setMsgType("MSG_TYPE_COMITY");
							bean.setFirst(first);
							bean.setLanComity(comity);
							bean.setOppoName(getModel());
							Intent sendDataIntent = new Intent(
									"ACTION_DATA_TO_SERVICE");
							sendDataIntent.putExtra("DATA",bean);
							context.sendBroadcast(sendDataIntent);
						}
					});
				} else if ("ACTION_STATUS_TO_GAME".equals(action)) {
					Bundle data = intent.getExtras();
					TransmitBean bean = (TransmitBean) data.getSerializable("DATA");
					int status = bean.getPlayerStatus();
					System.out.println("server接收到对方的状态为:" + status );
					final String strStatus = ""+status;
					sCocos2dxHelperListener.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
									"Java_call_receiveOppoStatus", strStatus);
						}
					});
				} else if("ACTION_CLIENT_NAME_TO_GAME".equals(action)){
					// Stores the client's model name in Lua before calling
					// Java_call_createSetConnect.
					System.out.println("服务器收到客户端蓝牙名称");
					Bundle bundle = intent.getExtras();
					TransmitBean transmitBean = (TransmitBean) bundle
							.getSerializable("DATA");
					final String oppoName=transmitBean.getOppoName();
					System.out.println("收到的客户端设备名称："+oppoName);
					sCocos2dxHelperListener.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
									"Java_call_setOppoLanName", oppoName);
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
									"Java_call_createSetConnect", "");
						}
					});
				}else if ("ACTION_RESULT_TO_GAME".equals(action)) {
					Bundle data = intent.getExtras();
					TransmitBean result =(TransmitBean)data.getSerializable("DATA");
					result.getResult();
				} else if ("ACTION_GIVEUP_TO_GAME".equals(action)) {
					System.out.println("server收到对方认输");
					sCocos2dxHelperListener.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
									"Java_call_receiveOppoGiveup", "");
						}
					});
				} else if ("ACTION_DRAW_TO_GAME".equals(action)) {
					System.out.println("server收到提和请求");
					sCocos2dxHelperListener.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
									"Java_call_receiveOppoDraw", "");
						}
					});
				} else if ("ACTION_ISDRAW_FROM_CLIENT".equals(action)) {
					System.out.println("server收到提和应答");
					Bundle bundle = intent.getExtras();
					TransmitBean transmitBean=(TransmitBean)bundle.getSerializable("DATA");
					final int isDraw = transmitBean.getIsDraw();
					System.out.println("server提和应答结果:" + isDraw);
					sCocos2dxHelperListener.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
									"Java_call_receiveOppoDrawAck", "" + isDraw);
						}
					});
				} else if ("ACTION_REGRET_TO_GAME".equals(action)) {
					System.out.println("server收到悔棋请求");
					sCocos2dxHelperListener.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
									"Java_call_receiveOppoUndo", "");
						}
					});
				} else if ("ACTION_ISREGRET_TO_GAME".equals(action)) {
					System.out.println("server收到对方悔棋应答");
					Bundle bundle = intent.getExtras();
					TransmitBean transmitBean=(TransmitBean)bundle.getSerializable("DATA");
					final int isRegret = transmitBean.getIsRegret();
					sCocos2dxHelperListener.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
									"Java_call_receiveOppoUndoAck", ""
											+ isRegret);
						}
					});
				} else if ("ACTION_BACK_TO_GAME".equals(action)) {
					System.out.println("server收到对方离开");
					sCocos2dxHelperListener.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
									"Java_call_receiveOppoStatus", "");
						}
					});
				}else if("ACTION_BACK_TO_GAME".equals(action)){
					sCocos2dxHelperListener.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							
						}
					});
				} 
				else if ("ACTION_CONNECT_BREAK".equals(action)) {
					// A broken Wi-Fi link reports OPPO_LEAVE, just as the Bluetooth receivers do.
					System.out.println("wifi server 连接中断");
					sCocos2dxHelperListener.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge
									.callLuaGlobalFunctionWithString(
											"Java_call_receiveOppoStatus", OPPO_LEAVE);
						}
					});
				}
			}
		};
		}
	}
	/**
	 * Builds a fresh client receiver on each call. Here ACTION_FOUND_DEVICE carries HOST_NAME and
	 * HOST_IP strings rather than a BluetoothDevice.
	 */
	public static void wifiClientBr() {
		System.out.println("进入wifi client 广播接收器");
		wifiClientBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();

				System.out.println("bluetooth test------btClientBr()---" + action);
				if ("ACTION_CONNECT_ERROR".equals(action)) {
					System.out.println("bluetooth test------客户器端连接失败");
				} else if ("ACTION_NOT_FOUND_DEVICE".equals(action)) {

				} else if ("ACTION_FOUND_DEVICE".equals(action)) {
					System.out.println("wifi client搜索到局域网server");
					Bundle bundle = intent.getExtras();
					final String hostName = (String) bundle.get("HOST_NAME");	
					String hostIp = (String) bundle.get("HOST_IP");
					System.out.println("wifi client搜索到的局域网server----"
							+ hostName);
					// Deduplicated by IP only, so a server that reports again is ignored, while
					// two servers with the same name both appear. The name is sent to Lua right
					// after the append, keeping Lua indices aligned with hostIpList.
					if(!hostIpList.contains(hostIp)){
						hostIpList.add(hostIp);
						System.out.println("wifi client 添加的服务器ip："+hostIp);
						hostNameList.add(hostName);					
						sCocos2dxHelperListener.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								System.out.println("wifi client添加到lua的局域网server--"
										+ hostName);
								Cocos2dxLuaJavaBridge
										.callLuaGlobalFunctionWithString(
												"Java_call_addDevice",
												hostName);
							}
						});
					}
				}								
				else if ("ACTION_CONNECT_SUCCESS"
						.equals(action)) {
					// On connect, the client sends its model name as MSG_TYPE_CLIENT_NAME, and the
					// server replies with its comity settings.
					System.out.println("wifi client客户端连接成功！");
					TransmitBean bean = new TransmitBean();
					bean.setMsgType("MSG_TYPE_CLIENT_NAME");
					bean.setOppoName(getModel());
					System.out.println("wifi client 发送客户端名称："+ getModel());
					Intent sendDataIntent = new Intent(
							"ACTION_DATA_TO_SERVICE");
					sendDataIntent.putExtra("DATA",bean);
					context.sendBroadcast(sendDataIntent);
				} else if ("ACTION_DATA_TO_GAME".equals(action)) {
					Bundle bundle = intent.getExtras();
					TransmitBean transmitBean = (TransmitBean) bundle
							.getSerializable("DATA");
					final int move = transmitBean.getMove();
					System.out.println("wifi client收到对方走棋:" + move);
					sCocos2dxHelperListener.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
									"Java_call_receiveOppoMove", "" + move);
						}
					});
				}  else if ("ACTION_COMITY_TO_GAME".equals(action)) {
					// Applies the server's settings in a fixed order: opponent name, first move,
					// comity, then Java_call_joinSetConnect.
					Bundle bundle = intent.getExtras();
					TransmitBean tran=(TransmitBean)bundle.getSerializable("DATA");
					final int first=tran.getFirst();
					final int lanComity=tran.getLanComity();
					final String oppoName=tran.getOppoName();
					System.out.println("wifi client收到的先后手：" + first + "--收到的让子让先:"
							+ lanComity + "--收到的对方蓝牙设备名：" + oppoName);
					sCocos2dxHelperListener.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
									"Java_call_setOppoLanName", oppoName);
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
									"Java_call_setFirst", "" + first);
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
									"Java_call_setComity", "" + lanComity);
							Cocos2dxLuaJavaBridge
									.callLuaGlobalFunctionWithString(
											"Java_call_joinSetConnect", "");
						}
					});
				} else if ("ACTION_STATUS_TO_GAME".equals(action)) {
					Bundle bundle=intent.getExtras();
					TransmitBean tran=(TransmitBean)bundle.getSerializable("DATA");
					int status = tran.getPlayerStatus();
					System.out.println("client接收到对方的状态为:" + status);
					final String strStatus = "" + status;
					sCocos2dxHelperListener.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
									"Java_call_receiveOppoStatus", strStatus);
						}
					});
				} else if ("ACTION_RESULT_TO_GAME".equals(action)) {
					System.out.println("client收到游戏结算");
					Bundle data = intent.getExtras();
					TransmitBean result=(TransmitBean)data.getSerializable("DATA");
					result.getResult();
				} else if ("ACTION_GIVEUP_TO_GAME".equals(action)) {
					System.out.println("client收到对方认输");
					sCocos2dxHelperListener.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
									"Java_call_receiveOppoGiveup", "");
						}
					});
				} else if ("ACTION_DRAW_TO_GAME".equals(action)) {
					System.out.println("client收到对方提和请求");
					sCocos2dxHelperListener.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
									"Java_call_receiveOppoDraw", "");
						}
					});
				} else if ("ACTION_ISDRAW_FROM_SERVER".equals(action)) {
					System.out.println("client收到对方提和应答");
					Bundle bundle = intent.getExtras();
					TransmitBean transmitBean=(TransmitBean)bundle.getSerializable("DATA");
					final int isDraw = transmitBean.getIsDraw();
					System.out.println("client提和应答结果:" + isDraw);
					sCocos2dxHelperListener.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
									"Java_call_receiveOppoDrawAck", "" + isDraw);
						}
					});
				} else if ("ACTION_REGRET_TO_GAME".equals(action)) {
					System.out.println("client收到对方悔棋请求");
					sCocos2dxHelperListener.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
									"Java_call_receiveOppoUndo", "");
						}
					});
				} else if ("ACTION_ISREGRET_TO_GAME".equals(action)) {
					System.out.println("client收到对方悔棋应答");
					Bundle bundle = intent.getExtras();
					TransmitBean transmitBean=(TransmitBean)bundle.getSerializable("DATA");
					final int isRegret =  transmitBean.getIsRegret();
					sCocos2dxHelperListener.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
									"Java_call_receiveOppoUndoAck", ""
											+ isRegret);
						}
					});
				}else if ("ACTION_BACK_TO_GAME".equals(action)) {
					sCocos2dxHelperListener.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
									"Java_call_receiveOppoStatus", "");
						}
					});
				} else if ("ACTION_BACK_TO_GAME".equals(action)) {
	
				} else if ("ACTION_CONNECT_BREAK".equals(action)) {
					// A broken link reaches Lua as the OPPO_LEAVE status.
					System.out.println("wifi client 连接中断");
					sCocos2dxHelperListener.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
									"Java_call_receiveOppoStatus", OPPO_LEAVE);
						}
					});
				}
			}
		};
	}	

	private static native boolean nativeIsLandScape();

	/**
	 * Implemented in native code; onCreate uses it to decide whether to insist on a Wi-Fi or
	 * Ethernet connection.
	 */
	private static native boolean nativeIsDebug();
}
